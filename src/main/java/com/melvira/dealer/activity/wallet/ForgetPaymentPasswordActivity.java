/*
 * Checks identity with an SMS code before the user sets a new payment password. The caller passes
 * the phone number, which is shown masked inside hintTemplate. Tapping send, when a phone is
 * present, starts a 60-second countdown and issues request 23; confirm sends the typed code as
 * request 616. When 616 succeeds, a PayPasswordEvent carrying "0" is posted,
 * ChangePaymentPasswordActivity opens in its no-password mode and this screen closes. When 616
 * fails, the code tip view is revealed.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.model.PayPasswordEvent;
import com.melvira.dealer.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public class ForgetPaymentPasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String PHONE_KEY = "phone";
    private TextView phoneTv;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView confirmView;
    private TextView codeTipView;
    private CountDownTimer countDownTimer;
    /**
     * "{phone}" is replaced with the masked number in initViews.
     */
    public String hintTemplate = "我们将发送验证码到{phone}，请输入验证码以验证身份";
    /**
     * onCreate replaces this default with the extra passed to start.
     */
    private String phone = "";

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, ForgetPaymentPasswordActivity.class);
        intent.putExtra(PHONE_KEY, phone);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int request, BaseBean response) {
        switch (request) {
            case 23:
                showMessage(response.getMsg());
                // The countdown was already started on the tap; it is started again here once the
                // send succeeds.
                countDownTimer.start();
                return;
            case 616:
                EventBus.getDefault().post(new PayPasswordEvent("0"));
                // Passing false makes ChangePaymentPasswordActivity skip the old-password check
                // and go straight to entering the new password twice.
                ChangePaymentPasswordActivity.start(this, false);
                finish();
                return;
        }
    }

    @Override
    protected void onErrorResponse(int request, BaseBean response) {
        switch (request) {
            case 616:
                // The tip is only ever made visible here; this class never hides it again.
                codeTipView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra(PHONE_KEY);
        setContentView(R.layout.activity_forget_payment_password_layout);
        initViews();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new WalletRequester(this);
        presenter.setListener(this);
    }

    private void initViews() {
        phoneTv = findViewById(R.id.phone_tv);
        String maskedPhone = StatusBarUtils.maskPhone(phone);
        phoneTv.setText(hintTemplate.replace("{phone}", maskedPhone));
        codeEdit = findViewById(R.id.et_code);
        sendCodeView = findViewById(R.id.tv_send);
        sendCodeView.setOnClickListener(this);
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        codeTipView = findViewById(R.id.tv_code);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled on every tick rather than once, so it stays off for the
                // whole countdown.
                sendCodeView.setEnabled(false);
                sendCodeView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);
                sendCodeView.setText(getString(R.string.send_verfiy));
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // A missing phone blocks the send before the countdown starts.
                if ("".equals(phone)) {
                    showMessage(getString(R.string.send_failure));
                    return;
                }
                countDownTimer.start();
                presenter.dispatch(23, phone);
                return;
            case R.id.tv_confirm:
                String code = codeEdit.getText().toString();
                // Only an empty code is rejected on the device; whether it matches is decided by
                // the reply to 616.
                if ("".equals(code)) {
                    showMessage(getString(R.string.input_code));
                    return;
                }
                presenter.dispatch(616, code);
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise update the button after the screen is
        // destroyed.
        countDownTimer.cancel();
    }
}
