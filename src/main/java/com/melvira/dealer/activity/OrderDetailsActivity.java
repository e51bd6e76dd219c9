/*
 * Shows one order fetched by its "order_sn" extra. onCreate binds the views, installs an
 * OrderController and sends request 0x43, whose response handleResponse routes to
 * showOrderDetails. That method stores the result in orderBean, which the click handlers later
 * read, so they rely on the response having arrived. Status strings decide which footer buttons
 * and the pre-sale block appear. A brand-only row is put before the goods list handed to
 * ConfirmOrderAdapter. Cancelling sends request 0x51; its response shows the server message, posts
 * a NavTarget for OrderFragment on EventBus and closes the screen.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.ConfirmOrderAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.OrderDetailsObjectBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.OrderController;
import com.melvira.dealer.order.OrderFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.ui.activity.IMActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情activity
 */

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private TextView consigneeNameTv, consigneePhoneTv, consigneeAddressTv, mainOrderNumberTv, orderNumberTv, orderTimeTv;
    private ImageView consigneeIv;
    private RecyclerView goodsRv;

    // 底部：取消订单、评论
    private TextView cancelTv, commentTv;

    // 底部：商品总额、运费、优惠券、实付款
    private TextView goodsTotalLabelTv, goodsTotalTv, freightLabelTv,
            freightTv, couponLabelTv, couponTv,
            priceAllLabelTv, totalTv;

    // -----------------预售阶段-----------------
    private LinearLayout depositContainer;
    private TextView depositTv, stageTitleTv, balanceTimeTv, balanceAmountTv;
    // ------------------------------------------

    private ConfirmOrderAdapter goodsAdapter;

    /**
     * Null until the 0x43 response is handled; onClick and onItemClick read it.
     */
    private OrderDetailsObjectBean orderBean;

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 0x43:
                showOrderDetails(bean);
                break;
            case 0x51:
                Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                // 发送消息给OrderFragment
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));
                finish();
                break;
            default:
                break;
        }
    }

    private void showOrderDetails(BaseBean<OrderDetailsObjectBean> bean) {
        orderBean = bean.getResult();
        // The waybill line is filled only when the waybill value is a WaybillBean; otherwise
        // orderNumberTv keeps the visibility set by the layout.
        if (orderBean.getWaybill() instanceof OrderDetailsObjectBean.WaybillBean) {
            OrderDetailsObjectBean.WaybillBean waybillBean = (OrderDetailsObjectBean.WaybillBean) orderBean.getWaybill();
            orderNumberTv.setVisibility(View.VISIBLE);
            orderNumberTv.setText("物流单号:" + waybillBean.getWaybill_sn() + "(" + waybillBean.getWaybill_company() + ")");
        }

        // Cancel shows only for order_status "1" together with pay_status "0"; any other pair
        // hides it. Both status strings must be non-null because equals is called on them.
        if (orderBean.getOrder_status().equals("1") && orderBean.getPay_status().equals("0")) {
            cancelTv.setVisibility(View.VISIBLE);
        } else {
            cancelTv.setVisibility(View.GONE);
        }

        // The comment button shows only for order_status "9" with is_comment "1".
        if (orderBean.getOrder_status().equals("9") && orderBean.getIs_comment().equals("1")) {
            commentTv.setVisibility(View.VISIBLE);
        } else {
            commentTv.setVisibility(View.GONE);
        }

        // The pre-sale block is shown only for order_status "3" with pay_status "2"; for other
        // orders depositContainer keeps its layout visibility.
        if (orderBean.getOrder_status().equals("3") && orderBean.getPay_status().equals("2")) {// 预售信息
            // 押金
            depositContainer.setVisibility(View.VISIBLE);
            depositTv.setText("\u00a5 " + orderBean.getDeposit());

            // The payment window bounds are numeric strings in seconds, scaled here to
            // milliseconds, e.g. "120" gives 120000. A non-numeric string makes Long.valueOf throw
            // NumberFormatException.
            long bosseStart = Long.valueOf(orderBean.getPay_bosse_start()) * 1000L;
            long bosseEnd = Long.valueOf(orderBean.getPay_bosse_end()) * 1000L;

            // 尾款
            if (System.currentTimeMillis() > bosseStart) {
                // 尾款支付阶段已开始
                stageTitleTv.setText("已开始");
                // formatTime receives the millisecond value as a string. Once the window has
                // opened, the label shows the end time; before that it shows the start time.
                balanceTimeTv.setText(DateUtils.formatTime(bosseEnd + "", "yyyy-MM-dd HH:mm:ss") + "结束支付尾款");
            } else {
                // 尾款支付阶段开始前
                stageTitleTv.setText("未开始");
                balanceTimeTv.setText(DateUtils.formatTime(bosseStart + "", "yyyy-MM-dd HH:mm:ss") + "开始支付尾款");
            }

            balanceAmountTv.setText("\u00a5 " + orderBean.getSurplus());
        }

        consigneeNameTv.setText(orderBean.getConsignee());
        consigneePhoneTv.setText(orderBean.getMobile());
        consigneeAddressTv.setText(orderBean.getRegion());
        goodsTotalTv.setText("\u00a5 " + orderBean.getGoodsTotal());
        freightTv.setText("\u00a5 " + orderBean.getFreight());
        mainOrderNumberTv.setText("订单编号:" + orderBean.getOrder_sn());
        totalTv.setText("\u00a5 " + orderBean.getTotal());
        // Appending "000" turns the seconds string into milliseconds as text, e.g. "45" becomes
        // "45000", matching the multiply by 1000 used for the pay window.
        String timeStr = DateUtils.formatDefault(orderBean.getCreated() + "000");
        orderTimeTv.setText("下单时间:" + timeStr);


        // 把品牌填充到商品列表前
        List<OrderDetailsObjectBean.GoodsBean> goodsList = orderBean.getGoods();

        // A new list is built so the brand row sits at index 0 and the order's goods follow from
        // index 1, without changing the list held by orderBean.
        List<OrderDetailsObjectBean.GoodsBean> list = new ArrayList<>();

        OrderDetailsObjectBean.GoodsBean brandBean = new OrderDetailsObjectBean.GoodsBean();
        brandBean.setBrandName(orderBean.getBname());

        list.add(brandBean);
        list.addAll(goodsList);

        // The refund state is set to "0" on every response, so setOrderInfo below always receives
        // "0" for it.
        orderBean.setRefund_state("0");// 添加售后状态

        if (list != null && list.size() != 0) {
            // 区分不同状态订单的界面
            LogUtils.log(orderBean.getOrder_status() + "," +
                    "" + orderBean.getPay_status() + ","
                    + orderBean.getShipping_status() + "," + orderBean.getRefund_state());

            // Statuses are set before setItems, so they are already in place when the adapter
            // receives the rows.
            goodsAdapter.setOrderInfo(
                    orderBean.getOrder_status(),
                    orderBean.getPay_status(),
                    orderBean.getShipping_status(),
                    orderBean.getRefund_state());
            goodsAdapter.setItems(list);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Views must be bound before the request, because the response handler writes into them.
        initViews();
        initPresenter();
        requestOrderDetails();
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderController(this);
        presenter.setListener(this);
    }

    private void requestOrderDetails() {
        // A missing extra gives a null order number, which is passed to the request unchanged.
        String orderSn = getIntent().getStringExtra("order_sn");
        requestData(0x43, new Object[]{orderSn});
    }

    private void initViews() {
        consigneeNameTv = findViewById(R.id.consignee_name_tv);
        consigneePhoneTv = findViewById(R.id.consignee_phone_tv);
        consigneeIv = findViewById(R.id.consignee_iv);
        consigneeAddressTv = findViewById(R.id.consignee_address_tv);

        mainOrderNumberTv = findViewById(R.id.main_order_number_tv);
        orderNumberTv = findViewById(R.id.order_number_tv);

        orderTimeTv = findViewById(R.id.order_time_tv);

        goodsRv = findViewById(R.id.order_details_rv);
        goodsRv.setLayoutManager(new MyLinearLayoutManager(this));
        goodsAdapter = new ConfirmOrderAdapter(this);
        goodsRv.setAdapter(goodsAdapter);

        goodsAdapter.setClickListener(this);

        cancelTv = findViewById(R.id.order_details_quxiao_tv);
        cancelTv.setOnClickListener(this);

        commentTv = findViewById(R.id.order_details_comment_tv);
        commentTv.setOnClickListener(this);

        goodsTotalLabelTv = findViewById(R.id.order_details_commodity_all_price);
        goodsTotalTv = findViewById(R.id.order_details_commodity_all_price_tv);

        freightLabelTv = findViewById(R.id.order_details_freight);
        freightTv = findViewById(R.id.order_details_freight_tv);

        couponLabelTv = findViewById(R.id.order_details_coupon);
        couponTv = findViewById(R.id.order_details_coupon_tv);

        priceAllLabelTv = findViewById(R.id.order_details_price_all);
        totalTv = findViewById(R.id.order_details_price_all_tv);

        // 预售专属
        depositContainer = findViewById(R.id.yushou_container);
        depositTv = findViewById(R.id.dingjin_tv);
        stageTitleTv = findViewById(R.id.jieduan_two_title);
        balanceTimeTv = findViewById(R.id.weikuan_shijian_tv);
        balanceAmountTv = findViewById(R.id.weikuan_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_details_quxiao_tv:
                // Uses the order number from the last 0x43 response; the answer comes back to
                // handleResponse as request 0x51.
                requestData(0x51, new Object[]{orderBean.getOrder_sn()});
                break;
            case R.id.order_details_comment_tv:
                CommentDetailsActivity.start(this, orderBean.getOrder_sn());
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            // Clicks inside a row are told apart by the clicked view's id; any id other than these
            // two opens product details for that row.
            case R.id.order_details_shouhou_tv:

                Intent intent = new Intent(this, ChooseAfterSaleActivity.class);
                intent.putExtra("order_bean", orderBean);
                // The order and the clicked row's goods travel to ChooseAfterSaleActivity as
                // intent extras, so both bean types must be Serializable or Parcelable.
                intent.putExtra("order_goods", goodsAdapter.getGoodsBean(position));
                startActivity(intent);
                break;
            case R.id.order_details_kefu:
                // Called before the check so imInfo reflects the stored IM data.
                loadImInfo();
                String token = prefs.getString(PrefKeys.token);
                // An empty or missing token, or missing IM info or id, shows a re-login prompt
                // instead of opening chat. Confirming starts LoginActivity with
                // ProductDetailsFragment as the target.
                if ("".equals(token) || token == null || imInfo == null || imInfo.getId() == null) {
                    // 为空，重新登录
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(OrderDetailsActivity.this, true, ProductDetailsFragment.class);
                                }
                            })
                            .show();
                    return;
                }

                // Opens chat with a LoginBean built from imInfo and the order's im value.
                IMActivity.start(this, LoginBean.generateBean(imInfo), orderBean.getIm());
                break;
            default:
                // Every other click opens product details for the goods id at this position.
                ProductDetailsActivity.start(this, goodsAdapter.getGoodsId(position));
                break;
        }
    }


}
