/*
 * Wraps an icon and a CompileEditText from an inflated layout and exposes the field's common text
 * operations as its own methods. The icon, hint and maximum length come from indices 0, 1 and 2 of
 * the QiugougEditView styleable.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;

public class QiugougEditView extends RelativeLayout {

    private ImageView iconView;
    private CompileEditText editText;

    public QiugougEditView(Context context) {
        this(context, null);
    }

    public QiugougEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.qiugou_edit_view_layout, this);
        iconView = (ImageView) findViewById(R.id.qiugou_icon);
        editText = (CompileEditText) findViewById(R.id.qiugou_edit);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QiugougEditView);
        Drawable icon = typedArray.getDrawable(0);
        String hint = typedArray.getString(1);
        // Without a length attribute the limit is Integer.MAX_VALUE, so the LengthFilter does not
        // cut input in practice.
        int maxLength = typedArray.getInteger(2, Integer.MAX_VALUE);
        typedArray.recycle();

        iconView.setImageDrawable(icon);
        editText.setHint(hint);
        // setFilters replaces any filters the layout gave the field, so only this length limit
        // remains.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Adds a watcher rather than replacing one, so after two calls both watchers fire on each
     * change.
     */
    public void setEditListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * The index must lie within the current text, for example 0 to 5 for five characters;
     * otherwise the field throws.
     */
    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Returns a String snapshot, so later edits in the field do not change the returned value.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }
}
