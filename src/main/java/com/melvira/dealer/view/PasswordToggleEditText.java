/*
 * Wraps a password field and a checkbox from an inflated layout: checking the box shows the typed
 * characters, and unchecking it masks them again. The field's hint comes from index 0 of the
 * PasswordToggleEditText styleable.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvira.dealer.R;

public class PasswordToggleEditText extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private EditText passwordEditText;
    private CheckBox showPasswordCheckBox;

    public PasswordToggleEditText(Context context) {
        this(context, null);
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // When the view is built from code, attrs is null, getString returns null, and the field
        // has no hint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordToggleEditText);
        LayoutInflater.from(context).inflate(R.layout.password_toggle_layout, this);

        passwordEditText = (EditText) findViewById(R.id.change_password_pwd);

        showPasswordCheckBox = (CheckBox) findViewById(R.id.change_password_pwd_cb);

        showPasswordCheckBox.setOnCheckedChangeListener(this);

        String hint = typedArray.getString(0);
        typedArray.recycle();
        passwordEditText.setHint(hint);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the transformation method redraws the text and can move the cursor, so the next
        // line puts it back at the end, for example at 8 for an eight-character password.
        passwordEditText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

}
