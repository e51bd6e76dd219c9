/*
 * Drives a payment-password flow whose current step is held only in the hint text. When a password
 * already exists, the hint first asks for the old one, which is sent as request 615; on success
 * the hint switches to the new-password prompt. Each new password is entered twice, and matching
 * entries are sent as request 614. After 614 succeeds, the keyboard hides, a tip shows, a
 * PayPasswordEvent is posted and the screen closes after 500 ms. Without an existing password the
 * flow starts directly at the new-password prompt.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.model.PayPasswordEvent;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.PasswordInputView;
import com.melvira.dealer.view.TopBarView;

import org.greenrobot.eventbus.EventBus;

public class ChangePaymentPasswordActivity extends BaseActivity implements PasswordInputView.PasswordInputListener {
    private static final String HAS_PWD_KEY = "has_pwd";
    private TextView hintTv;
    private PasswordInputView passwordView;
    private TopBarView topBar;
    /**
     * The three entries start as empty strings, so the equals call in submitNewPassword never runs
     * on null.
     */
    private String oldPwd = "";
    private String firstPwd = "";
    private String secondPwd = "";
    private boolean hasPwd;

    public static void start(Context context, boolean hasPwd) {
        Intent intent = new Intent(context, ChangePaymentPasswordActivity.class);
        intent.putExtra(HAS_PWD_KEY, hasPwd);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int request, BaseBean response) {
        switch (request) {
            case 614:
                onPasswordChanged();
                return;
            case 615:
                onOldPasswordVerified();
                return;
        }
    }

    /**
     * Errors are ignored, so after a failed 614 or 615 the hint stays where it was and the next
     * entry repeats that step.
     */
    @Override
    protected void onErrorResponse(int request, BaseBean response) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasPwd = getIntent().getBooleanExtra(HAS_PWD_KEY, false);
        setContentView(R.layout.activity_change_payment_password);
        initViews();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new WalletRequester(this);
        presenter.setListener(this);
    }

    private void initViews() {
        hintTv = findViewById(R.id.hint_tv);
        passwordView = findViewById(R.id.password_view);
        passwordView.setOnFinishListener(this);
        topBar = findViewById(R.id.top);
        topBar.setTitleText(hasPwd ? getString(R.string.fix_pay_pwd) : getString(R.string.setting_pay_pwd));
        hintTv.setText(hasPwd ? getString(R.string.pl_fix_pay_pwd) : getString(R.string.pl_setting_pay_pwd));
        // Waits 500 ms before clicking, focusing and opening the keyboard on the password view.
        passwordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.performClick();
                passwordView.setFocusable(true);
                passwordView.setFocusableInTouchMode(true);
                passwordView.requestFocus();
                StatusBarUtils.showKeyboard(passwordView);
            }
        }, 500);
    }

    @Override
    public boolean usesErrorTip() {
        return false;
    }

    // The current hint text tells which step of the password flow the input belongs to.
    @Override
    public void onPasswordInput(String content) {
        // The box is cleared before the hint is read, so the next step starts with an empty input.
        passwordView.setText("");
        String tip = hintTv.getText().toString();
        // When setting a fresh password, the first entry is stored as firstPwd and the repeat
        // prompt shows; the second is stored as secondPwd and submitted. If the hint matches none
        // of the three strings, the input is dropped.
        if (getString(R.string.pl_setting_pay_pwd).equals(tip)) {
            firstPwd = content;
            hintTv.setText(getString(R.string.repeat_input_pwd));
        } else if (getString(R.string.repeat_input_pwd).equals(tip)) {
            secondPwd = content;
            submitNewPassword();
        } else if (getString(R.string.pl_fix_pay_pwd).equals(tip)) {
            oldPwd = content;
            verifyOldPassword();
        }
    }

    private void verifyOldPassword() {
        presenter.dispatch(615, oldPwd);
    }

    private void submitNewPassword() {
        // An empty or mismatched second entry sends the flow back to the first prompt; firstPwd
        // keeps its value until the next entry overwrites it.
        if ("".equals(secondPwd) || !firstPwd.equals(secondPwd)) {
            hintTv.setText(getString(R.string.pl_setting_pay_pwd));
            showMessage(getString(R.string.pay_pwd_error));
            return;
        }
        // Only the confirmed new password is sent; oldPwd is not part of this request.
        presenter.dispatch(614, secondPwd);
    }

    private void onPasswordChanged() {
        StatusBarUtils.hideKeyboard(passwordView);
        tipDialog.setMessage(getString(R.string.setting_pwd_success));
        showTip();
        // WalletActivity subscribes to PayPasswordEvent and marks the wallet as having a payment
        // password.
        EventBus.getDefault().post(new PayPasswordEvent());
        // The finish is delayed 500 ms on the app's main handler so the tip stays visible briefly.
        MyApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        StatusBarUtils.hideKeyboard(passwordView);
        super.onDestroy();
    }

    /**
     * Moves the flow into the new-password steps, so the next onPasswordInput call fills firstPwd.
     */
    private void onOldPasswordVerified() {
        showMessage(getString(R.string.check_pay_pwd_success));
        hintTv.setText(getString(R.string.pl_setting_pay_pwd));
    }
}
