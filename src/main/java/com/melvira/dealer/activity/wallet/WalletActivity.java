/*
 * Shows the wallet balance and routes to related screens. initViews wires the top bar and four
 * rows, then calls initPresenter, which creates the WalletRequester and issues request 577. The
 * reply is kept as walletBean, its balance is shown, and its mobile is saved under "wallet_mobile"
 * for AddWithdrawAccountActivity. The top-bar action hands walletBean to WalletManagerActivity,
 * and an EventBus subscriber updates that bean's payment-password flag while the screen lives.
 */
package com.melvira.dealer.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.wallet.WalletBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.model.PayPasswordEvent;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.TopBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends BaseActivity implements View.OnClickListener, TopBarView.TopBarRightClickListener {
    private TopBarView topBar;
    private RelativeLayout waitSettlementRl;
    private RelativeLayout withdrawRl;
    private RelativeLayout billRl;
    private RelativeLayout toWithdrawRl;
    private TextView balanceTv;
    /**
     * Null until the first 577 reply; the event handler changes this same object, so the next
     * WalletManagerActivity launch receives the updated flag.
     */
    private WalletBean walletBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so only a live instance receives
        // PayPasswordEvents.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_wallet_layout);
        initViews();
    }

    @Override
    protected void handleResponse(int request, BaseBean response) {
        switch (request) {
            case 577:
                showWallet(response);
                break;
        }
    }

    private void initViews() {
        topBar = findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        waitSettlementRl = findViewById(R.id.wait_settlement_rl);
        waitSettlementRl.setOnClickListener(this);
        withdrawRl = findViewById(R.id.withdraw_rl);
        withdrawRl.setOnClickListener(this);
        billRl = findViewById(R.id.bill_rl);
        billRl.setOnClickListener(this);
        toWithdrawRl = findViewById(R.id.to_withdraw_rl);
        toWithdrawRl.setOnClickListener(this);
        // balanceTv must be assigned before the 577 reply is handled, because showWallet writes to
        // it.
        initPresenter();
        balanceTv = findViewById(R.id.tv_money);
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    public void onLoginRedirect(Class loginClass) {
        // A reload of request 577 happens only when the redirect names this class.
        if (loginClass.equals(WalletActivity.class)) {
            requestData(577);
        }
    }


    @Override
    protected void initPresenter() {
        presenter = new WalletRequester(this);
        presenter.setListener(this);
        requestData(577);
    }

    private void showWallet(BaseBean<WalletBean> response) {
        walletBean = response.getResult();
        balanceTv.setText(walletBean.getBalance());
        SpUtils.getInstance(PrefKeys.spFileName).commitString("wallet_mobile", response.getResult().getMobile());
    }

    @Override
    public void onTopBarRightTvClick(View tvRight) {
        // Passes whatever walletBean holds at the time of the tap, which is null before the first
        // reply.
        WalletManagerActivity.start(this, walletBean);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wait_settlement_rl:
                // Both record rows open the same activity and are told apart only by the title
                // string passed in.
                WalletRecordActivity.start(this, "待结算");
                break;
            case R.id.withdraw_rl:
                WalletRecordActivity.start(this, "已提现");
                break;
            case R.id.bill_rl:
                PayMentActivity.start(this);
                break;
            case R.id.to_withdraw_rl:
                WithdrawActivity.start(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHasPwdEvent(PayPasswordEvent event) {
        // Any PayPasswordEvent sets isPayPwd to "1" whatever its content.
        // ChangePaymentPasswordActivity posts one after a password is set, and
        // ForgetPaymentPasswordActivity posts one after the code check.
        if (walletBean != null) {
            // The null check skips the update when an event arrives before the first 577 reply.
            walletBean.setIsPayPwd("1");
        }
    }
}
