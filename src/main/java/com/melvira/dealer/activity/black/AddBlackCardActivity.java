/*
 * Lets the user buy a black card. Request 657 loads the equity items, combos, an optional coupon,
 * the allowed payment methods and the agreement link, and showCardData fills the screen from that
 * result. Tapping a combo sets comboId and the price on the pay button, and tapping Alipay or
 * WeChat sets payMethod. submitOrder sends these with couponId as request 658, and handlePayResult
 * passes the returned order data to the Alipay Payer or to WxPayHelper. A completed payment,
 * reported through onCashCoupon or a PaySuccessEvent, shows a loading state for three seconds and
 * then resultDialog, whose dismissal closes the page.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.black.adapter.ComboAdapter;
import com.melvira.dealer.activity.black.adapter.InterestsCardAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.black.AddBlackCardBean;
import com.melvira.dealer.bean.black.ComboBean;
import com.melvira.dealer.listener.Callback;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.model.PaySuccessEvent;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.view.popup.TipsDialog;
import com.zenvidex.paylib.PayCallback;
import com.zenvidex.paylib.bean.WxPayBean;
import com.zenvidex.paylib.payment.Payer;
import com.zenvidex.paylib.wxpay.helper.WxPayHelper;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 开通黑卡页面。
 */
public class AddBlackCardActivity extends BaseActivity implements
        View.OnClickListener, Callback, OnItemClickListener, PayCallback {

    private TextView interestsDetailsTv;// 权益明细
    private RecyclerView interestsRv;// 权益
    private RelativeLayout tvComboLayout;// tv套餐
    private RelativeLayout padComboLayout;// pad套餐
    private TextView couponPriceTv;
    private TextView alipayTv;
    private TextView wechatTv;// 微信
    private TextView submitTv;// 立即支付
    private View contentView;
    /**
     * Created in findViews; whatever dismisses it also finishes the activity.
     */
    private OpenSuccessDialog resultDialog;

    private InterestsCardAdapter interestsAdapter;
    private RecyclerView comboRv;
    private ComboAdapter comboAdapter;
    private RelativeLayout couponLayout;
    private TextView ruleTv;

    /**
     * Set by showCardData; the rule link in onClick reads its agreement URL from this object.
     */
    private AddBlackCardBean cardBean;

    /**
     * Created only in showCardData, so until the card data has loaded, exitPage finishes the page
     * directly instead of asking.
     */
    private TipsDialog exitDialog;

    /**
     * Sent unchanged as the two arguments of request 657; nothing in this class changes them from
     * empty strings.
     */
    private String requestArg1 = "";
    private String requestArg2 = "";

    /**
     * Order inputs for request 658: comboId comes from onItemClick, payMethod from
     * updatePaymentMethod ("alipay" or "wechat") and couponId from showCardData. An empty comboId
     * or payMethod blocks submitOrder, while couponId stays empty when no coupon is offered.
     */
    private String comboId = "";
    private String payMethod = "";
    private String couponId = "";

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddBlackCardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_balck_card_layout);
        // Views and adapters must exist before the request is sent, because its response fills
        // them through showCardData.
        findViews();
        initPresenter();
        loadCardData();
        // Registered so that paySuccess receives PaySuccessEvent; it is unregistered again in
        // onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Drops a still-pending showResultTask so that resultDialog is not shown after the
        // activity is destroyed.
        MyApp.mainHandler.removeCallbacks(showResultTask);
    }

    private void loadCardData() {
        requestData(657, requestArg1, requestArg2);// 获取黑卡权益套餐等数据
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    private void findViews() {
        contentView = findViewById(R.id.content);
        interestsDetailsTv = (TextView) findViewById(R.id.black_vip_interests_details_tv);
        interestsDetailsTv.setOnClickListener(this);// 权益明细
        // 权益
        interestsRv = (RecyclerView) findViewById(R.id.interests_rv);
        interestsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        interestsAdapter = new InterestsCardAdapter(this);
        interestsRv.setAdapter(interestsAdapter);

        comboRv = (RecyclerView) findViewById(R.id.combo_rv);
        comboRv.setLayoutManager(new MyGridLayoutManager(this, 2));
        comboAdapter = new ComboAdapter(this);
        comboRv.setAdapter(comboAdapter);
        comboAdapter.setClickListener(this);

        tvComboLayout = (RelativeLayout) findViewById(R.id.tv_combo_rl);
        padComboLayout = (RelativeLayout) findViewById(R.id.pad_combo_rl);
        couponLayout = (RelativeLayout) findViewById(R.id.coupon_rl);
        couponPriceTv = (TextView) findViewById(R.id.coupon_price_tv);// 优惠金额
        alipayTv = (TextView) findViewById(R.id.alipay_tv);// 支付宝
        alipayTv.setOnClickListener(this);
        wechatTv = (TextView) findViewById(R.id.wechat_tv);// 微信
        wechatTv.setOnClickListener(this);

        ruleTv = (TextView) findViewById(R.id.black_vip_rule_tv);// 黑卡规则
        ruleTv.setOnClickListener(this);

        submitTv = (TextView) findViewById(R.id.submit_tv);// 支付按钮
        submitTv.setOnClickListener(this);

        resultDialog = new OpenSuccessDialog(this);
        // Whatever dismisses the success dialog also finishes this page, so the purchase flow ends
        // there.
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();// 关闭当前页面
            }
        });
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        // Routes each response by the code it was requested with: 657 goes to showCardData and 658
        // to handlePayResult, and any other code is ignored.
        switch (requestCode) {
            case 657:
                showCardData(response);
                break;
            case 658:
                handlePayResult(response);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void showCardData(BaseBean<AddBlackCardBean> response) {
        cardBean = response.getResult();
        // 权益
        interestsAdapter.setItems(cardBean.getEquity());
        // 套餐
        comboAdapter.setItems(cardBean.getCombo());
        // 优惠券
        AddBlackCardBean.CouponBean couponBean = cardBean.getCoupon();
        // The coupon row is shown only when a coupon with a non-null, non-empty amount exists. An
        // amount of "20" displays as "- ¥ 20" and its id becomes couponId; otherwise couponId
        // keeps its empty initial value.
        if (null != couponBean && null != couponBean.getAmount() && !"".equals(couponBean.getAmount())) {
            couponLayout.setVisibility(View.VISIBLE);
            couponPriceTv.setText("- ¥ " + couponBean.getAmount());
            couponId = couponBean.getId();
        } else {
            couponLayout.setVisibility(View.GONE);
        }
        // 2种支付方式：支付宝和微信
        AddBlackCardBean.MethodBean methodBean = cardBean.getMethod();
        // Each payment button is visible only when its flag is exactly 1, and any other value
        // hides it; a hidden button cannot be tapped to set payMethod.
        alipayTv.setVisibility(methodBean.getAlipay() == 1 ? View.VISIBLE : View.GONE);
        wechatTv.setVisibility(methodBean.getWechat() == 1 ? View.VISIBLE : View.GONE);

        // The content is revealed only after all data is bound. The exit confirmation is created
        // here, and from this point back navigation asks before leaving.
        contentView.setVisibility(View.VISIBLE);
        exitDialog = new TipsDialog(this);
        exitDialog.setMessage("未完成支付，是否直接退出？");
        exitDialog.setRightText("继续支付");
        exitDialog.setLeftText("退出");
        exitDialog.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:// 立即支付
                submitOrder();
                break;
            case R.id.black_vip_interests_details_tv:// 权益明细
                InterestsDetailsActivity.start(this);
                break;
            case R.id.alipay_tv:// 支付宝
                updatePaymentMethod(v.getId());
                break;
            case R.id.wechat_tv:// 微信
                updatePaymentMethod(v.getId());
                break;
            case R.id.black_vip_rule_tv:
                WebActivity.start(this, 2, cardBean.getAgreement());
                break;
        }
    }

    private void updatePaymentMethod(int viewId) {
        // Exactly one of the two buttons ends up selected. Any id other than alipay_tv maps to
        // "wechat", which holds for the two ids that onClick passes.
        alipayTv.setSelected(R.id.alipay_tv == viewId);
        wechatTv.setSelected(R.id.wechat_tv == viewId);

        payMethod = R.id.alipay_tv == viewId ? "alipay" : "wechat";
    }

    /**
     * 选择套餐
     */
    @Override
    public void onItemClick(View view, int position) {
        // The selection state is read back after select, so if the item ends up unselected,
        // comboId is cleared and the button shows 0.00. A selected item with payable "199.00"
        // makes the button read "立即支付 ¥ 199.00 >".
        comboAdapter.select(position);
        ComboBean selectedItem = comboAdapter.getItem(position);
        comboId = selectedItem.isSelected() ? selectedItem.getId() : "";

        if (selectedItem.isSelected()) {
            submitTv.setText("立即支付 ¥ " + selectedItem.getPayablee() + " >");
        } else {
            submitTv.setText("立即支付 ¥ 0.00 >");
        }
    }

    /**
     * 点击立即支付
     */
    private void submitOrder() {
        // The combo is checked before the payment method, so with neither chosen only the combo
        // prompt appears and no request is sent.
        if (comboId == null || "".equals(comboId)) {
            Toast.makeText(this, "请选择需要购买的套餐", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payMethod == null || "".equals(payMethod)) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        requestData(658, comboId, couponId, payMethod);
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult(BaseBean<PayBean> response) {
        final PayBean result = response.getResult();
        // Branches on payMethod as it stands when the response arrives; the Alipay order string
        // and the WeChat pay bean both come from the same PayBean.
        switch (payMethod) {
            case "alipay": {
                startAliPay(result.getAlipay());
                break;
            }
            case "wechat": {
                startWxPay(result.getWxpay());
                break;
            }
        }
    }

    /**
     * 返回上一页面
     */
    @Override
    public void goBack(View view) {
        exitPage();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    private void exitPage() {
        if (exitDialog != null) {
            exitDialog.show();
        } else {
            finish();
        }
    }

    private void startWxPay(WxPayBean wxBean) {
        WxPayHelper.pay(wxBean);
    }

    private void startAliPay(String payInfo) {
        // This activity is the Payer's callback, so the Alipay outcome comes back through its
        // PayCallback methods.
        Payer payer = new Payer.PayBuilder().setCallback(this).build();
        payer.pay(this, payInfo);
    }


    /**
     * Posted with a delay by onCashCoupon and removed in onDestroy; it ends the loading state and
     * opens resultDialog, whose dismissal finishes the page.
     */
    private final Runnable showResultTask = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            resultDialog.show();
        }
    };

    @Override
    public void onCashCoupon() {
        showLoading();
        // The loading state stays visible for 3000 ms before showResultTask opens the success
        // dialog.
        MyApp.mainHandler.postDelayed(showResultTask, 3000l);
    }

    @Override
    public void refresh() {
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccessEvent event) {
        // A PaySuccessEvent, delivered on the main thread, leads to the same delayed success
        // display as onCashCoupon.
        onCashCoupon();
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onResult(Object msg) {
        // msg is cast to View and only its id is used: left_tv finishes the page, while right_tv
        // only closes the dialog so the user can continue paying.
        int id = ((View) msg).getId();
        switch (id) {
            case R.id.left_tv:
                finish();
                break;
            case R.id.right_tv:
                exitDialog.dismiss();
                break;
        }
    }
}
