/*
 * Shows one order's details and lets the user act on it, such as paying, cancelling, buying again,
 * confirming receipt, answering a delay request, contacting the store and opening after-sale
 * screens. onCreate binds the views, reads the order id from the intent, attaches an
 * OrderController and requests the details with flag 516. Every server reply comes back through
 * handleResponse, which branches on the same flag numbers that requestData was sent with.
 * bindOrderDetails fills the screen and calls updateButtons, which writes a tag on each action
 * button; handleButtonClick later switches on that tag. Several handlers reuse the shared fields
 * orderDetails, buyList, delayBean, auditStatus and telephone, so those fields must be set before
 * the handlers that read them run.
 */
package com.melvira.dealer.activity.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.CashierDeskActivity;
import com.melvira.dealer.activity.CommentActivity;
import com.melvira.dealer.activity.CommentDetailsActivity;
import com.melvira.dealer.activity.ConfirmOrderActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.activity.aftersale.AfterSaleActivity;
import com.melvira.dealer.activity.aftersale.RefundActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.order.AgainBuyBean;
import com.melvira.dealer.bean.order.OrderDelayBean;
import com.melvira.dealer.bean.order.OrderDetailsBean;
import com.melvira.dealer.bean.order.OrderExtBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.config.OrderStatusText;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.JsonUtils;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.popup.AgainBuyPopup;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.NotPassTipDialog;
import com.zenvidex.imlib.ui.activity.IMActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Receives clicks from its own views through View.OnClickListener, and row clicks from both
 * RecyclerView adapters through OnItemClickListener.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener {

    /**
     * The four stateContainer/stateTitleTv/statePriceTv rows are reused with different titles
     * depending on the order state, so row 2 is freight in the plain layout and discount in the
     * presale layouts.
     */
    private TextView orderStatusTv, addressNameTv, addressPhoneTv, addressDescTv, storeTv,
            orderNumberTv, orderBtn1, orderBtn2, orderBtn3, statePriceTv1,
            finalTv, earnestTv, stateTitleTv1, orderTimeTv, statePriceTv2, statePriceTv3,
            statePriceTv4, stateTitleTv2, stateTitleTv3, stateTitleTv4, bottomStatusTv,
            orderStatusTimeTv, orderMessageTv, logisticsTv, finalTitleTv, finalPriceTv,
            earnestTitleTv, earnestPriceTv;
    private RecyclerView orderDetailsRv, orderLogRv;
    private LinearLayout priceCountContainer, serverContainer, serviceLayout, callPhoneLayout;
    private GoodsAdapter goodsAdapter;
    private LogAdapter logAdapter;
    private CardView logisticsContainer;
    private RelativeLayout stateContainer1, stateContainer2, stateContainer3, stateContainer4, earnestContainer,
            finalContainer,earnestRl,finalRl;
    private ImageView logisticsArrowIv;
    private View stateLine;
    /**
     * Parsed from the order's delay JSON, and only when that string is non-empty. It keeps its
     * value from an earlier load if a later load has no delay.
     */
    private OrderDelayBean delayBean;
    /**
     * Built once in initViews and reused. bindOrderDetails rewrites its message with the current
     * telephone on every load.
     */
    private ConfirmTipPopup.ConfirmTipBuilder confirmDialog;
    /**
     * Stays null until the first 516 reply arrives, and most click handlers dereference it.
     */
    private OrderDetailsBean orderDetails;
    private ScrollView contentScroll;
    private String orderId;
    /**
     * The state part of the last loaded order. handleButtonClick reads it to tell 304 from 305
     * when paying the balance.
     */
    private OrderDetailsBean.StateBean stateBean;
    /**
     * When true, leaving this screen opens MainActivity before finishing.
     */
    private boolean fromReceiver;
    /**
     * Created once in initViews. Its confirm callback sends whatever buyList holds when the popup
     * is confirmed.
     */
    private AgainBuyPopup invalidGoodsDialog;
    /**
     * Filled by handleAgainBuy from the 8224 reply, then read later by the popup's confirm
     * callback.
     */
    private List<String> buyList;
    /**
     * Set to "1" or "2" just before the 518 request and read back when the 518 reply arrives, so
     * it carries the user's choice across the round trip.
     */
    private String auditStatus;
    /**
     * Store phone number copied from the loaded order. An empty or null value makes the call
     * button show a toast instead of the dialog.
     */
    private String telephone;

    /**
     * The extra key "id" must match the one read in readIntent.
     */
    public static void start(Context context, String orderSn) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("id", orderSn);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. The flag stored under
     * "form_recevier" makes going back open MainActivity first. The extra key must match the one
     * read in readIntent.
     */
    public static void startWithReceiver(Context context, String orderSn, boolean fromReceiver) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", orderSn);
        intent.putExtra("form_recevier", fromReceiver);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int flag, BaseBean response) {
        switch (flag) {
            // Reply to the re-buy check sent from the "再次购买" button.
            case 8224:
                handleAgainBuy(response);
                break;
            // Reply to the add-to-cart request made by handleAgainBuy or by the invalid-goods
            // popup.
            case 515:
                Toast.makeText(OrderDetailsActivity.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
                break;
            // Reply to order cancellation. It posts a NavTarget for OrderFragment to EventBus
            // subscribers, then reloads this order so the screen shows the new state.
            case 81:
                Toast.makeText(OrderDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));
                loadDetails();
                break;
            // Reply to confirm-receipt. It opens the comment screen, passing this class, and also
            // reloads the order here.
            case 68:
                CommentActivity.start(OrderDetailsActivity.this, orderDetails.getOrder_sn(), OrderDetailsActivity.class);
                Toast.makeText(OrderDetailsActivity.this, "收货成功!", Toast.LENGTH_SHORT).show();
                loadDetails();
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));
                break;
            case 516:
                bindOrderDetails(response);
                break;
            // Both payment paths (immediate payment 149 and balance payment 517) return a PayBean
            // and go to the cashier the same way.
            case 149:
            case 517:
                goToCashier((PayBean) response.getResult());
                break;
            // The order is not reloaded here. Only the cached delayBean gets the new audit status,
            // so a later tap on the delay button shows a toast instead of asking again. For
            // example, with auditStatus "1" and delay_day 3 the toast reads "已同意延迟发货3天".
            case 518:
                delayBean.setAudit_status(auditStatus);
                Toast.makeText(OrderDetailsActivity.this, auditStatus.equals("1") ? "已同意延迟发货" + delayBean.getDelay_day() + "天" : "已拒绝延迟发货", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));
                break;
        }
    }

    /**
     * Handles the re-buy check (flag 8224) and has three outcomes. If nothing is buyable, a tip is
     * shown. If some goods are invalid, the popup lists them, and its confirm (set in initViews)
     * adds buyList to the cart. Otherwise buyList is added straight away with request 515.
     */
    private void handleAgainBuy(BaseBean<AgainBuyBean> response) {
        AgainBuyBean result = response.getResult();
        buyList = result.getBuy();
        List<AgainBuyBean.InvalidBean> invalid = result.getInvalid();
        // A null or empty buyable list wins over any invalid list. The tip's confirm only calls
        // super, so it does nothing but close.
        if (buyList == null || buyList.size() == 0) {
            new NotPassTipDialog.NotPassTipBuilder(this).message("订单中的商品都卖光了，再看看其他商品吧！").listener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                }
            }).show();
        } else if (invalid != null && invalid.size() > 0) {
            invalidGoodsDialog.setInvalidBeans(invalid);
            invalidGoodsDialog.showAt(orderBtn1);
        } else {
            requestData(515, new Object[]{buyList});
        }
    }

    @Override
    public void onLoginRedirect(Class clazz) {
        if (clazz.equals(OrderDetailsActivity.class)) {
            loadDetails();
        }
    }

    /**
     * Uses orderDetails.getTotal(), so a loaded order must exist. finish() removes this screen
     * from the back stack, so leaving the cashier does not come back here.
     */
    private void goToCashier(PayBean payBean) {
        CashierDeskActivity.start(this, payBean, orderDetails.getTotal());
        finish();
    }

    /**
     * A null result leaves the screen untouched, and contentScroll only becomes visible after a
     * non-null result. Each call resets every row to the plain layout first, so a reload after a
     * state change never keeps presale rows from an earlier bind.
     */
    private void bindOrderDetails(BaseBean<OrderDetailsBean> response) {
        orderDetails = response.getResult();
        if (orderDetails != null) {
            // The delay text is JSON for OrderDelayBean. Its presence also decides, in
            // updateButtons, whether the delay button appears.
            String delay = orderDetails.getDelay();
            if (delay != null && !"".equals(delay)) {
                delayBean = JsonUtils.fromJson(delay, OrderDelayBean.class);
            }
            String postscript = orderDetails.getPostscript();
            if (postscript != null && !"".equals(postscript)) {
                orderMessageTv.setVisibility(View.VISIBLE);
                orderMessageTv.setText("留言:" + postscript);
            } else {
                orderMessageTv.setVisibility(View.GONE);
            }
            // Plain layout: goods total, freight, discount and the amount actually paid, each
            // taken straight from the server values.
            contentScroll.setVisibility(View.VISIBLE);
            stateContainer1.setVisibility(View.VISIBLE);
            stateTitleTv1.setText("商品总额");
            statePriceTv1.setText("¥ " + orderDetails.getGoodsTotal());
            stateContainer2.setVisibility(View.VISIBLE);
            stateTitleTv2.setText("运费 (" + orderDetails.getShipping_name() + ")");
            statePriceTv2.setText("¥ " + orderDetails.getFreight());
            stateContainer3.setVisibility(View.VISIBLE);
            stateTitleTv3.setText("优惠");
            statePriceTv3.setText("- ¥ " + orderDetails.getBenefit());
            stateContainer4.setVisibility(View.VISIBLE);
            stateTitleTv4.setText("实付款");
            statePriceTv4.setText("¥ " + orderDetails.getTotal());
            // The presale-only rows are hidden here and shown again below only for ext type 2.
            earnestContainer.setVisibility(View.GONE);
            finalContainer.setVisibility(View.GONE);
            stateLine.setVisibility(View.GONE);
            earnestRl.setVisibility(View.GONE);
            finalRl.setVisibility(View.GONE);
            stateBean = orderDetails.getState();
            orderStatusTv.setText(OrderStatusText.getStatusLabel(stateBean.getState()));
            // getInvalid() is in seconds, and appending "000" turns it into milliseconds. For
            // example, 5,400,000 ms remaining gives 5400 s, so hour is 1 and min is 30, and the
            // text reads "1时30分自动取消". Under one minute both values are 0 and the text is not
            // updated.
            if (stateBean.getState().equals("1") || stateBean.getState().equals("101")) {
                long target = Long.valueOf(orderDetails.getInvalid() + "000");
                long current = System.currentTimeMillis();
                long less = target - current;
                if (less > 0) {
                    long hour = (less / 1000) / 60 / 60;
                    long min = (less / 1000) / 60 % 60;
                    if (hour > 0 || min > 0) {
                        bottomStatusTv.setVisibility(View.VISIBLE);
                        bottomStatusTv.setTextColor(getResources().getColor(R.color.mainColor));
                        bottomStatusTv.setText(hour + "时" + min + "分自动取消");
                    }
                }
            } else {
                bottomStatusTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));
                bottomStatusTv.setText("");
                bottomStatusTv.setVisibility(View.GONE);
            }
            // The address, goods list, log list and buttons are bound for every state.
            OrderDetailsBean.AddressBean address = orderDetails.getAddress();
            addressNameTv.setText(address.getConsignee());
            addressPhoneTv.setText(StatusBarUtils.formatPhone(address.getMobile()));
            addressDescTv.setText(address.getRegion());
            storeTv.setText(orderDetails.getBrand());
            goodsAdapter.setOrderState(orderDetails.getState().getState());
            goodsAdapter.setItems(orderDetails.getGoods());
            logAdapter.setItems(orderDetails.getLog());
            // This must run before the presale block. The 304/305 branch reads the button tags
            // that updateButtons sets here in order to grey out the payment buttons.
            updateButtons(stateBean);
            //ext值解析，预售字段，OrderExtBean
            if (orderDetails.getExtType() == 2 && !"".equals(orderDetails.getExt())) {
                OrderExtBean orderExtBean = JsonUtils.fromJson(orderDetails.getExt(), OrderExtBean.class);
                // State 101 is the unpaid-deposit layout. The balance row is goods total minus
                // deposit: goodsTotal 100 and deposit 20 show "¥ 80.00", assuming format2 prints
                // two decimals. The amount due is goodsTotal + freight − benefit.
                if (stateBean.getState().equals("101")) {
                    stateContainer1.setVisibility(View.VISIBLE);
                    stateTitleTv1.setText("商品总额");
                    statePriceTv1.setText("¥ " + orderDetails.getGoodsTotal());
                    earnestContainer.setVisibility(View.VISIBLE);
                    earnestTv.setText("¥ " + orderExtBean.getDeposit());
                    finalContainer.setVisibility(View.VISIBLE);
                    finalTv.setText("¥ " + BigDecimalUtils.format2(BigDecimalUtils.subtract(orderDetails.getGoodsTotal(), orderExtBean.getDeposit(), 2).doubleValue()));
                    stateLine.setVisibility(View.VISIBLE);
                    earnestRl.setVisibility(View.VISIBLE);
                    earnestTitleTv.setText("待付定金");
                    earnestPriceTv.setText("¥ " + orderExtBean.getDeposit());
                    stateContainer2.setVisibility(View.GONE);
                    stateContainer3.setVisibility(View.GONE);
                    stateContainer4.setVisibility(View.VISIBLE);
                    stateTitleTv4.setText("实付金额");
                    statePriceTv4.setText("¥ " + BigDecimalUtils.format2(BigDecimalUtils.subtract("" + BigDecimalUtils.add(orderDetails.getGoodsTotal(), orderDetails.getFreight(), 2), "" + orderDetails.getBenefit(), 2).doubleValue()));
                    finalRl.setVisibility(View.GONE);
                    // start and end are seconds, and the "000" suffix gives milliseconds for
                    // DateUtils.format.
                    String beginTime = DateUtils.format(orderExtBean.getStart() + "000", "yyyy-MM-dd");
                    String endTime = DateUtils.format(orderExtBean.getEnd() + "000", "yyyy-MM-dd");
                    orderStatusTimeTv.setText("定金支付时间: " + beginTime + "--" + endTime);
                    orderStatusTimeTv.setVisibility(View.VISIBLE);
                    // Shows bottomStatusTv with whatever text the countdown code above left in it.
                    bottomStatusTv.setVisibility(View.VISIBLE);
                }
                else if(stateBean.getState().equals("304")||stateBean.getState().equals("305")){

                    stateContainer1.setVisibility(View.VISIBLE);
                    stateTitleTv1.setText("商品总额");
                    statePriceTv1.setText("¥ " + orderDetails.getGoodsTotal());
                    earnestContainer.setVisibility(View.VISIBLE);
                    earnestTv.setText("¥ " + orderExtBean.getDeposit());
                    finalContainer.setVisibility(View.VISIBLE);
                    finalTv.setText("¥ " + BigDecimalUtils.format2(BigDecimalUtils.subtract(orderDetails.getGoodsTotal(), orderExtBean.getDeposit(), 2).doubleValue()));
                    if(stateBean.getState().equals("304")){
                        stateContainer2.setVisibility(View.GONE);
                        stateContainer3.setVisibility(View.GONE);
                    }else{

                    stateContainer2.setVisibility(View.VISIBLE);
                    stateContainer3.setVisibility(View.VISIBLE);}
                    stateTitleTv2.setText("优惠");
                    statePriceTv2.setText("- ¥ " + orderDetails.getBenefit());
                    stateTitleTv3.setText("运费 (" + orderDetails.getShipping_name() + ")");
                    statePriceTv3.setText("¥ " + orderDetails.getFreight());
                    stateContainer4.setVisibility(View.VISIBLE);
                    stateTitleTv4.setText("实付金额");
                    statePriceTv4.setText("¥ " + BigDecimalUtils.format2(BigDecimalUtils.subtract("" + BigDecimalUtils.add(orderDetails.getGoodsTotal(), orderDetails.getFreight(), 2), "" + orderDetails.getBenefit(), 2).doubleValue()));
                    stateLine.setVisibility(View.VISIBLE);
                    earnestRl.setVisibility(View.VISIBLE);
                    earnestTitleTv.setText("已付定金");
                    earnestPriceTv.setText("¥ " + orderExtBean.getDeposit());
                    finalRl.setVisibility(View.VISIBLE);
                    finalTitleTv.setText("待付尾款");
                    // Balance due = goodsTotal − deposit − benefit + freight, rounded to 2 places
                    // at each step. For example, 100 − 20 − 5 + 10 gives 85.
                    double finalTotal = BigDecimalUtils.parseDouble("" + BigDecimalUtils.add("" + BigDecimalUtils.subtract("" + BigDecimalUtils.subtract(orderDetails.getGoodsTotal(), orderExtBean.getDeposit(), 2), "" + orderDetails.getBenefit(), 2), "" + orderDetails.getFreight(), 2));
                    finalPriceTv.setText("¥ " + BigDecimalUtils.format2(finalTotal));
                    long currentTime = System.currentTimeMillis();
                    // These are in milliseconds and are compared with currentTime below, so the
                    // dates use the "yyyy.MM.dd" pattern instead of the 101 branch's "yyyy-MM-dd".
                    long beginTime = Long.valueOf(orderExtBean.getStart() + "000");
                    long endTime = Long.valueOf(orderExtBean.getEnd() + "000");
                    String beginTimeStr = DateUtils.format(beginTime + "", "yyyy.MM.dd");
                    String endTimeStr = DateUtils.format(endTime + "", "yyyy.MM.dd");
                    orderStatusTimeTv.setText("尾款支付时间: " + beginTimeStr + "-" + endTimeStr);
                    orderStatusTimeTv.setVisibility(View.VISIBLE);
                    // Payment buttons stay disabled until the final payment period starts
                    if (currentTime < beginTime) {
                        if (orderBtn1.getTag() != null && (orderBtn1.getTag().equals("立即付款") || orderBtn1.getTag().equals("支付尾款"))) {
                            orderBtn1.setClickable(false);
                            orderBtn1.setBackground(getResources().getDrawable(R.drawable.order_details_btn_notclick_bg));
                            orderBtn1.setTextColor(getResources().getColor(R.color.hintTextColor));
                        }
                        if (orderBtn2.getTag() != null && (orderBtn2.getTag().equals("立即付款") || orderBtn2.getTag().equals("支付尾款"))) {
                            orderBtn2.setClickable(false);
                            orderBtn2.setBackground(getResources().getDrawable(R.drawable.order_details_btn_notclick_bg));
                            orderBtn2.setTextColor(getResources().getColor(R.color.hintTextColor));
                        }
                        if (orderBtn3.getTag() != null && (orderBtn3.getTag().equals("立即付款") || orderBtn3.getTag().equals("支付尾款"))) {
                            orderBtn3.setClickable(false);
                            orderBtn3.setBackground(getResources().getDrawable(R.drawable.order_details_btn_notclick_bg));
                            orderBtn3.setTextColor(getResources().getColor(R.color.hintTextColor));
                        }
                    }
                }
                else {
                    stateContainer1.setVisibility(View.VISIBLE);
                    stateTitleTv1.setText("商品总额");
                    statePriceTv1.setText("¥ " + orderDetails.getGoodsTotal());
                    earnestContainer.setVisibility(View.VISIBLE);
                    earnestTv.setText("¥ " + orderExtBean.getDeposit());
                    finalContainer.setVisibility(View.VISIBLE);
                    finalTv.setText("¥ " + BigDecimalUtils.format2(BigDecimalUtils.subtract(orderDetails.getGoodsTotal(), orderExtBean.getDeposit(), 2).doubleValue()));
                    stateContainer2.setVisibility(View.VISIBLE);
                    stateTitleTv2.setText("优惠");
                    statePriceTv2.setText("- ¥ " + orderDetails.getBenefit());
                    stateContainer3.setVisibility(View.VISIBLE);
                    stateTitleTv3.setText("运费 (" + orderDetails.getShipping_name() + ")");
                    statePriceTv3.setText("¥ " + orderDetails.getFreight());
                    stateContainer4.setVisibility(View.VISIBLE);
                    stateTitleTv4.setText("实付金额");
                    statePriceTv4.setText("¥ " + BigDecimalUtils.format2(BigDecimalUtils.subtract("" + BigDecimalUtils.add(orderDetails.getGoodsTotal(), orderDetails.getFreight(), 2), "" + orderDetails.getBenefit(), 2).doubleValue()));
                    stateLine.setVisibility(View.VISIBLE);
                    earnestRl.setVisibility(View.VISIBLE);
                    earnestTitleTv.setText("已付定金");
                    earnestPriceTv.setText("¥ " + orderExtBean.getDeposit());
                    finalRl.setVisibility(View.VISIBLE);
                    // In states 6, 7 and 8 the balance counts as paid only if paidTotal exceeds
                    // the deposit. For example, paidTotal 100 against deposit 20 gives "已付尾款",
                    // while paidTotal 20 gives "待付尾款".
                    if (stateBean.getState().equals("6")||stateBean.getState().equals("7")||stateBean.getState().equals("8")){
                        if(Double.valueOf(orderDetails.getPaidTotal())>Double.valueOf(orderExtBean.getDeposit())){
                            finalTitleTv.setText("已付尾款");
                        }else {
                            finalTitleTv.setText("待付尾款");
                        }
                    }else{
                        finalTitleTv.setText("已付尾款");
                        }
                    double finalTotal = BigDecimalUtils.parseDouble("" + BigDecimalUtils.add("" + BigDecimalUtils.subtract("" + BigDecimalUtils.subtract(orderDetails.getGoodsTotal(), orderExtBean.getDeposit(), 2), "" + orderDetails.getBenefit(), 2), "" + orderDetails.getFreight(), 2));
                    finalPriceTv.setText("¥ " + BigDecimalUtils.format2(finalTotal));
                }
            }
            // Refreshed on each bind so the dial dialog and the call-button check use the current
            // store number.
            telephone = orderDetails.getTelephone();
            confirmDialog.setMessage("拨打" + telephone);
        }
    }

    /**
     * The backgrounds are reset first because an earlier bind may have set the grey disabled
     * drawable. Each visible button gets the same string as its text and its tag, and
     * handleButtonClick switches on the tag. A state not listed here leaves the buttons as they
     * were.
     */
    private void updateButtons(OrderDetailsBean.StateBean state) {
        orderBtn1.setBackground(getResources().getDrawable(R.drawable.order_details_btn_selector));
        orderBtn2.setBackground(getResources().getDrawable(R.drawable.order_details_btn_selector));
        orderBtn3.setBackground(getResources().getDrawable(R.drawable.order_details_btn_selector));
        switch (state.getState()) {
            case "1":
            case "101":
                logisticsTv.setText("您已提交订单，请及时付款！");
                logisticsContainer.setClickable(false);
                logisticsArrowIv.setVisibility(View.GONE);
                orderBtn1.setSelected(true);
                orderBtn1.setText("立即付款");
                orderBtn1.setTag("立即付款");
                orderBtn1.setVisibility(View.VISIBLE);
                orderBtn2.setText("取消订单");
                orderBtn2.setTag("取消订单");
                orderBtn2.setVisibility(View.VISIBLE);
                orderBtn3.setVisibility(View.GONE);
                break;
            // The delay button is only set when the order has delay data. bottomStatusTv becomes
            // the refund entry, tagged "申请退款", in these four states.
            case "2":
            case "300":
            case "301":
            case "302":
                logisticsTv.setText("您的订单已支付，厂商备货中");
                logisticsContainer.setClickable(false);
                logisticsArrowIv.setVisibility(View.GONE);
                orderBtn1.setText("再次购买");
                orderBtn1.setTag("再次购买");
                orderBtn1.setSelected(true);
                orderBtn1.setVisibility(View.VISIBLE);
                if (orderDetails.getDelay() != null && !"".equals(orderDetails.getDelay())) {
                    orderBtn2.setText("延迟发货");
                    orderBtn2.setTag("延迟发货");
                    orderBtn2.setVisibility(View.VISIBLE);
                }
                bottomStatusTv.setText("申请退款");
                bottomStatusTv.setTag("申请退款");
                bottomStatusTv.setVisibility(View.VISIBLE);
                orderBtn3.setVisibility(View.GONE);
                break;
            // From state 303 on, the logistics card becomes clickable and its arrow is shown.
            case "303":
                logisticsTv.setText("查看物流信息，请点击查看详情");
                logisticsContainer.setClickable(true);
                logisticsArrowIv.setVisibility(View.VISIBLE);
                orderBtn1.setText("确认收货");
                orderBtn1.setTag("确认收货");
                orderBtn1.setSelected(true);
                orderBtn1.setVisibility(View.VISIBLE);
                orderBtn2.setText("查看物流");
                orderBtn2.setTag("查看物流");
                orderBtn2.setVisibility(View.VISIBLE);
                orderBtn3.setText("再次购买");
                orderBtn3.setTag("再次购买");
                orderBtn3.setVisibility(View.VISIBLE);
                break;
            case "900":
                logisticsTv.setText("查看物流信息，请点击查看详情");
                logisticsContainer.setClickable(true);
                logisticsArrowIv.setVisibility(View.VISIBLE);
                orderBtn1.setText("评价晒单");
                orderBtn1.setTag("评价晒单");
                orderBtn1.setSelected(true);
                orderBtn1.setVisibility(View.VISIBLE);
                orderBtn2.setText("查看物流");
                orderBtn2.setTag("查看物流");
                orderBtn2.setVisibility(View.VISIBLE);
                orderBtn3.setText("再次购买");
                orderBtn3.setTag("再次购买");
                orderBtn3.setVisibility(View.VISIBLE);
                bottomStatusTv.setVisibility(View.GONE);
                break;
            // Only state 901 gives orderBtn1 the item-button drawable and main colour text, in
            // place of the selected style.
            case "901":
                logisticsTv.setText("查看物流信息，请点击查看详情");
                logisticsContainer.setClickable(true);
                logisticsArrowIv.setVisibility(View.VISIBLE);
                orderBtn1.setText("查看评价");
                orderBtn1.setTag("查看评价");
                orderBtn1.setBackground(getResources().getDrawable(R.drawable.order_item_btn_selector));
                orderBtn1.setTextColor(getResources().getColor(R.color.mainColor));
                orderBtn1.setVisibility(View.VISIBLE);
                orderBtn2.setText("查看物流");
                orderBtn2.setTag("查看物流");
                orderBtn2.setVisibility(View.VISIBLE);
                orderBtn3.setText("再次购买");
                orderBtn3.setTag("再次购买");
                orderBtn3.setVisibility(View.VISIBLE);
                bottomStatusTv.setVisibility(View.GONE);
                break;
            // Cancelled states keep only the re-buy button, and the logistics card is not
            // clickable.
            case "6":
            case "7":
            case "8":
                logisticsTv.setText("您的订单已取消，如有问题，请联系客服！");
                logisticsContainer.setClickable(false);
                logisticsArrowIv.setVisibility(View.GONE);
                orderBtn1.setText("再次购买");
                orderBtn1.setTag("再次购买");
                orderBtn1.setVisibility(View.VISIBLE);
                orderBtn2.setVisibility(View.GONE);
                orderBtn3.setVisibility(View.GONE);
                bottomStatusTv.setVisibility(View.GONE);
                break;
            // Balance-payment states show only the "支付尾款" button. bindOrderDetails may later
            // disable it before the payment period starts.
            case "304":
            case "305":
                logisticsTv.setText("您已提交订单，请及时付款！");
                logisticsContainer.setClickable(false);
                logisticsArrowIv.setVisibility(View.GONE);
                orderBtn1.setSelected(true);
                orderBtn1.setText("支付尾款");
                orderBtn1.setTag("支付尾款");
                orderBtn1.setVisibility(View.VISIBLE);
                orderBtn2.setVisibility(View.GONE);
                orderBtn3.setVisibility(View.GONE);
                bottomStatusTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Order matters here. Views and adapters are bound first, then readIntent reads orderId from the
     * intent, then the presenter is attached. Only after that can loadDetails send the details
     * request for that id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_layout);
        initViews();
        readIntent();
        initPresenter();
        loadDetails();
        // Registered last and unregistered in onDestroy, so registration is paired with the
        // activity's lifetime.
        EventBus.getDefault().register(this);

    }

    @Override
    public void goBack(View view) {
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        // Must run before loadDetails, because requestData goes through this presenter and replies
        // come back via setListener(this).
        presenter = new OrderController(this);
        presenter.setListener(this);
    }

    private void loadDetails() {
        // orderId comes from readIntent. Each call replaces the whole screen's data when the 516
        // reply is handled.
        requestData(516, new Object[]{orderId});
    }

    private void readIntent() {
        // The misspelled key "form_recevier" must stay identical to the one written in
        // startWithReceiver; a missing extra reads as false.
        orderId = getIntent().getStringExtra("id");
        fromReceiver = getIntent().getBooleanExtra("form_recevier", false);
    }

    private void initViews() {
        logisticsArrowIv = findViewById(R.id.logistics_arrow_iv);
        orderMessageTv = findViewById(R.id.order_message_tv);
        logisticsTv = findViewById(R.id.logistics_tv);
        invalidGoodsDialog = new AgainBuyPopup(this);
        // Confirming the invalid-goods popup adds only the buyable goods in buyList to the cart.
        invalidGoodsDialog.setListener(new SimpleCallback() {
            @Override
            public void onConfirm() {
                requestData(515, new Object[]{buyList});
            }
        });
        orderLogRv = findViewById(R.id.order_log_rv);
        // Both lists use MyLinearLayoutManager and the same click listener, so onItemClick tells
        // rows apart by the clicked view's id.
        orderLogRv.setLayoutManager(new MyLinearLayoutManager(this));
        logAdapter = new LogAdapter(this);
        logAdapter.setClickListener(this);
        orderLogRv.setAdapter(logAdapter);
        contentScroll = (ScrollView) findViewById(R.id.content);
        bottomStatusTv = findViewById(R.id.bottom_status_tv);
        bottomStatusTv.setOnClickListener(this);
        orderStatusTv = (TextView) findViewById(R.id.order_status_tv);
        orderStatusTimeTv = (TextView) findViewById(R.id.order_status_time_tv);
        logisticsContainer = findViewById(R.id.logistics_container);
        logisticsContainer.setOnClickListener(this);
        addressNameTv = (TextView) findViewById(R.id.address_name_tv);
        addressPhoneTv = (TextView) findViewById(R.id.address_phone_tv);
        addressDescTv = (TextView) findViewById(R.id.address_desc_tv);
        storeTv = (TextView) findViewById(R.id.order_details_store_tv);
        storeTv.setOnClickListener(this);
        orderDetailsRv = (RecyclerView) findViewById(R.id.order_details_rv);
        priceCountContainer = (LinearLayout) findViewById(R.id.price_count_container);
        serviceLayout = (LinearLayout) findViewById(R.id.service_ll);
        serviceLayout.setOnClickListener(this);
        callPhoneLayout = (LinearLayout) findViewById(R.id.call_phone_ll);
        callPhoneLayout.setOnClickListener(this);
        serverContainer = (LinearLayout) findViewById(R.id.server_container);
        orderNumberTv = (TextView) findViewById(R.id.order_number_tv);
        orderTimeTv = (TextView) findViewById(R.id.order_time_tv);
        orderBtn1 = (TextView) findViewById(R.id.order_btn1);
        orderBtn1.setOnClickListener(this);
        orderBtn2 = (TextView) findViewById(R.id.order_btn2);
        orderBtn2.setOnClickListener(this);
        orderBtn3 = (TextView) findViewById(R.id.order_btn3);
        orderBtn3.setOnClickListener(this);
        stateContainer1 = (RelativeLayout) findViewById(R.id.order_state_container1);
        stateTitleTv1 = (TextView) findViewById(R.id.order_state_title_tv1);
        statePriceTv1 = (TextView) findViewById(R.id.order_state_price_tv1);

        earnestContainer = (RelativeLayout) findViewById(R.id.order_earnest_container);
        earnestTv = (TextView) findViewById(R.id.earnest_tv);
        finalContainer = (RelativeLayout) findViewById(R.id.order_final_container);
        finalTv = (TextView) findViewById(R.id.final_tv);

        stateContainer2 = (RelativeLayout) findViewById(R.id.order_state_container2);
        stateTitleTv2 = (TextView) findViewById(R.id.order_state_title_tv2);
        statePriceTv2 = (TextView) findViewById(R.id.order_state_price_tv2);
        stateContainer3 = (RelativeLayout) findViewById(R.id.order_state_container3);
        stateTitleTv3 = (TextView) findViewById(R.id.order_state_title_tv3);
        statePriceTv3 = (TextView) findViewById(R.id.order_state_price_tv3);
        stateContainer4 = (RelativeLayout) findViewById(R.id.order_state_container4);
        stateTitleTv4 = (TextView) findViewById(R.id.order_state_title_tv4);
        statePriceTv4 = (TextView) findViewById(R.id.order_state_price_tv4);
        stateLine = findViewById(R.id.order_state_line);
        earnestRl=findViewById(R.id.order_state_earnest_rl);
        earnestTitleTv=findViewById(R.id.order_state_earnest_title_tv);
        earnestPriceTv=findViewById(R.id.order_state_earnest_price_tv);
        finalRl=findViewById(R.id.order_state_final_rl);
        finalTitleTv=findViewById(R.id.order_state_final_title_tv);
        finalPriceTv=findViewById(R.id.order_state_final_price_tv);
        orderDetailsRv.setLayoutManager(new MyLinearLayoutManager(this));
        goodsAdapter = new GoodsAdapter(this);
        goodsAdapter.setClickListener(this);
        orderDetailsRv.setAdapter(goodsAdapter);
        // ACTION_CALL dials straight away. onClick only shows this dialog after
        // checkCallPermission succeeds.
        confirmDialog = new ConfirmTipPopup.ConfirmTipBuilder(this)
                .setConfirmText("确认拨打")
                .setConfirmListener(
                        new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
    }

    @Override
    public void onClick(View view) {
        // The token is read on every click, so a login or logout elsewhere is seen without
        // reloading.
        String token = prefs.getString(PrefKeys.token);
        switch (view.getId()) {
            case R.id.order_btn1:
            case R.id.order_btn2:
            case R.id.order_btn3:
            case R.id.bottom_status_tv:
                handleButtonClick(view);
                break;
            case R.id.logistics_container:
                // The container only reacts when updateButtons has made it clickable, which
                // happens in states 303, 900 and 901.
                LogisticsActivity.start(this, orderDetails.getOrder_sn());
                break;
            case R.id.service_ll:
                // loadImInfo runs first, then the chat opens only if there is a token and imInfo
                // has an id. Otherwise a re-login prompt is shown.
                loadImInfo();
                if (!"".equals(token) && token != null && imInfo != null && imInfo.getId() != null) {
                    IMActivity.launch(this, LoginBean.generateBean(imInfo), orderDetails.getIm());
                } else {
                    new ConfirmTipPopup.ConfirmTipBuilder(OrderDetailsActivity.this)
                            .setMessage(getString(R.string.re_login))
                            .setConfirmListener(
                                    new SimpleCallback() {
                                        @Override
                                        public void onConfirm() {
                                            LoginActivity.startWithTarget(OrderDetailsActivity.this, true, ProductDetailsFragment.class);
                                        }
                                    }).show();
                }
                break;
            // Three checks come in order: a token, then a store phone number, then call
            // permission. Only then is the shared confirmDialog shown.
            case R.id.call_phone_ll:
                if (token != null && !"".equals(token)) {
                    if (telephone != null && !"".equals(telephone)) {
                        if (checkCallPermission(this)) {
                            confirmDialog.show();
                        }
                    } else {
                        Toast.makeText(this, "此商家暂未开通客服热线!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    new ConfirmTipPopup.ConfirmTipBuilder(OrderDetailsActivity.this)
                            .setMessage(getString(R.string.re_login))
                            .setConfirmListener(
                                    new SimpleCallback() {
                                        @Override
                                        public void onConfirm() {
                                            LoginActivity.startWithTarget(OrderDetailsActivity.this, true, ProductDetailsFragment.class);
                                        }
                                    }).show();
                }
                break;
            // Opens the store using the order's bid.
            case R.id.order_details_store_tv:
                BrandActivity.start(this, orderDetails.getBid());
                break;

        }
    }

    /**
     * The tag strings here must match those set in updateButtons exactly; a tag not listed falls
     * through and does nothing.
     */
    private void handleButtonClick(View view) {
        switch ((String) view.getTag()) {
            case "立即付款":
                requestData(149, new Object[]{orderDetails.getOrder_sn()});
                break;
            case "支付尾款":
                // State 304 goes to the confirm-order screen in presell "final" mode, while other
                // states request 517 and then go to the cashier through handleResponse.
                if (stateBean.getState().equals("304")) {
                    ConfirmOrderActivity.startWithPresell(OrderDetailsActivity.this, orderDetails.getOrder_sn(), "final");
                } else {
                    requestData(517, new Object[]{orderDetails.getOrder_sn()});
                }
                break;
            case "取消订单":
                // Cancellation is only sent after the user confirms.
                new ConfirmTipPopup.ConfirmTipBuilder(this)
                        .setMessage("是否取消订单")
                        .setConfirmListener(
                                new SimpleCallback() {
                                    @Override
                                    public void onConfirm() {
                                        requestData(81, new Object[]{orderDetails.getOrder_sn()});

                                    }
                                }).show();
                break;
            case "再次购买":
                requestData(8224, new Object[]{orderDetails.getOrder_sn()});
                break;
            case "确认收货":
                // This local builder shadows the confirmDialog field, so the call dialog is left
                // unchanged.
                ConfirmTipPopup.ConfirmTipBuilder confirmDialog = new ConfirmTipPopup.ConfirmTipBuilder(this);
                confirmDialog.setMessage("是否已收到货?");
                confirmDialog.setConfirmListener(
                        new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                requestData(68, new Object[]{orderDetails.getOrder_sn()});
                            }
                        });
                confirmDialog.show();
                break;
            case "查看物流":
                LogisticsActivity.start(this, orderDetails.getOrder_sn());
                break;
            case "延迟发货":
                handleDelay();
                break;
            case "评价晒单":
                CommentActivity.start(this, orderDetails.getOrder_sn(), OrderDetailsActivity.class);
                break;
            case "查看评价":
                CommentDetailsActivity.start(this, orderDetails.getOrder_sn());
                break;
            case "申请退款":
                RefundActivity.start(this, orderDetails.getOrder_sn());
                break;
        }
    }

    /**
     * Reads delayBean, which is only set when the order has delay data; the delay button only
     * appears in that case. Audit status "0" asks the user, while "1" and "2" only report the
     * earlier answer.
     */
    private void handleDelay() {
        String auditState = delayBean.getAudit_status();
        if (auditState.equals("0")) {
            new ConfirmTipPopup.ConfirmTipBuilder(this)
                    .setMessage("确认延迟发货" + delayBean.getDelay_day() + "天")
                    .setCancelText("拒绝")
                    .setConfirmText("同意")
                    .setConfirmListener(
                            new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    auditStatus = "1";
                                    requestData(518, new Object[]{orderDetails.getOrder_sn(), auditStatus});
                                }
                            }
                    )
                    .setCancelListener(
                            new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    auditStatus = "2";
                                    requestData(518, new Object[]{orderDetails.getOrder_sn(), auditStatus});
                                }
                            }
                    ).show();
        } else if (auditState.equals("1")) {
            Toast.makeText(this, "已同意延迟发货" + delayBean.getDelay_day() + "天", Toast.LENGTH_SHORT).show();
        } else if (auditState.equals("2")) {
            Toast.makeText(this, "已拒绝延迟发货", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.order_refund_tv:
                // The refund view's tag is "0" or another string, and this picks between the plain
                // after-sale start and the one with two extra true flags.
                String refund = (String) view.getTag();
                if (refund.equals("0")) {
                    AfterSaleActivity.start(this, goodsAdapter.getRidAt(position));
                } else {
                    AfterSaleActivity.startWithOptions(this, goodsAdapter.getRidAt(position), true, true);
                }
                break;
            case R.id.order_number_copy_tv:
                // Copies the order number as plain text labelled "订单号".
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("订单号", orderDetails.getOrder_sn()));
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            // Any other view id in a row opens the product page for that row's goods id.
            default:
                ProductDetailsActivity.start(this, goodsAdapter.getGoodsIdAt(position));
                break;
        }
    }

}
