/*
 * Runs the withdraw flow. Request 581 loads the balance and accounts, and the first account
 * becomes the payout target. The amount field is capped at the balance, and a valid confirm opens
 * a VerifyCodeDialog whose code is sent with request 592. Request 583 resends the code to the
 * mobile stored in shared preferences under "wallet_mobile". On a 592 response, the screen shows
 * the message, posts a NavTarget for WalletActivity and closes. The shared fields bean and balance
 * are written by the 581 response and by AccountsBean events, and are read by onClick,
 * onTextChanged and onConfirm.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.wallet.ForWoardBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.popup.verify.VerifyCodeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawActivity extends BaseActivity implements TextWatcher, View.OnClickListener, VerifyCodeDialog.VerifyListener {


    private TextView payAccountTv, payNameTv;

    private RelativeLayout payContentRl;

    private TextView titleLabel, rmbLabel;
    private EditText priceInput;

    private TextView phoneText, addAccountText;
    private RelativeLayout moneyLayout;

    private TextView forwordMoneyText,forwordAllText;
    /**
     * The balance is kept as a string from the 581 response and stays null until that response
     * arrives.
     */
    private String balance;

    /**
     * The payout account is null when no account exists or after a "-1" event.
     */
    private ForWoardBean.AccountsBean bean;


    private VerifyCodeDialog dialog;

    private TextView confirmText;

    private String mobile;


    public static void start(Context context) {
        context.startActivity(new Intent(context, WithdrawActivity.class));
    }

    @Override
    protected void handleResponse(int what, BaseBean response) {
        switch (what) {
            case 581:
                showWithdrawInfo(response);
                break;
            case 583:
                showResultMessage(response);
                break;
            case 592:
                handleWithdrawSuccess(response);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_withdraw_layout);

        initViews();

        initPresenter();

        // The mobile number is read here so that the dialog and onResendCode both use the same
        // value.
        mobile = SpUtils.getInstance(PrefKeys.spFileName).getString("wallet_mobile");

        dialog = new VerifyCodeDialog(this);
        dialog.setListener(this);
        dialog.setPhone(mobile);
    }

    private void initViews() {

        payAccountTv = (TextView) findViewById(R.id.pay_account_tv);
        payNameTv = (TextView) findViewById(R.id.pay_name_tv);
        payContentRl = (RelativeLayout) findViewById(R.id.pay_content_rl);

        titleLabel = (TextView) findViewById(R.id.tv1);
        rmbLabel = (TextView) findViewById(R.id.rmb);

        priceInput = (EditText) findViewById(R.id.price_edt);

        phoneText = (TextView) findViewById(R.id.tv_phone);

        addAccountText = (TextView) findViewById(R.id.tv_add);
        moneyLayout = (RelativeLayout) findViewById(R.id.rl_money);

        forwordMoneyText = (TextView) findViewById(R.id.tv_forword_money);

        forwordAllText = (TextView) findViewById(R.id.tv_forword_all);
        forwordAllText.setOnClickListener(this);

        priceInput.addTextChangedListener(this);

        addAccountText.setOnClickListener(this);

        confirmText = (TextView) findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(this);

    }

    @Override
    protected void initPresenter() {

        presenter = new WalletRequester(this);
        presenter.setListener(this);
        // Request 581 is sent as soon as the presenter exists. Its response fills balance and
        // bean.
        requestData(581);
    }

    private void showWithdrawInfo(BaseBean<ForWoardBean> resp) {
        balance = resp.getResult().getBalance();

        // The first account is used only when at least one exists. Otherwise bean stays null, and
        // confirming sends the user to pick or add an account.
        if (resp.getResult().getAccounts() != null && resp.getResult().getAccounts().size() > 0) {
            bean = resp.getResult().getAccounts().get(0);

            addAccountText.setText("");

            payAccountTv.setText(getResources().getString(R.string.ali_account));

            payNameTv.setText(bean.getName());
            phoneText.setText(bean.getCard());

            moneyLayout.setVisibility(View.VISIBLE);

            forwordMoneyText.setText("可提现余额　" + resp.getResult().getBalance());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_confirm:

                // The checks run in order: account, then non-zero balance, then non-empty amount.
                // The first one that fails shows its message and stops before the dialog opens.
                if (bean == null) {
                    showMessageRes(R.string.add_alipay);
                    // The manager opens in picking mode, so the chosen account comes back as an
                    // AccountsBean event.
                    WithdrawAccountManagerActivity.start(this, true);
                    return;
                }

                // A result of 0 means the balance compares equal to "0", so there is nothing to
                // withdraw.
                if (BigDecimalUtils.subtract(balance, "0") == 0) {
                    showMessageRes(R.string.not_can_cash);
                    return;
                }

                if ("".equals(priceInput.getText().toString())) {
                    showMessageRes(R.string.input_forword_money);
                    return;
                }

                dialog.show();

                break;
            case R.id.tv_add:
                WithdrawAccountManagerActivity.start(this, true);
                break;
            case R.id.tv_forword_all:
                // Fills the whole balance and moves the cursor to the end of the text.
                priceInput.setText(balance);
                priceInput.setSelection(priceInput.getText().length());
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // the amount entered may not exceed the balance
        if (priceInput.getText().length() > 0 && BigDecimalUtils.subtract(priceInput.getText().toString(), balance) > 0) {
            priceInput.setText(balance);
            priceInput.setSelection(priceInput.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ForWoardBean.AccountsBean accountsBean) {

        // id "-1" means the last account was deleted
        if (accountsBean.getId().equals("-1")) {
            bean = null;
            payNameTv.setText("");
            phoneText.setText("");
            // Clearing bean makes the next confirm tap route to account picking again.
            addAccountText.setText(getResources().getString(R.string.add_alipay));
            payAccountTv.setText("");
            moneyLayout.setVisibility(View.GONE);
        } else {
            bean = accountsBean;
            addAccountText.setText("");
            payNameTv.setText(bean.getName());
            phoneText.setText(bean.getCard());

            moneyLayout.setVisibility(View.VISIBLE);
            payAccountTv.setText(getResources().getString(R.string.ali_account));
            // The balance stored from the 581 response is reused, since the event carries only the
            // account.
            forwordMoneyText.setText("可提现余额　" + balance);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // The dialog's timer is stopped along with the screen.
        dialog.cancelTimer();
    }

    @Override
    public void onResendCode() {
        requestData(583, mobile);
    }

    private void showResultMessage(BaseBean response) {
        showMessage(response.getMsg());
    }

    @Override
    public void onConfirm(String code) {
        // Sends the code, the account id and the typed amount. onClick opened the dialog only
        // after checking that bean was set.
        requestData(592, code, bean.getId(), priceInput.getText().toString());
    }

    private void handleWithdrawSuccess(BaseBean response) {
        showMessage(response.getMsg());
        // The NavTarget is posted before finish so that subscribers receive it while this screen
        // closes.
        EventBus.getDefault().post(new NavTarget(WalletActivity.class));
        finish();
    }
}
