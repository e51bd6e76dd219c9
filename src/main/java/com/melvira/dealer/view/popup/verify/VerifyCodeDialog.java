/*
 * Dialog that shows where a verification code was sent and collects the typed code. Confirm passes
 * a non-empty code to the VerifyListener, clears the field and closes the dialog. Resend calls the
 * listener and locks the resend button for 60 seconds with a one-second countdown label.
 * setPhone() must come before the dialog is first shown, because onCreate copies phoneText into
 * the view only once. cancelTimer() stops the countdown from outside.
 */
package com.melvira.dealer.view.popup.verify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.utils.StatusBarUtils;

public class VerifyCodeDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;
    private TextView phoneTv;
    private EditText codeEt;
    private TextView sendAgainTv;
    private LinearLayout codeContainer;
    private TextView confirmTv;
    private String phoneText;
    /**
     * Built in initViews() and started by each resend tap; onFinish re-enables the resend button.
     */
    private CountDownTimer countdownTimer;

    public VerifyCodeDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the content view is added so that the code field can take
        // focus and raise the keyboard.
        setupWindow();
        setContentView(R.layout.dialog_verify_layout);
        initViews();
    }

    private void initViews(){
        // A tap on the outer container closes the dialog.
        findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleTv = (TextView) findViewById(R.id.title_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        codeEt = (EditText) findViewById(R.id.et_pass);
        sendAgainTv = (TextView) findViewById(R.id.send_again_tv);
        sendAgainTv.setOnClickListener(this);
        codeContainer = findViewById(R.id.verfiy_container);
        confirmTv = findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);

        phoneTv.setText(phoneText);

        // 60 s total with 1 s ticks; the label shows whole seconds left, e.g. 59000 ms gives
        // "59秒".
        countdownTimer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendAgainTv.setText((millisUntilFinished/1000)+"秒");
            }

            @Override
            public void onFinish() {
                sendAgainTv.setEnabled(true);
                sendAgainTv.setText(getContext().getResources().getString(R.string.send_again));
            }
        };
    }

    public void setPhone(String phone){
        // The number is masked before display. Calls after the dialog is created do not update the
        // view.
        phoneText = "已发送至手机号" + StatusBarUtils.maskPhone(phone);
    }

    private void setupWindow() {
        Window window = getWindow();
        // Clearing these flags lets the EditText get focus and talk to the input method inside the
        // dialog window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Resize keeps the confirm button above the keyboard; the hidden state keeps the keyboard
        // closed until the user taps the field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on confirm and resend do nothing.
        if(listener!=null)
            switch (v.getId()){
                case R.id.confirm_tv:
                    String code=codeEt.getText().toString();
                    // An empty code only shows a hint; the dialog stays open and the listener is
                    // not called.
                    if("".equals(code)){
                        Toast.makeText(getContext(),getContext().getString(R.string.input_code),Toast.LENGTH_SHORT).show();
                    }else{
                        // The field is cleared before the listener runs, so the next opening
                        // starts empty.
                        codeEt.setText("");
                        listener.onConfirm(code);
                        dismiss();
                    }
                    break;
                case R.id.send_again_tv:
                    listener.onResendCode();
                    // The button is disabled only after the resend request is handed to the
                    // listener, so the countdown gates later taps.
                    countdownTimer.start();
                    sendAgainTv.setEnabled(false);

                    break;
            }

    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    private VerifyListener listener;


    /**
     * Stops the resend countdown, for example when the owner closes, so onTick and onFinish no
     * longer touch the label; the button is not re-enabled here.
     */
    public void cancelTimer(){
        if(countdownTimer!=null){
            countdownTimer.cancel();
        }}

    @Override
    public void show() {
        super.show();
    }

    /**
     * onConfirm gets the raw, non-empty code text; onResendCode is called on each resend tap.
     */
    public interface VerifyListener {
        void onConfirm(String content);

        void onResendCode();
    }
}
