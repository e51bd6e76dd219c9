/*
 * Takes a prepared PayBean and lets the user pay it by Alipay, WeChat, the plain balance or the
 * black-card balance, with one method selected at a time. The flags set by selectPayType decide
 * what confirmPay starts: Alipay and WeChat go to the payment library, while both balance methods
 * go through a password dialog whose input becomes server request 661. Alipay's PayCallback and
 * any PaySuccessEvent from the bus both end in onCashCoupon, and a successful 661 response also
 * reaches finishPayment after a 3-second delay. The activity is registered on EventBus from
 * onCreate until onDestroy so it receives those events and PayPasswordEvent.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.order.OrderActivity;
import com.melvira.dealer.activity.order.OrderFragment;
import com.melvira.dealer.activity.wallet.ChangePaymentPasswordActivity;
import com.melvira.dealer.activity.wallet.ForgetPaymentPasswordActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.PersonalController;
import com.melvira.dealer.listener.Callback;
import com.melvira.dealer.model.VisibilityHolder;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.model.PaySuccessEvent;
import com.melvira.dealer.model.PayPasswordEvent;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.PasswordInputView;
import com.melvira.dealer.view.PayPasswordDialog;
import com.melvira.dealer.view.popup.TipsDialog;
import com.zenvidex.paylib.PayCallback;
import com.zenvidex.paylib.bean.WxPayBean;
import com.zenvidex.paylib.payment.Payer;
import com.zenvidex.paylib.wxpay.helper.WxPayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CashierDeskActivity extends BaseActivity implements View.OnClickListener, PasswordInputView.PasswordInputListener, PayCallback {

    private TextView confirmTv;
    private RelativeLayout alipayLayout;
    private ImageView alipayIv;
    private ImageView alipaySelectedIv;
    private RelativeLayout wechatLayout;
    private ImageView wechatIv;
    private ImageView wechatSelectedIv;
    private RelativeLayout balanceLayout;
    private ImageView balanceIv;
    private TextView priceTv;
    private TextView balanceSelectedIv;
    private PayBean payBean;
    private boolean alipaySelected;
    private boolean wechatSelected;
    private boolean balanceSelected;
    private String alipay;
    private PayPasswordDialog payPasswordDialog;
    private TipsDialog tipsDialog;
    private TextView balanceTv;
    private boolean fromApp;
    private RelativeLayout vipLayout;
    private ImageView vipIv;
    private TextView vipSelectedIv;
    private boolean vipSelected;
    private int payFailCount = 0;

    /**
     * Opens the desk from an order flow. No "form_app" extra is written, so initData reads fromApp
     * as false and finishPayment navigates to the order list.
     */
    public static void start(Context context, PayBean payBean, String price) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("pay_bean", payBean);
        intent.putExtra("order_price", price);
        context.startActivity(intent);
    }

    /**
     * Stores the flag under "form_app", the same key initData reads. Passing true makes
     * finishPayment just close the screen without opening the orders screen.
     */
    public static void start(Context context, PayBean payBean, boolean fromApp) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("pay_bean", payBean);
        intent.putExtra("form_app", fromApp);
        context.startActivity(intent);
    }

    /**
     * Request 661 is the password payment sent by onPasswordInput. On success the password dialog
     * stays up under a loading indicator until the delayed runnable dismisses it and shows the
     * server's message.
     */
    @Override
    protected void handleResponse(int requestCode, BaseBean base) {
        switch (requestCode) {
            case 661:
                showLoading();
                // give the server time to settle the payment before leaving
                MyApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(base.getMsg());
                        payPasswordDialog.dismiss();
                        finishPayment();
                    }
                }, 3000);
                break;
        }
    }

    /**
     * A failed 661 request reopens the keypad, marks the error and clears the entered digits so
     * the user can retry. The check below fires only on the tenth failure since hasPwdEvent last
     * reset payFailCount. It then swaps the keypad for the tips dialog with inputError true, whose
     * right button opens the forgotten-password screen.
     */
    @Override
    protected void onErrorResponse(int requestCode, BaseBean base) {
        switch (requestCode) {
            case 661:
                payPasswordDialog.showKeyboard();
                payFailCount++;
                payPasswordDialog.showError();
                payPasswordDialog.clearPassword();
                // too many wrong passwords: offer to reset it
                if (payFailCount == 10) {
                    payPasswordDialog.dismiss();
                    showPasswordDialog(false,true);
                }
                break;
        }
    }

    /**
     * initData must run before initViews, because initViews reads payBean for the price, the
     * visible rows and the black-card balance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_desk);
        initData();
        initViews();
        EventBus.getDefault().register(this);
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new PersonalController(this);
        presenter.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The PayBean extra is required. Its Alipay order string is cached here, and every later step
     * dereferences payBean.
     */
    private void initData() {
        payBean = (PayBean) getIntent().getSerializableExtra("pay_bean");
        alipay = payBean.getAlipay();
        fromApp = getIntent().getBooleanExtra("form_app", false);
    }

    private void initViews() {
        priceTv = (TextView) findViewById(R.id.cashier_desk_price_tv);
        alipayIv = (ImageView) findViewById(R.id.cashier_desk_zfb_iv);
        alipaySelectedIv = (ImageView) findViewById(R.id.cashier_desk_zfb_selected_iv);
        alipayLayout = (RelativeLayout) findViewById(R.id.cashier_desk_zfb_rl);
        alipayLayout.setOnClickListener(this);
        wechatIv = (ImageView) findViewById(R.id.cashier_desk_wechat_iv);
        wechatSelectedIv = (ImageView) findViewById(R.id.cashier_desk_wechat_selected_iv);
        wechatLayout = (RelativeLayout) findViewById(R.id.cashier_desk_wechat_rl);
        wechatLayout.setOnClickListener(this);
        vipLayout = (RelativeLayout) findViewById(R.id.cashier_desk_vip_rl);
        vipIv = (ImageView) findViewById(R.id.cashier_desk_vip_iv);
        vipSelectedIv = (TextView) findViewById(R.id.cashier_desk_vip_selected_iv);
        vipLayout.setOnClickListener(this);
        confirmTv = (TextView) findViewById(R.id.cashier_desk_confirm_tv);
        confirmTv.setOnClickListener(this);
        priceTv.setText("¥ " + payBean.getTotal());
        balanceIv = (ImageView) findViewById(R.id.cashier_desk_balance_iv);
        balanceSelectedIv = (TextView) findViewById(R.id.cashier_desk_balance_selected_iv);
        balanceLayout = (RelativeLayout) findViewById(R.id.cashier_desk_balance_rl);
        balanceLayout.setOnClickListener(this);
        balanceTv = (TextView) findViewById(R.id.tv_balance);
        // Simulates a tap on the Alipay row so that onClick routes it through selectPayType. This
        // makes Alipay the default selection before the user touches anything.
        alipayLayout.performClick();
        payPasswordDialog = new PayPasswordDialog(this, this);
        tipsDialog = new TipsDialog(this);

        // The Alipay row is hidden when the order string is null or empty, and the WeChat row is
        // hidden when no WxPayBean came with the order.
        String alipay = payBean.getAlipay();
        alipayLayout.setVisibility((alipay == null || "".equals(alipay)) ? View.GONE : View.VISIBLE);
        WxPayBean appPayBean = payBean.getWxpay();
        wechatLayout.setVisibility(appPayBean == null ? View.GONE : View.VISIBLE);

        // The black-card row appears only when a black-card balance is present, and its state
        // decides whether the row can be selected. Disabled views ignore taps, so when the balance
        // is insufficient the row never reaches selectPayType.
        if (payBean.getBalanceOfBc()!=null) {
            if (payBean.getBalanceOfBc().isState()) {
                vipLayout.setVisibility(View.VISIBLE);
                balanceTv.setVisibility(View.VISIBLE);
                payPasswordDialog.setBalance(payBean.getTotal());
                balanceTv.setText("黑卡余额:¥" + payBean.getBalanceOfBc().getAmount());
                vipLayout.setEnabled(true);
                vipSelectedIv.setEnabled(true);
            } else {
                vipLayout.setVisibility(View.VISIBLE);
                vipSelectedIv.setText("余额不足");
                vipLayout.setEnabled(false);
                balanceTv.setVisibility(View.VISIBLE);
                balanceTv.setText("黑卡余额:¥" + payBean.getBalanceOfBc().getAmount());
                vipSelectedIv.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cashier_desk_zfb_rl:
            case R.id.cashier_desk_wechat_rl:
            case R.id.cashier_desk_balance_rl:
            case R.id.cashier_desk_vip_rl:
                selectPayType(v.getId());
                break;
            case R.id.cashier_desk_confirm_tv:
                confirmPay();
                break;
        }
    }

    /**
     * selectPayType leaves at most one flag true, so at most one branch runs. The balance branches
     * check whether that source has a payment password and either open the keypad or prompt the
     * user to set one.
     */
    private void confirmPay() {
        if (alipaySelected) {
            payAlipay();
        }
        if (wechatSelected) {
            payWechat();
        }
        if (balanceSelected) {
            showPasswordDialog(payBean.getBalance().isPwd() ,false);
        }
        if (vipSelected) {
            showPasswordDialog(payBean.getBalanceOfBc().isPwd() ,false);
        }
    }

    /**
     * With hasPassword false the tips dialog is shown, and inputError picks both its message and
     * where the right button goes. False opens the password-setting screen; true opens the
     * forgotten-password screen with the mobile number saved in preferences. Any button in the
     * tips dialog dismisses it. With hasPassword true the keypad dialog opens, and its input
     * arrives in onPasswordInput.
     */
    private void showPasswordDialog(boolean hasPassword,boolean inputError) {
        if (!hasPassword) {
            tipsDialog.setLeftText(getResources().getString(R.string.change_pay_type));
            tipsDialog.setRightText(getResources().getString(R.string.right_now));
            tipsDialog.setMessage(inputError?getResources().getString(R.string.input_error_msg):getResources().getString(R.string.pay_not_pass_tip));
            tipsDialog.setListener(new Callback() {
                @Override
                public void onResult(Object object) {
                    View v = (View) object;
                    switch (v.getId()) {
                        case R.id.right_tv:
                            if(!inputError){
                                ChangePaymentPasswordActivity.start(CashierDeskActivity.this, inputError);
                            }else{
                                ForgetPaymentPasswordActivity.start(CashierDeskActivity.this, SpUtils.getDefault().getString("mobile"));
                            }
                            break;
                    }
                    tipsDialog.dismiss();
                }

                @Override
                public void onConfirm() {

                }
            });
            tipsDialog.show();
        } else {
            payPasswordDialog.show();
        }
    }

    private void payWechat() {
        WxPayHelper.pay(payBean.getWxpay());
    }

    private void payAlipay() {
        new Payer.PayBuilder().setCallback(this).build().pay(this, alipay);
    }

    /**
     * Each flag and each check mark is set by comparing it with the tapped id, so selecting one
     * method clears the other three. For example, a tap on the WeChat row leaves only
     * wechatSelected and wechatSelectedIv true.
     */
    private void selectPayType(int id) {
        alipaySelected = (id == R.id.cashier_desk_zfb_rl);
        wechatSelected = (id == R.id.cashier_desk_wechat_rl);
        vipSelected = (id == R.id.cashier_desk_vip_rl);
        balanceSelected = (id == R.id.cashier_desk_balance_rl);
        alipaySelectedIv.setSelected(id == R.id.cashier_desk_zfb_rl);
        wechatSelectedIv.setSelected(id == R.id.cashier_desk_wechat_rl);
        vipSelectedIv.setSelected(id == R.id.cashier_desk_vip_rl);
        balanceSelectedIv.setSelected(id == R.id.cashier_desk_balance_rl);
    }

    /**
     * The common success path for Alipay, through PayCallback, and for any PaySuccessEvent. It
     * shows loading and waits 3 seconds before calling finishPayment.
     */
    @Override
    public void onCashCoupon() {
        showLoading();
        MyApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishPayment();
            }
        }, 3000);
    }

    /**
     * When fromApp is false, this hides the loading indicator, runs checkVipCount, opens the order
     * screen with -1 and posts a NavTarget so listeners show OrderFragment. In every case the
     * activity then finishes.
     */
    private void finishPayment() {
        if (!fromApp) {
            hideLoading();
            checkVipCount();
            OrderActivity.start(this, -1);
            EventBus.getDefault().post(new NavTarget(OrderFragment.class));
        }
        finish();
    }

    @Override
    public void refresh() {

    }

    /**
     * Delivered on the main thread, so onCashCoupon can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccessEvent event) {
        onCashCoupon();
    }

    private void checkVipCount() {
        // The count request and VisibilityHolder event fire only when activeAudit is "5" and
        // LogUtils.logEnabled is set.
        if (prefs.getString(PrefKeys.activeAudit).equals("5")) {
            if (LogUtils.logEnabled) {
                requestData(296, new Object[0]);
                EventBus.getDefault().post(new VisibilityHolder(View.GONE));
            }
        }
    }

    /**
     * Called by the keypad dialog with the entered password. The type string tells the server
     * which balance to charge: the black card when vipSelected is true, and the plain balance
     * otherwise.
     */
    @Override
    public void onPasswordInput(String s) {
        String type = vipSelected?"balanceOfBc":"balance";
        requestData(661,payBean.getPaysn(),type,s);
    }

    /**
     * On a PayPasswordEvent this resets the failure count and marks the selected source as having
     * a password. The next confirm then opens the keypad instead of the tips dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasPwdEvent(PayPasswordEvent event) {
        payFailCount = 0;
        if (vipSelected) {
            payBean.getBalanceOfBc().setPwd(true);
        }
        if (balanceSelected) {
            payBean.getBalance().setPwd(true);
        }
    }
}
