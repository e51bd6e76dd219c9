package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

/**
 * One row of the register and find-password forms: an icon and an edit field, optionally a picture
 * code beside it (attribute riv_verifyCode) or a "获取验证码" button, which shows once a
 * {@link VerificationCodeListener} is set and counts down after a code was sent.
 */
public class RegisterItemView extends LinearLayout implements View.OnClickListener {
    private static final int COUNTDOWN_SECONDS = 60;

    private ImageView iconView;
    private EditText editText;
    private VerifyCode verifyCode;
    private TextView codeButton;
    private CountDownTimer countDownTimer;
    private VerificationCodeListener codeListener;
    private int locationY;

    public interface VerificationCodeListener {
        /**
         * The "获取验证码" button was tapped.
         */
        void onRequestCode();
    }

    public RegisterItemView(Context context) {
        this(context, null);
    }

    public RegisterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.register_item_view_layout, this);
        iconView = (ImageView) findViewById(R.id.register_item_icon_iv);
        editText = (EditText) findViewById(R.id.register_item_edt);
        verifyCode = (VerifyCode) findViewById(R.id.register_item_verify_code);
        codeButton = (TextView) findViewById(R.id.register_item_code_tv);
        codeButton.setOnClickListener(this);
        codeButton.setVisibility(GONE);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RegisterItemView);
        editText.setHint(ta.getString(R.styleable.RegisterItemView_riv_hint));
        iconView.setImageDrawable(ta.getDrawable(R.styleable.RegisterItemView_riv_icon));
        boolean showVerifyCode = ta.getBoolean(R.styleable.RegisterItemView_riv_verifyCode, false);
        ta.recycle();
        verifyCode.setVisibility(showVerifyCode ? VISIBLE : GONE);
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void maskPassword() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * Compares with the picture code, ignoring case.
     */
    public boolean checkVerifyCode(String code) {
        return verifyCode.verify(code);
    }

    public void setOnVerificationCodeListener(VerificationCodeListener listener) {
        this.codeListener = listener;
        codeButton.setVisibility(listener == null ? GONE : VISIBLE);
    }

    /**
     * Disables the button for 60 seconds, showing the seconds left.
     */
    public void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        codeButton.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText("重新获取");
            }
        }.start();
    }

    public boolean getFocus() {
        return editText.hasFocus();
    }

    /**
     * Screen y of the row's bottom edge, as measured by the screen that moves the form above the
     * keyboard.
     */
    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    @Override
    public void onClick(View v) {
        if (v == codeButton && codeListener != null) {
            codeListener.onRequestCode();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
