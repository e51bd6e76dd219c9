/*
 * Input row that inflates a layout holding a required-marker label and an edit field, sets both up
 * from XML attributes, and gives callers access to the field's text, hint and input type.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

public class AdvertisingItemEditView extends RelativeLayout {
    private TextView requiredView;
    private EditText editText;

    public AdvertisingItemEditView(Context context) {
        this(context, null);
    }

    public AdvertisingItemEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdvertisingItemEditView);
        // Attributes are read by index within the AdvertisingItemEditView styleable: index 0 is
        // the required flag, default false, and index 1 is the hint.
        boolean required = typedArray.getBoolean(0, false);
        String hint = typedArray.getString(1);

        // Inflating with this view as root attaches the layout's children, so the findViewById
        // calls below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.advertising_item_edit_view_layout, this);
        requiredView = (TextView) findViewById(R.id.advertising_item_required_tv);
        editText = (EditText) findViewById(R.id.advertising_item_edt);

        // A missing or empty hint keeps whatever hint the layout defines; the marker is hidden
        // with INVISIBLE, so it still takes up its space.
        if (hint != null && !"".equals(hint)) {
            editText.setHint(hint);
        }
        requiredView.setVisibility(required ? VISIBLE : INVISIBLE);
        typedArray.recycle();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setHintText(CharSequence text) {
        editText.setHint(text);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }
}
