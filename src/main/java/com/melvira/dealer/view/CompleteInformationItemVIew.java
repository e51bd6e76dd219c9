/*
 * Builds one form row in code as a horizontal LinearLayout: a fixed-width label followed by a
 * borderless single-line edit field that takes the remaining width. The label text and hint come
 * from the view's styleable attributes. Callers read the trimmed text, set content, or reach the
 * inner field directly.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

/**
 * One labelled field of the store information form: the label (attribute ciiv_title) on the left,
 * the edit field (hint ciiv_hint) filling the rest of the row.
 */
public class CompleteInformationItemVIew extends LinearLayout {
    private TextView titleView;
    private EditText contentEdt;

    public CompleteInformationItemVIew(Context context) {
        this(context, null);
    }

    public CompleteInformationItemVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 100 dp converted to pixels for the label column.
        int labelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A fixed width, so every such row's field starts the same distance from its left edge.
        addView(titleView, new LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT));

        contentEdt = new EditText(context);
        // Removing the background drops the edit field's default underline and padding box.
        contentEdt.setBackground(null);
        contentEdt.setSingleLine(true);
        contentEdt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width 0 with weight 1 lets the field take all the space the label leaves.
        addView(contentEdt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // Read after both children exist, since the values go straight into them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CompleteInformationItemVIew);
        titleView.setText(ta.getString(R.styleable.CompleteInformationItemVIew_ciiv_title));
        contentEdt.setHint(ta.getString(R.styleable.CompleteInformationItemVIew_ciiv_hint));
        ta.recycle();
    }

    public String getText() {
        // Leading and trailing spaces are dropped, so a field holding only spaces reads as empty.
        return contentEdt.getText().toString().trim();
    }

    public void setContentText(String text) {
        contentEdt.setText(text);
    }

    public EditText getEdt() {
        return contentEdt;
    }

    /**
     * Digits and a decimal point only (the yearly sales amount).
     */
    public void setNumericInput() {
        contentEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
