/*
 * Shows wallet settings for the WalletBean passed to start, and sends taps on three rows to the
 * withdraw-account, change-password and forget-password screens. The bean's isPayPwd flag,
 * compared against "1", decides both the password row's label and the boolean handed to the change
 * screen. The EventBus subscription lasts from onCreate to onDestroy. Each event updates the bean
 * as well as the label, so a later tap on the change row sees the new flag.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.wallet.WalletBean;
import com.melvira.dealer.model.PayPasswordEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wallet settings menu. It opens the withdraw-account, change-password and forget-password
 * screens, and keeps the pay-password label in step with PayPasswordEvents.
 */
public class WalletManagerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout withdrawAccountRl,
            changePaymentPasswordRl,
            forgetPaymentPasswordRl;


    private TextView setPwdTv;

    private WalletBean walletBean;

    /**
     * The bean goes in as an extra under key "data", and onCreate reads it back with
     * getSerializableExtra.
     */
    public static void start(Context context, WalletBean walletBean) {

        Intent intent = new Intent(context, WalletManagerActivity.class);
        intent.putExtra("data", walletBean);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for PayPasswordEvents until onDestroy.
        EventBus.getDefault().register(this);

        // This must be set before initViews, because initViews ends with refresh, which reads
        // walletBean.
        walletBean = (WalletBean) getIntent().getSerializableExtra("data");

        setContentView(R.layout.activity_wallet_manager_layout);

        initViews();
    }

    private void initViews() {
        withdrawAccountRl = (RelativeLayout) findViewById(R.id.withdraw_account_rl);
        withdrawAccountRl.setOnClickListener(this);

        changePaymentPasswordRl = (RelativeLayout) findViewById(R.id.change_payment_password_rl);
        changePaymentPasswordRl.setOnClickListener(this);

        forgetPaymentPasswordRl = (RelativeLayout) findViewById(R.id.forget_payment_password_rl);
        forgetPaymentPasswordRl.setOnClickListener(this);

        setPwdTv = (TextView) findViewById(R.id.tv_set_pwd);

        // refresh runs only after setPwdTv is bound, since it writes to that view.
        refresh();
    }

    private void refresh() {
        // Only the no-password case changes the text here; when the flag is "1", the label keeps
        // the text from the layout.
        if (!"1".equals(walletBean.getIsPayPwd())) {
            setPwdTv.setText(getString(R.string.setting_pay_pwd));
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.withdraw_account_rl:
                WithdrawAccountManagerActivity.start(this, false);
                break;
            case R.id.change_payment_password_rl:
                // Passes true only when isPayPwd is "1", so the change screen learns whether a pay
                // password already exists.
                ChangePaymentPasswordActivity.start(this, "1".equals(walletBean.getIsPayPwd()));
                break;
            case R.id.forget_payment_password_rl:
                ForgetPaymentPasswordActivity.start(this, walletBean.getMobile());
               break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here stops EventBus from delivering PayPasswordEvents to an activity that
        // has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHasPwdEvent(PayPasswordEvent hasPassWord) {
        walletBean.setIsPayPwd(hasPassWord.getIsPayPwd());

        // Unlike refresh, this sets the label in both cases, so the label can switch from either
        // state to the other.
        setPwdTv.setText(hasPassWord.getIsPayPwd().equals("1") ? getString(R.string.fix_pay_pwd) :getString(R.string.setting_pay_pwd));
    }
}
