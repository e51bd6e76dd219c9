/*
 * Shows one after-sale return or exchange request and lets the buyer act on it. onCreate binds the
 * views, creates the AfterSaleController, reads the ids from the intent and sends request 103.
 * handleResponse routes each reply by its request code, and the 103 reply is stored in detailsBean
 * and drawn by showDetails, which picks the visible sections from the status, state and rstatus
 * strings. Click handlers then read detailsBean to send a cancel (105), logistics (144) or
 * receipt-confirmation (104) request, and each of these replies only shows the server's message.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.AfterSaleDetailsAdapter;
import com.melvira.dealer.adapter.PictureAdapter;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.AfterSaleDetailsBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.controller.AfterSaleController;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.popup.ConfirmTipPopup;

import java.util.List;

/**
 * 功能：售后申请单详情；退货申请单详情；换货申请单详情；
 * 备注：售后用到
 */
public class AfterSaleDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView kefuIcon; //客服
    private TextView refundStatusText, refundTimeText; //售后状态，日期
    private TextView contentStatusText, priceText; //退款状态，退货退款金额
    private RelativeLayout contentStatusLayout; //内容状态布局
    private TextView defeatedText; //失败原因
    private LinearLayout defeatedLayout; //失败布局
    private LinearLayout contentOneLayout, contentTwoLayout, contentThreeLayout; //内容布局one,two,three
    private TextView contentThreeText; //内容three
    private RecyclerView imagesRecycler, detailsRecycler; //图片布局，多种商品的recyclerview
    private PictureAdapter imageAdapter; //图片适配器
    private AfterSaleDetailsAdapter goodsAdapter; //商品以及售后信息适配器
    private LinearLayout pictureLayout; //图片布局
    private TextView pictureText; //图片张数
    private TextView statusText; //售后类型
    private LinearLayout deliverLayout, deliveryLayout; //物流布局，商家发货后的布局
    private TextView tipText; //填写信息提示
    private TextView refundSnText, createdText; //申请单号，申请时间
    private TextView causeText; //申请原因
    private TextView modifyApplyText, cancelApplyText; //修改申请，撤销申请
    private LinearLayout twoButtonLayout; //两个按钮布局
    private TextView confirmText; //确认提交物流信息
    private TextView applyAgainText; //再次申请
    private EditText logisticsCompanyInput, logisticsNoInput; //物流公司，物流单号
    private TextView confirmDeliveryText; //确认收货
    private TextView deliveryCompanyText, deliveryNoText; //物流公司,物流单号
    /**
     * Null until the 103 reply arrives. showDetails fills it, and the actions in onClick and
     * submitLogistics read its id, type, goods or IM value.
     */
    private AfterSaleDetailsBean detailsBean;
    /**
     * refundId comes from the "rid" extra and is the only argument of the details request. orderSn
     * comes from "order_sn" and is only forwarded to AfterSaleActivity.
     */
    private String refundId, orderSn;

    /**
     * Puts only the "rid" extra, so a screen started this way has a null orderSn to forward when
     * the buyer applies again.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, AfterSaleDetailsActivity.class);
        intent.putExtra("rid", id);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {

        // Each case matches the code that was passed to requestData. 103 draws the details, while
        // 104, 144 and 105 only show the reply's message through newTipBuilder.
        switch (requestCode) {
            case 103: //售后详情
                showDetails(baseBean);
                break;

            case 104: //确认收货
                newTipBuilder(baseBean.getMsg());
                break;

            case 144: //提交物流信息
                newTipBuilder(baseBean.getMsg());
                break;

            case 105: //撤销申请
                newTipBuilder(baseBean.getMsg());
                break;
        }

    }


    /**
     * Ends the activity whenever this callback fires; nothing here reloads the details first.
     */
    @Override
    public void onDismissed() {
        finish();
    }

    private void showDetails(BaseBean result) {
        detailsBean = (AfterSaleDetailsBean) result.getResult();
        String type;
        if (detailsBean != null) {
            // Any type other than "1" counts as an exchange, so both the label and the later
            // "waiting for buyer" text use 换货 for it.
            type = detailsBean.getType().equals("1") ? "退货" : "换货";
            statusText.setText(detailsBean.getType().equals("1") ? "售后类型:退货" : "售后类型:换货");
            // Three top-level branches on status. "1" and "3" read state and then rstatus, and "4"
            // shows the withdrawn text. Any other status fills only the common fields at the end.
            if (detailsBean.getStatus().equals("1")) {
                if (detailsBean.getState().equals("3")) {  //等待商家处理
                    refundStatusText.setText("等待商家处理");
                    contentStatusLayout.setVisibility(View.VISIBLE);
                    contentOneLayout.setVisibility(View.VISIBLE);
                    contentTwoLayout.setVisibility(View.VISIBLE);
                    twoButtonLayout.setVisibility(View.VISIBLE);
                    // Countdown example: created is in seconds, so ×1000 gives ms, and the
                    // deadline is 72 h later (259,200,000 ms, which fits an int). Ten hours after
                    // creation, the remaining 223,200,000 ms gives day 2, hour 14 and minute 0,
                    // shown as 还剩2天14小时0分.
                    long c = Long.valueOf(detailsBean.getCreated()) * 1000;   //申请时间
                    long dTime = c + 72 * 60 * 60 * 1000;   //72个小时后到期时间
                    long time = dTime - System.currentTimeMillis(); //当前时间与72个小时的时间差
                    long day = time / (1000 * 60 * 60 * 24); //得到天数
                    long hour = (time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60); //得到小时
                    long minute = (time % (1000 * 60 * 60)) / (1000 * 60); //得到分
                    // Past the deadline the difference is negative, and Java's truncating division
                    // and remainder make each part zero or negative. Any negative part hides the
                    // countdown view; its text is still set below.
                    if (day < 0 || hour < 0 || minute < 0) {
                        refundTimeText.setVisibility(View.GONE);
                    }
                    refundTimeText.setText("还剩" + day + "天" + hour + "小时" + minute + "分");
                }
                // This check is separate from the state "3" block above, so state "3" also reaches
                // the else branch, where only state "9" changes anything.
                if (detailsBean.getState().equals("4")) { //售后失败
                    refundStatusText.setText("售后失败");
                    // Appending "000" to the seconds string turns it into a millisecond value as
                    // text, the same scaling as the ×1000 used for the countdown.
                    refundTimeText.setText(DateUtils.format(detailsBean.getModify() + "000", "yyyy-MM-dd HH:mm:ss"));
                    defeatedLayout.setVisibility(View.VISIBLE);
                    defeatedText.setText(detailsBean.getRemark());
                } else {
                    // With state "9", rstatus picks the stage. "1" asks for the buyer's shipping
                    // details, "2" and "3" wait on the merchant, "4" shows the merchant's
                    // shipment, and "9" shows success. Other values change nothing.
                    if (detailsBean.getState().equals("9")) {
                        if (detailsBean.getRstatus().equals("1")) { //state=9,rstatus=1,填写物流信息.
                            refundStatusText.setText("等待买家" + type);
                            // The logistics inputs and the submit button shown here feed
                            // submitLogistics, which sends request 144.
                            deliverLayout.setVisibility(View.VISIBLE);
                            tipText.setVisibility(View.VISIBLE);
                            refundTimeText.setVisibility(View.GONE);
                            tipText.setText("请填写相关售后物流信息");
                            confirmText.setVisibility(View.VISIBLE);
                        } else {
                            if (detailsBean.getRstatus().equals("2")) {   //state=9,rstatus=2等待商家收货
                                refundStatusText.setText("售后申请已通过审核");
                                tipText.setVisibility(View.VISIBLE);
                                tipText.setText("待商家确认收货");
                                refundTimeText.setVisibility(View.GONE);
                                contentStatusLayout.setVisibility(View.VISIBLE);
                                contentOneLayout.setVisibility(View.VISIBLE);
                                contentTwoLayout.setVisibility(View.VISIBLE);
                            } else if (detailsBean.getRstatus().equals("3")) { //等待商家重新发货
                                refundStatusText.setText("售后申请已通过审核");
                                tipText.setVisibility(View.VISIBLE);
                                tipText.setText("待商家重新发货");
                                refundTimeText.setVisibility(View.GONE);
                                contentStatusLayout.setVisibility(View.VISIBLE);
                                contentOneLayout.setVisibility(View.VISIBLE);
                                contentTwoLayout.setVisibility(View.VISIBLE);
                            } else if (detailsBean.getRstatus().equals("4")) { //商家已发货
                                refundStatusText.setText("商家已发货");
                                String shippedDate = DateUtils.format(detailsBean.getModify() + "000", "yyyy-MM-dd HH:mm:ss");
                                refundTimeText.setText(shippedDate);
                                // Shows the merchant's carrier and tracking number, plus the
                                // confirm-receipt button that sends request 104 once the user
                                // confirms the popup.
                                deliveryLayout.setVisibility(View.VISIBLE);
                                deliveryCompanyText.setText(detailsBean.getOut_shipping_name());
                                deliveryNoText.setText(detailsBean.getOut_invoice_no());
                                confirmDeliveryText.setVisibility(View.VISIBLE);
                            } else  //售后成功
                            if (detailsBean.getRstatus().equals("9")) {
                                refundStatusText.setText("售后成功");
                                refundTimeText.setVisibility(View.VISIBLE);
                                refundTimeText.setText(DateUtils.format(detailsBean.getAudit_time() + "000", "yyyy-MM-dd HH:mm:ss"));
                                contentThreeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                // Status "3" has the same states, but its state "9" branch has no rstatus "3" or
                // "4" stage, and its texts say 退货 whatever the request type.
                if (detailsBean.getStatus().equals("3")) {
                    if (detailsBean.getState().equals("4")) {
                        refundStatusText.setText("售后失败");
                        // A modify value of "0" hides the failure-reason layout, but the reason
                        // text and the formatted time are still set.
                        if (detailsBean.getModify().equals("0")) {
                            defeatedLayout.setVisibility(View.GONE);
                        } else {
                            defeatedLayout.setVisibility(View.VISIBLE);
                        }
                        refundTimeText.setText(DateUtils.format(detailsBean.getModify() + "000", "yyyy-MM-dd HH:mm:ss"));
                        defeatedText.setText(detailsBean.getRemark());
                    } else {
                        if (detailsBean.getState().equals("9")) {
                            if (detailsBean.getRstatus().equals("1")) {
                                refundStatusText.setText("等待买家退货");
                                deliverLayout.setVisibility(View.VISIBLE);
                                tipText.setVisibility(View.VISIBLE);
                                refundTimeText.setVisibility(View.GONE);
                                tipText.setText("请填写相关退货物流信息");
                                confirmText.setVisibility(View.VISIBLE);
                            } else if (detailsBean.getRstatus().equals("2")) {
                                refundStatusText.setText("售后申请已通过审，待商家确认收货");
                                contentStatusLayout.setVisibility(View.VISIBLE);
                                contentOneLayout.setVisibility(View.VISIBLE);
                                contentTwoLayout.setVisibility(View.VISIBLE);
                            } else if (detailsBean.getRstatus().equals("9")) { //售后成功
                                refundStatusText.setText("售后成功");
                                refundTimeText.setVisibility(View.VISIBLE);
                                refundTimeText.setText(DateUtils.format(detailsBean.getAudit_time() + "000", "yyyy-MM-dd HH:mm:ss"));
                                contentThreeLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // A withdrawn request shows its modify time and a fixed message in content
                    // area three.
                    if (detailsBean.getStatus().equals("4")) { //申请撤销
                        refundStatusText.setText("撤销售后申请");
                        refundTimeText.setVisibility(View.VISIBLE);
                        refundTimeText.setText(DateUtils.format(detailsBean.getModify() + "000", "yyyy-MM-dd HH:mm:ss"));
                        contentThreeLayout.setVisibility(View.VISIBLE);
                        contentThreeText.setText("您已撤销本次售后申请");
                    }
                }
            }
            // These common fields are filled for every status, after the status-specific branches.
            refundSnText.setText("申请单号:" + detailsBean.getReturn_sn());
            causeText.setText("申请原因:" + detailsBean.getCause());
            String createdTime = DateUtils.formatDate(detailsBean.getCreated() + "000");
            createdText.setText("申请时间:" + createdTime);
            List<AfterSaleDetailsBean.GoodsBean> detailsBeen = detailsBean.getGoods();
            // The goods list goes to the adapter as returned, even when null.
            goodsAdapter.setItems(detailsBeen);
            if (detailsBeen != null && detailsBeen.size() != 0) {
                // Only the first goods item's images are shown as proof pictures, so three images
                // give 凭证图片(3). With no goods at all, the picture layout keeps whatever visibility
                // it already had.
                if (detailsBeen.get(0).getImgs() != null && detailsBeen.get(0).getImgs().size() != 0) {
                    pictureLayout.setVisibility(View.VISIBLE);
                    pictureText.setText("凭证图片(" + detailsBeen.get(0).getImgs().size() + ")");
                    imageAdapter.setItems(detailsBeen.get(0).getImgs());
                } else {
                    pictureLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_details);
        // Views must exist before the request, and the extras must be read (readIntent) before
        // loadDetails sends refundId.
        initViews();
        initPresenter();
        readIntent();
        loadDetails();
    }

    /**
     * 103 is the request code that handleResponse maps back to showDetails.
     */
    private void loadDetails() {
        requestData(103, refundId);
    }

    private void readIntent() {
        Intent intent = getIntent();
        refundId = intent.getStringExtra("rid");
        orderSn = intent.getStringExtra("order_sn");
    }


    @Override
    protected void initPresenter() {
        // Registers this activity as the controller's listener right after creating it.
        presenter = new AfterSaleController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        kefuIcon = (ImageView) findViewById(R.id.after_sale_kefu);
        kefuIcon.setOnClickListener(this);
        refundStatusText = (TextView) findViewById(R.id.refund_status_tv);
        refundTimeText = (TextView) findViewById(R.id.refund_time_tv);
        contentStatusText = (TextView) findViewById(R.id.refund_content_status_tv);
        priceText = (TextView) findViewById(R.id.refund_price_tv);
        contentStatusLayout = (RelativeLayout) findViewById(R.id.refund_content_status);
        defeatedText = (TextView) findViewById(R.id.refund_defeated_tv);
        defeatedLayout = (LinearLayout) findViewById(R.id.refund_defeated);
        contentOneLayout = (LinearLayout) findViewById(R.id.refund_content_one);
        contentTwoLayout = (LinearLayout) findViewById(R.id.refund_content_two);
        contentThreeText = (TextView) findViewById(R.id.content_three_tv);
        contentThreeLayout = (LinearLayout) findViewById(R.id.refund_content_three);
        detailsRecycler = (RecyclerView) findViewById(R.id.refund_details_rv);
        // Goods rows use a linear list, while the proof images use a three-column grid.
        detailsRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        goodsAdapter = new AfterSaleDetailsAdapter(this);
        detailsRecycler.setAdapter(goodsAdapter);
        imagesRecycler = (RecyclerView) findViewById(R.id.after_sale_details_rv);
        imagesRecycler.setLayoutManager(new MyGridLayoutManager(this, 3));
        imageAdapter = new PictureAdapter(this);
        imagesRecycler.setAdapter(imageAdapter);
        pictureLayout = (LinearLayout) findViewById(R.id.after_sale_details_picture_ll);
        pictureText = (TextView) findViewById(R.id.after_sale_details_picture_tv);
        statusText = (TextView) findViewById(R.id.after_sale_status_tv);
        deliverLayout = (LinearLayout) findViewById(R.id.after_sale_deliver_ll);
        deliveryLayout = (LinearLayout) findViewById(R.id.after_sale_delivery_ll);
        deliveryCompanyText = (TextView) findViewById(R.id.after_sale_delivery_company_tv);
        deliveryNoText = (TextView) findViewById(R.id.after_sale_delivery_no_tv);
        tipText = (TextView) findViewById(R.id.after_sale_title_ps_tv);
        logisticsCompanyInput = (EditText) findViewById(R.id.after_sale_logistics_company_edt);
        logisticsNoInput = (EditText) findViewById(R.id.after_sale_logistics_no_edt);
        refundSnText = (TextView) findViewById(R.id.refund_sn_tv);
        createdText = (TextView) findViewById(R.id.refund_created_tv);
        causeText = (TextView) findViewById(R.id.refund_cause_tv);
        // Modify and apply-again share one click path. Cancel, submit and confirm-receipt each
        // send their own request code.
        modifyApplyText = (TextView) findViewById(R.id.modif_apply_tv);
        modifyApplyText.setOnClickListener(this);
        cancelApplyText = (TextView) findViewById(R.id.cancel_apply_tv);
        cancelApplyText.setOnClickListener(this);
        twoButtonLayout = (LinearLayout) findViewById(R.id.refund_two_btn_ll);
        confirmText = (TextView) findViewById(R.id.after_sale_confirm_tv);
        confirmText.setOnClickListener(this);
        applyAgainText = (TextView) findViewById(R.id.after_sale_apply_again_tv);
        applyAgainText.setOnClickListener(this);
        confirmDeliveryText = (TextView) findViewById(R.id.after_sale_confirm_delivery_tv);
        confirmDeliveryText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.after_sale_kefu: //联系客服
                // imInfo is checked right after loadImInfo(). The chat opens only with a non-empty
                // token and an IM user id; otherwise a popup offers to log in again, targeting
                // ProductDetailsFragment.
                loadImInfo();
                String token = prefs.getString(PrefKeys.token);
                if (!"".equals(token) && null != token && null != imInfo && null != imInfo.getId()) {
                    com.zenvidex.imlib.ui.activity.IMActivity.launch(this, LoginBean.generateBean(imInfo), detailsBean.getIm());
                } else {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login)).setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(AfterSaleDetailsActivity.this, true, ProductDetailsFragment.class);
                        }
                    }).show();
                }
                break;

            case R.id.modif_apply_tv:
            case R.id.after_sale_apply_again_tv: //再次申请
                // Reopens the application form for the first goods item, with the order number and
                // the same return/exchange type as this request.
                String id = detailsBean.getGoods().get(0).getId();
                String type = detailsBean.getType();
                Intent intent = new Intent(this, AfterSaleActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("order_sn", orderSn);
                intent.putExtra("type", type);
                startActivity(intent);
                break;

            case R.id.cancel_apply_tv: //撤销申请
                new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage("是否撤销申请?").setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        // Withdrawal sends the id from the loaded details, not the rid extra.
                        requestData(105, detailsBean.getId());
                        super.onConfirm();
                    }
                }).show();
                break;

            case R.id.after_sale_confirm_tv: //确认提交物流信息
                submitLogistics();
                break;

            case R.id.after_sale_confirm_delivery_tv: //确认收货
                new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage("是否确认收货?").setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        // Request 104 goes out with the details id only after the user confirms
                        // the popup.
                        requestData(104, detailsBean.getId());
                    }
                }).show();
        }
    }

    /**
     * Both fields must be non-empty and the tracking number must be at least 6 characters long.
     * "12345" gets the wrong-number toast, while "123456" sends request 144 with the company, the
     * number and the details id. Input is not trimmed, so spaces count.
     */
    private void submitLogistics() {
        String company = logisticsCompanyInput.getText().toString();
        String trackingNo = logisticsNoInput.getText().toString();
        if (!"".equals(company) && !"".equals(trackingNo)) {
            if (!(trackingNo.length() < 6)) {
                requestData(144, company, trackingNo, detailsBean.getId());
            } else {
                Toast.makeText(this, "请输入正确的物流单号!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请填写物流信息", Toast.LENGTH_SHORT).show();
        }
    }
}
