/*
 * Collects a holder name, account number and SMS code to register a withdrawal account, then
 * passes the new account to other screens over EventBus and closes. onCreate reads the wallet
 * mobile number that WalletActivity saved under "wallet_mobile", builds the views, then creates
 * the WalletRequester presenter. The send button starts a 60-second countdown and issues request
 * 583 with that number. The confirm button checks the three fields before issuing request 584.
 * Replies arrive by request code through handleResponse and onErrorResponse, and the name and
 * account stored at confirm time are reused when the 584 reply comes back.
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
import com.melvira.dealer.bean.wallet.AddAccountBean;
import com.melvira.dealer.bean.wallet.FordWordAccountBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public class AddWithdrawAccountActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText accountEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView phoneView;
    private TextView confirmView;
    private String mobile;
    /**
     * Created once in initViews and reused for every send; it is cancelled on a failed 583 request
     * and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name and account are kept as fields because onAddAccountSuccess needs them after the
     * asynchronous 584 reply.
     */
    private String name;
    private String account;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddWithdrawAccountActivity.class));
    }

    @Override
    protected void handleResponse(int request, BaseBean response) {
        switch (request) {
            case 583:
                onCodeSent(response);
                return;
            case 584:
                onAddAccountSuccess(response);
                return;
        }
    }

    @Override
    protected void onErrorResponse(int request, BaseBean response) {
        switch (request) {
            case 583:
                // A failed send stops the countdown and re-enables the button at once, so the user
                // can retry without waiting out the 60 seconds.
                countDownTimer.cancel();
                sendCodeView.setEnabled(true);
                sendCodeView.setText("发送验证码");
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built, because initViews puts the masked number into
        // phoneView.
        mobile = SpUtils.getInstance(PrefKeys.spFileName).getString("wallet_mobile");
        setContentView(R.layout.activity_add_withdraw_account_layout);
        initViews();
        initPresenter();
    }

    private void initViews() {
        nameEdit = findViewById(R.id.et_name);
        accountEdit = findViewById(R.id.et_ali_count);
        codeEdit = findViewById(R.id.code);
        sendCodeView = findViewById(R.id.tv_send);
        phoneView = findViewById(R.id.tv_phone);
        confirmView = findViewById(R.id.tv_confirm);
        phoneView.setText(StatusBarUtils.maskPhone(mobile));
        sendCodeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // 60,000 ms in total with a 1,000 ms tick; with 42,300 ms left the label shows 42, because
        // integer division drops the remainder.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText("已发送(" + millisUntilFinished / 1000 + ")秒");
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);
                sendCodeView.setText("发送验证码");
            }
        };
    }

    @Override
    protected void initPresenter() {
        presenter = new WalletRequester(this);
        presenter.setListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // The timer starts and the button is disabled before the request goes out, so a
                // second tap cannot send another 583 request during the countdown.
                countDownTimer.start();
                sendCodeView.setEnabled(false);
                requestData(583, mobile);
                return;
            case R.id.tv_confirm:
                // Fields are checked in the order account, name, code; the first empty one shows
                // its message and no request is sent. Only an exactly empty string is rejected, so
                // whitespace passes.
                account = accountEdit.getText().toString();
                if ("".equals(account)) {
                    showMessageRes(R.string.input_alicout);
                    return;
                }
                name = nameEdit.getText().toString();
                if ("".equals(name)) {
                    showMessageRes(R.string.input_name);
                    return;
                }
                final String code = codeEdit.getText().toString();
                if ("".equals(code)) {
                    showMessageRes(R.string.input_code);
                    return;
                }
                requestData(584, name, account, code);
                return;
        }
    }

    private void onCodeSent(BaseBean response) {
        showMessage(response.getMsg());
    }

    private void onAddAccountSuccess(BaseBean<AddAccountBean> response) {
        showMessage(response.getMsg());
        FordWordAccountBean fordWordAccountBean = new FordWordAccountBean();
        // The name is non-empty here because confirm refuses an empty one; a name "Abc" becomes
        // "A**".
        fordWordAccountBean.setName(name.substring(0, 1) + "**");
        fordWordAccountBean.setCard(account);
        // The posted bean carries the masked name, the plain account number and the id from the
        // server result to any EventBus subscriber.
        fordWordAccountBean.setId(response.getResult().getId());
        EventBus.getDefault().post(fordWordAccountBean);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise write to sendCodeView after the
        // screen is gone.
        countDownTimer.cancel();
    }
}
