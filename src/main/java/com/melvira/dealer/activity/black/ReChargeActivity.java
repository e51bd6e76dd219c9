/*
 * A recharge screen that loads the available packages and payment methods with request 649 and
 * shows them in a two-column grid. The user picks one package and either Alipay or WeChat, and
 * request 656 creates the order. The returned payment data is handed to the payment library.
 * Success arrives either as the PayCallback onCashCoupon, or as a PaySuccessEvent on EventBus that
 * calls onCashCoupon. After 3 seconds, onCashCoupon posts ChargeItem and NavTarget and closes the
 * screen. Item clicks set selectedId and selectedItem, and submitRecharge sets payType, which
 * handlePayResult reads when the order response arrives.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.adapter.CardChargeAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.CardChargeInfo;
import com.melvira.dealer.bean.black.ReChargeBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.model.ChargeItem;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.model.PaySuccessEvent;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.zenvidex.paylib.PayCallback;
import com.zenvidex.paylib.payment.Payer;
import com.zenvidex.paylib.wxpay.helper.WxPayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReChargeActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, PayCallback {
    private RecyclerView rechargeList;
    private CardChargeAdapter adapter;
    private ImageView alipaySelectedIv, wechatSelectedIv;
    private RelativeLayout alipayLayout, wechatLayout;
    private TextView chargeButton;
    private TextView agreeText;
    private CardChargeInfo chargeInfo;
    /**
     * An empty string means no package is chosen; submitRecharge refuses to continue while it is
     * empty.
     */
    private String selectedId = "";
    /**
     * Set at submit time and read when the 656 response arrives, because the response decides the
     * channel only together with this value.
     */
    private String payType;
    /**
     * Sent inside ChargeItem after payment succeeds; it stays null if no item was ever clicked.
     */
    private CardChargeInfo.ListBean selectedItem;


    public static void start(Context context) {
        Intent intent = new Intent(context, ReChargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int code, BaseBean baseBean) {
        // Only 649 (package list) and 656 (order) are handled; other codes are ignored.
        switch (code) {
            case 649:
                showChargeInfo(baseBean);
                break;
            case 656:
                handlePayResult(baseBean);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes for PaySuccessEvent for the life of the screen; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_black_recharge);
        bindViews();

        // initPresenter sends request 649 at once, so bindViews must run first, because
        // showChargeInfo writes to the adapter and the payment layouts.
        initPresenter();
    }


    private void bindViews() {
        rechargeList = (RecyclerView) findViewById(R.id.rv_charge);
        adapter = new CardChargeAdapter(this);
        adapter.setClickListener(this);
        rechargeList.setLayoutManager(new MyGridLayoutManager(this, 2));
        rechargeList.setNestedScrollingEnabled(false);
        rechargeList.setHasFixedSize(true);
        rechargeList.setFocusable(false);
        rechargeList.setAdapter(adapter);

        alipaySelectedIv = (ImageView) findViewById(R.id.cashier_desk_zfb_selected_iv);
        alipayLayout = (RelativeLayout) findViewById(R.id.cashier_desk_zfb_rl);
        wechatSelectedIv = (ImageView) findViewById(R.id.cashier_desk_wechat_selected_iv);
        wechatLayout = (RelativeLayout) findViewById(R.id.cashier_desk_wechat_rl);
        chargeButton = (TextView) findViewById(R.id.tv_charge);
        agreeText = (TextView) findViewById(R.id.tv_charge_agree);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);

    }

    @Override
    public void onLoginRedirect(Class clz) {
        // Only a redirect that targets this class reloads the package list.
        if (clz.equals(ReChargeActivity.class)) {
            requestData(649);

        }
    }


    @Override
    protected void initPresenter() {
        presenter = new CardChargeRequester(this);
        presenter.setListener(this);
        requestData(649);

    }

    private void showChargeInfo(BaseBean<CardChargeInfo> baseBean) {
        chargeInfo = baseBean.getResult();
        adapter.setItems(chargeInfo.getList());
        // A method flag of exactly 1 keeps its row; any other value hides it, so both rows can end
        // up hidden.
        if (1 != chargeInfo.getMethod().getAlipay())
            alipayLayout.setVisibility(View.GONE);
        if (1 != chargeInfo.getMethod().getWechat())
            wechatLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cashier_desk_zfb_rl:
                // Tapping toggles this mark, and selecting it clears the other one. At most one
                // method is selected, and tapping a selected row leaves neither selected.
                alipaySelectedIv.setSelected(!alipaySelectedIv.isSelected());
                if (alipaySelectedIv.isSelected())
                    wechatSelectedIv.setSelected(false);
                break;
            case R.id.cashier_desk_wechat_rl:
                wechatSelectedIv.setSelected(!wechatSelectedIv.isSelected());
                if (wechatSelectedIv.isSelected())
                    alipaySelectedIv.setSelected(false);
                break;
            case R.id.tv_charge_agree:
                // chargeInfo stays null until the 649 response arrives, so an earlier tap does
                // nothing.
                if (chargeInfo != null)
                    WebActivity.start(this, 3, chargeInfo.getAgreement());
                break;
            case R.id.tv_charge:
                submitRecharge();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // selectedItem comes from the clicked position, while the id comes from the adapter's
        // selected position. When the adapter reports -1, only the id is cleared and selectedItem
        // keeps its last value.
        if (adapter.getSelectedPosition() != -1) {
            selectedItem = chargeInfo.getList().get(position);
            selectedId = chargeInfo.getList().get(adapter.getSelectedPosition()).getId();
        } else selectedId = "";

    }

    private void submitRecharge() {
        if ("".equals(selectedId)) {
            showMessageRes(R.string.select_recharge_price);
            return;
        }
        // Reset on every submit, so a channel from an earlier attempt cannot remain.
        payType = "";
        boolean selected = false;
        if (alipaySelectedIv.isSelected()) {
            payType = "alipay";
            selected = true;
        }
        // Checked after Alipay, so WeChat would win if both were marked; onClick keeps them
        // exclusive.
        if (wechatSelectedIv.isSelected()) {
            payType = "wechat";
            selected = true;
        }
        if (!selected)
            showMessageRes(R.string.select_recharge_type);
        else {
            // Sends the package id and channel name; the reply is routed to handlePayResult.
            requestData(656, selectedId, payType);
        }
    }


    private void handlePayResult(BaseBean<ReChargeBean> baseBean) {
        ReChargeBean bean = baseBean.getResult();
        // The Alipay string is used only when it is neither the literal text "null" nor empty, and
        // Alipay was chosen. For example, payType "alipay" with an empty string matches no branch,
        // and nothing happens.
        if (!"null".equals(bean.getAlipay()) && !"".equals(bean.getAlipay()) && "alipay".equals(payType)) {
            // This activity is the callback, so the library reports success by calling
            // onCashCoupon.
            Payer payer = new Payer.PayBuilder()
                    .setCallback(this)
                    .build();
            payer.pay(this, baseBean.getResult().getAlipay());
        } else if ("wechat".equals(payType) && bean.getWxpay() != null) {
            WxPayHelper.pay(baseBean.getResult().getWxpay());
        }
    }


    @Override
    public void onCashCoupon() {
        showLoading();
        // Shows loading for 3000 ms, then reports success, posts the events and finishes.
        MyApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showMessageRes(R.string.recharge_success);
                // Both events are posted before finish: ChargeItem carries the chosen package, and
                // NavTarget names BlackVipActivity.
                EventBus.getDefault().post(new ChargeItem(selectedItem));
                EventBus.getDefault().post(new NavTarget(BlackVipActivity.class));
                finish();
            }
        }, 3000);
    }

    @Override
    public void refresh() {

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so the UI
     * calls in onCashCoupon run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccessEvent event) {
        onCashCoupon();
    }
}
