/*
 * Shows one after-sale refund request, chosen by the "rid" intent extra, and lets the user cancel
 * it, edit or resubmit it, or open a customer-service chat. onCreate binds the views, creates an
 * AfterSaleController presenter and then requests the details. The reply comes back through
 * handleResponse, where showRefundInfo stores it in refundBean and sets texts and panel visibility
 * from its status and state. The click handlers read refundBean, so they depend on a details reply
 * having arrived first. A successful cancel requests the details again, so the same screen redraws
 * with the new status.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.RefundDetailsAdapter;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.RefundDetailsBean;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.controller.AfterSaleController;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.ui.activity.IMActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class RefundDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView statusTv, detailsTwoTv, timeTv, contentStatusTv, priceTv, defeatedTv, contentThreeTv, snTv, createdTv,
            causeTv, modifyTv, cancelTv, applyAgainTv;
    private ImageView kefuIv;
    private LinearLayout contentOneLl, contentTwoLl, twoBtnLl, defeatedLl, contentThreeLl;
    private RelativeLayout contentStatusRl;
    private RefundDetailsAdapter goodsAdapter;
    private RecyclerView goodsRv;
    /**
     * Latest details result. It stays null until a reply with a non-null result arrives, and both
     * onCashCoupon and onClick read it.
     */
    private RefundDetailsBean refundBean;
    /**
     * Refund id from the intent. It is sent with every details request, including the refresh
     * after a cancel.
     */
    private String refundId = "";

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        // Code 85 is the reply to requestRefundDetails and code 96 is the reply to the cancel
        // request sent from onClick.
        switch (requestCode) {
            case 85:
                showRefundInfo(bean);
                break;
            case 96:
                Toast.makeText(RefundDetailsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                // Fetch the details again so the panels are redrawn for the status that follows
                // the cancel.
                requestRefundDetails();
                break;
        }
    }

    private void showRefundInfo(BaseBean<RefundDetailsBean> bean) {
        refundBean = bean.getResult();
        // A reply without a result leaves every view as the previous render left it.
        if (refundBean == null) return;
        // The time view is made visible again first, because an earlier status-1 render may have
        // hidden it and the other branches only set its text.
        timeTv.setVisibility(View.VISIBLE);
        if (refundBean.getStatus().equals("1")) {//待处理
            statusTv.setText("请等待商家处理");
            contentStatusTv.setText("你已成功发起退款申请，请耐心等待商家处理。");
            detailsTwoTv.setText("如果商家拒接，或自主撤销申请后，可以再次发起退款申请。");

            // onCashCoupon returns an empty string once the three-day window has passed by at
            // least a minute, and the time line is then hidden instead of showing a blank value.
            String date = onCashCoupon();
            if (date.equals("")) timeTv.setVisibility(View.GONE);
            timeTv.setText(date);
            contentOneLl.setVisibility(View.VISIBLE);
            contentTwoLl.setVisibility(View.VISIBLE);
            twoBtnLl.setVisibility(View.VISIBLE);
            contentStatusRl.setVisibility(View.VISIBLE);
        } else if (refundBean.getStatus().equals("3")) {//已完成
            if (refundBean.getState().equals("4")) {//退款失败
                statusTv.setText("退款失败");
                // Appending "000" to the timestamp string multiplies it by 1000, the same
                // seconds-to-milliseconds step onCashCoupon does numerically with created.
                String str = DateUtils.format(refundBean.getModify() + "000", "yyyy-MM-dd HH:mm:ss");
                timeTv.setText(str);
                defeatedLl.setVisibility(View.VISIBLE);
                defeatedTv.setText(refundBean.getRemark());

                applyAgainTv.setVisibility(View.VISIBLE);
            } else if (refundBean.getState().equals("9")) {//退款成功
                statusTv.setText("退款成功");
                String str = DateUtils.format(refundBean.getModify() + "000", "yyyy-MM-dd HH:mm:ss");
                timeTv.setText(str);
                contentStatusTv.setText("退款金额");
                priceTv.setText("¥: " + refundBean.getMoney());
                contentThreeLl.setVisibility(View.VISIBLE);
                contentThreeTv.setText("金额将会往订单支付方式原路返还");

                contentStatusRl.setVisibility(View.VISIBLE);
            }
        } else if (refundBean.getStatus().equals("4")) {//已终止
            contentOneLl.setVisibility(View.GONE);
            contentTwoLl.setVisibility(View.GONE);
            twoBtnLl.setVisibility(View.GONE);
            statusTv.setText("撤销退款");
            contentStatusTv.setText("您已撤销本次退款申请");
            String str = DateUtils.format(refundBean.getModify() + "000", "yyyy-MM-dd HH:mm:ss");
            timeTv.setText(str);
            contentThreeLl.setVisibility(View.VISIBLE);
            contentThreeTv.setText("建议您和商家确认发货时间，避免后续产生误会");

            contentStatusRl.setVisibility(View.VISIBLE);
        }
        // These fields are filled for every status, including statuses that match no branch above.
        causeTv.setText("申请原因：" + refundBean.getCause());
        String str = DateUtils.format(refundBean.getCreated() + "000");
        createdTv.setText("申请时间：" + str);
        snTv.setText("退款单号：" + refundBean.getReturn_sn());
        // Each reply replaces the adapter's goods list.
        goodsAdapter.setItems(refundBean.getGoods());
    }

    /**
     * Builds a "days, hours, minutes left" label for a deadline three days after creation. created
     * is taken as seconds and scaled to milliseconds, and the current time is subtracted. For
     * example, 90,061,000 ms left gives 1 day, a remainder of 3,661,000 ms, then 1 hour and 1
     * minute. This method needs refundBean to be set already, so it is only called from
     * showRefundInfo.
     */
    public String onCashCoupon() {
        String strDate = "";
        Date currentDate = new Date();
        long startTime = Long.valueOf(refundBean.getCreated()) * 1000;
        long endTime = (60 * 60 * 24 * 3 * 1000);
        long residueTime = (startTime + endTime) - currentDate.getTime();

        long day = residueTime / (1000 * 60 * 60 * 24);
        long hour = (residueTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        long minute = (residueTime % (1000 * 60 * 60) / (1000 * 60));

        // After the deadline the remainder is negative and Java division truncates toward zero.
        // Once the remainder is a full minute or more past the deadline, at least one part is
        // negative, so the label stays empty.
        if (day >= 0 && hour >= 0 && minute >= 0)
            strDate = "还剩" + day + "天" + hour + "小时" + minute + "分";
        return strDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        // Views must be bound before initData. Otherwise a details reply would reach
        // showRefundInfo with null fields.
        bindViews();
        // The presenter must exist before initData calls requestData.
        initPresenter();
        initData();
        // Registered here and unregistered in onDestroy, so the bus does not keep delivering to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRedirectWithData(Class clas, String msg) {
        // A redirect aimed at this activity class closes the screen. Redirects aimed at any other
        // class are ignored.
        if (clas.equals(RefundDetailsActivity.class)) finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        refundId = getIntent().getStringExtra("rid");
        LogUtils.log(refundId);
        // Without a usable id no request is sent, and refundBean stays null.
        if (refundId != null && !refundId.equals("")) {
            requestRefundDetails();
        }
    }

    private void requestRefundDetails() {
        requestData(85, refundId);
    }

    @Override
    protected void initPresenter() {
        presenter = new AfterSaleController(this);
        presenter.setListener(this);
    }

    private void bindViews() {
        kefuIv = findViewById(R.id.refund_kefu);
        kefuIv.setOnClickListener(this);
        statusTv = findViewById(R.id.refund_status_tv);
        timeTv = findViewById(R.id.refund_time_tv);
        contentStatusTv = findViewById(R.id.refund_content_status_tv);
        priceTv = findViewById(R.id.refund_price_tv);
        contentOneLl = findViewById(R.id.refund_content_one);
        contentTwoLl = findViewById(R.id.refund_content_two);
        detailsTwoTv = findViewById(R.id.refund_details_two_tv);
        contentStatusRl = findViewById(R.id.refund_content_status);
        contentThreeLl = findViewById(R.id.refund_content_three);
        defeatedLl = findViewById(R.id.refund_defeated);
        defeatedTv = findViewById(R.id.refund_defeated_tv);
        contentThreeTv = findViewById(R.id.content_three_tv);

        goodsRv = findViewById(R.id.refund_details_rv);
        goodsRv.setLayoutManager(new MyLinearLayoutManager(this));
        goodsAdapter = new RefundDetailsAdapter(this);
        goodsRv.setAdapter(goodsAdapter);
        snTv = findViewById(R.id.refund_sn_tv);
        createdTv = findViewById(R.id.refund_created_tv);
        causeTv = findViewById(R.id.refund_cause_tv);
        modifyTv = findViewById(R.id.modif_apply_tv);
        modifyTv.setOnClickListener(this);
        cancelTv = findViewById(R.id.cancel_apply_tv);
        cancelTv.setOnClickListener(this);
        twoBtnLl = findViewById(R.id.refund_two_btn_ll);
        applyAgainTv = findViewById(R.id.refund_apply_again_tv);
        applyAgainTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_apply_tv:
                // Cancels by the id from the loaded details, not by the intent's refundId.
                requestData(96, refundBean.getId());
                break;
            case R.id.modif_apply_tv:
            case R.id.refund_apply_again_tv:
                // Editing and reapplying open the same form, and both pass the current order
                // number and refund id.
                Intent intent = new Intent(this, ApplyRefundActivity.class);
                intent.putExtra("order_sn", refundBean.getOrder_sn());
                intent.putExtra("rid", refundBean.getId());
                startActivity(intent);
                break;
            case R.id.refund_kefu:
                // imInfo is refreshed before it is checked below.
                loadImInfo();
                String token = prefs.getString(PrefKeys.token);
                // If the token is missing or empty, or if no IM info with an id is loaded, the
                // user is asked to log in again instead of opening the chat.
                if ("".equals(token) || token == null || imInfo == null || imInfo.getId() == null) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(RefundDetailsActivity.this,
                                            true, ProductDetailsFragment.class);
                                }
                            })
                            .show();
                } else if (refundBean != null) {
                    // The chat opens only once the details have loaded, because the target comes
                    // from refundBean.getIm().
                    IMActivity.launch(this, LoginBean.generateBean(imInfo), refundBean.getIm());
                }
                break;
        }
    }
}
