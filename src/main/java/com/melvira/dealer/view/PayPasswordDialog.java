/*
 * Shows a payment password prompt with a close icon, a balance line, a password field and an error
 * tip. The listener from the constructor is handed to the password field in initViews, so the
 * caller hears when input is finished. showError, clearPassword and dismiss then change the tip
 * and the field. show and showKeyboard both clear the window flags that keep the input method
 * away. After 200 ms they focus the field and ask InputMethodManager to open the keyboard.
 */
package com.melvira.dealer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;

public class PayPasswordDialog extends Dialog implements View.OnClickListener {
    public TextView errorTip;
    private TextView balanceView;
    private TextView titleView;
    private PasswordInputView.PasswordInputListener finishListener;
    private PasswordInputView passwordInput;
    private ImageView closeIcon;
    /**
     * Read only in initViews, which runs once on the first show, so setBalance must be called
     * before that to be displayed.
     */
    private String balance = "";

    public PayPasswordDialog(@NonNull Context context, PasswordInputView.PasswordInputListener listener) {
        super(context, R.style.ShareDialog);
        finishListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_pay_password);
        initViews();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        errorTip = (TextView) findViewById(R.id.error_tip);
        titleView = (TextView) findViewById(R.id.tv_title);
        passwordInput = (PasswordInputView) findViewById(R.id.et_pass);
        balanceView = (TextView) findViewById(R.id.tv_blance);
        passwordInput.setOnFinishListener(finishListener);
        balanceView.setText("¥" + balance);
    }

    @Override
    public void show() {
        super.show();
        // The field is emptied on every show so that a previous attempt is not kept.
        passwordInput.setText("");
        // With FLAG_NOT_FOCUSABLE or FLAG_ALT_FOCUSABLE_IM set, the window would not take keyboard
        // input, so both flags are cleared.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The delay lets the window finish showing before the field takes focus and the keyboard
        // is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) passwordInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordInput, 0);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void showError() {
        errorTip.setVisibility(View.VISIBLE);
    }

    public void clearPassword() {
        passwordInput.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hiding the error tip on every dismissal means the next show starts without it.
        errorTip.setVisibility(View.GONE);
    }
    /**
     * Does the same keyboard steps as show, without showing the dialog or clearing the field.
     */
    public void showKeyboard() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) passwordInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordInput, 0);
            }
        }, 200);
    }
}
