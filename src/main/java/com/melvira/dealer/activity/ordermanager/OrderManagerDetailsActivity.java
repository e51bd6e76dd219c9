/*
 * Shows one order's details to the dealer and runs the actions allowed in the order's current
 * state. The order serial number comes in the launch intent. loadDetails sends request 277, and
 * handleResponse routes each reply by its request code; the 277 reply goes to showDetails, which
 * fills the views and lets updateButtons pick the visible action buttons from the order's state
 * string. Button taps are dispatched by their displayed text, and most actions either open another
 * screen or send a request whose reply shows a message and reloads the details. detailsBean holds
 * the last loaded order, and most click handlers read from it.
 */
package com.melvira.dealer.activity.ordermanager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.activity.order.LogAdapter;
import com.melvira.dealer.activity.order.LogisticsActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.ordermanager.ChangePriceBean;
import com.melvira.dealer.bean.ordermanager.DelayBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerDetailsBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.ChangePriceDialog;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.TipsDialog;
import com.zenvidex.imlib.ui.activity.IMActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for views, as the item listener for the log list and as the
 * price-confirm listener for ChangePriceDialog, so all user input arrives in onClick, onItemClick
 * and onConfirm.
 */
public class OrderManagerDetailsActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, ChangePriceDialog.OnPriceConfirmListener {

    private TextView orderSourceTv, stateTv, keTv, oldConsigneeNameTv, oldConsigneePhoneTv, oldConsigneeAddressTv,
            newConsigneeNameTv, newConsigneePhoneTv, newConsigneeAddressTv, discountCouponPriceTv, freightPriceTv,
            totalTv, paidTv, incomeTv, massageTv, actionButton1, actionButton2, actionButton3, actionButton4;
    private ImageView oldConsigneePhoneIv;
    private RecyclerView orderManagerRv, logRv;
    private OrderGoodsAdapter goodsAdapter;
    private LogAdapter logAdapter;
    private RelativeLayout newAddressContainer;
    private LinearLayout serviceLl, callPhoneLl, serverContainer;
    private View contentView, btnContainer;
    /**
     * The last order returned for request 277, replaced on every reload; it is null until the
     * first reply arrives.
     */
    private OrderManagerDetailsBean detailsBean;
    /**
     * Serial number read from the intent; it is used for loading, logistics and delay requests,
     * while the other actions use the number inside detailsBean.
     */
    private String orderSn;
    private TipsDialog messageDialog;
    private ChangePriceDialog changePriceDialog;
    /**
     * Built once in initViews; showDetails resets its message to the current telephone on each
     * reload.
     */
    private ConfirmTipPopup.ConfirmTipBuilder callDialog;
    /**
     * Parsed from the order's delay text in updateButtons for state 300, and updated locally after
     * a delay audit reply.
     */
    private DelayBean delayBean;

    /**
     * True only when started through startFromReceiver with true; it makes leaving this screen
     * start MainActivity first.
     */
    private boolean fromReceiver;

    public static void startFromReceiver(Context context, String orderSn, boolean fromReceiver) {
        Intent intent = new Intent(context, OrderManagerDetailsActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("order_sn", orderSn);
        // This key must stay identical to the one read in readIntent(), or fromReceiver is always
        // false.
        intent.putExtra("form_recevier", fromReceiver);
        context.startActivity(intent);
    }

    public static void start(Context context, String orderSn) {
        Intent intent = new Intent(context, OrderManagerDetailsActivity.class);
        intent.putExtra("order_sn", orderSn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager_details_layout);

        // Views must exist before a reply fills them, and initPresenter runs before loadDetails so
        // a presenter is set when the first request goes out.
        initViews();
        readIntent();
        initPresenter();
        loadDetails();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRedirectWithData(Class cls, String msg) {
        // Reloads only when the redirect names this activity, which is the target the re-login
        // prompt in onClick passes to LoginActivity.startWithTarget.
        if (cls.equals(OrderManagerDetailsActivity.class)) {
            loadDetails();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    // loads the order details
    private void loadDetails() {
        // The reply comes back to handleResponse under the same code, 277, and is shown by
        // showDetails.
        requestData(277, new Object[]{orderSn});
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderManagerPresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("order_sn");
        fromReceiver = intent.getBooleanExtra("form_recevier", false);
    }

    @Override
    public void goBack(View v) {
        // When opened through startFromReceiver, MainActivity is started before finishing, so
        // closing this screen lands on the main screen.
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as goBack, so the back key and the back view behave alike.
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        btnContainer = findViewById(R.id.btn_container);

        orderSourceTv = (TextView) findViewById(R.id.order_source_tv);
        stateTv = (TextView) findViewById(R.id.order_state_tv);
        keTv = (TextView) findViewById(R.id.ke_tv);

        oldConsigneeNameTv = (TextView) findViewById(R.id.old_consignee_name_tv);
        oldConsigneePhoneTv = (TextView) findViewById(R.id.old_consignee_phone_tv);
        oldConsigneeAddressTv = (TextView) findViewById(R.id.old_consignee_address_tv);
        oldConsigneePhoneIv = (ImageView) findViewById(R.id.old_consignee_phone_iv);
        oldConsigneePhoneIv.setOnClickListener(this);

        newAddressContainer = (RelativeLayout) findViewById(R.id.new_address_container);
        newConsigneeNameTv = (TextView) findViewById(R.id.new_consignee_name_tv);
        newConsigneePhoneTv = (TextView) findViewById(R.id.new_consignee_phone_tv);
        newConsigneeAddressTv = (TextView) findViewById(R.id.new_consignee_address_tv);

        orderManagerRv = (RecyclerView) findViewById(R.id.order_manager_rv);
        orderManagerRv.setLayoutManager(new MyLinearLayoutManager(this));
        goodsAdapter = new OrderGoodsAdapter(this);
        orderManagerRv.setAdapter(goodsAdapter);

        discountCouponPriceTv = (TextView) findViewById(R.id.discount_coupon_price_tv);
        freightPriceTv = (TextView) findViewById(R.id.freight_price_tv);
        totalTv = (TextView) findViewById(R.id.total_tv);
        paidTv = (TextView) findViewById(R.id.paid_tv);
        serviceLl = (LinearLayout) findViewById(R.id.service_ll);
        serviceLl.setOnClickListener(this);
        callPhoneLl = (LinearLayout) findViewById(R.id.call_phone_ll);
        callPhoneLl.setOnClickListener(this);
        serverContainer = (LinearLayout) findViewById(R.id.server_container);

        massageTv = (TextView) findViewById(R.id.order_manager_details_massage_tv);
        logRv = (RecyclerView) findViewById(R.id.order_manager_details_log_rv);
        logRv.setLayoutManager(new MyLinearLayoutManager(this));
        logAdapter = new LogAdapter(this);
        logRv.setAdapter(logAdapter);
        // Clicks inside log rows reach onItemClick, which handles the order-number copy view.
        logAdapter.setClickListener(this);
        incomeTv = (TextView) findViewById(R.id.income_tv);

        actionButton1 = (TextView) findViewById(R.id.order_manager_details_btn_tv1);
        actionButton2 = (TextView) findViewById(R.id.order_manager_details_btn_tv2);
        actionButton3 = (TextView) findViewById(R.id.order_manager_details_btn_tv3);

        actionButton4 = (TextView) findViewById(R.id.order_manager_details_btn_tv4);

        actionButton1.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        actionButton3.setOnClickListener(this);
        actionButton4.setOnClickListener(this);

        messageDialog = new TipsDialog(this);
        changePriceDialog = new ChangePriceDialog(this);
        // Price confirmations come back through onConfirm(String, String).
        changePriceDialog.setListener(this);

    callDialog = new ConfirmTipPopup
            .ConfirmTipBuilder(this)
            .setConfirmText("确认拨打")
            .setConfirmListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    // The telephone is read when the user confirms, so it is the number from the
                    // latest loaded order.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detailsBean.getTelephone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
}

    @Override
    protected void handleResponse(int code, BaseBean result) {
        // Each case matches the code its request was sent with; codes with no case are ignored.
        switch (code) {
            case 277: // order details
                showDetails(result);
                break;
            case 275: // price data for the change price dialog
                showChangePrice(result);
                break;
            case 276: // price changed
                newTipBuilder(result.getMsg());
                changePriceDialog.dismiss();
                loadDetails();
                break;
            // Close transaction (279), refund (281) and confirm receipt (283) come from
            // confirmAction; each shows the server message, reloads the order and posts a
            // NavTarget naming OrderManagerFragment on EventBus.
            case 279:
            case 281:
            case 283:
                newTipBuilder(result.getMsg());
                loadDetails();
                EventBus.getDefault().post(new NavTarget(OrderManagerFragment.class));
                break;
            case 280: // order deleted
                // The activity finishes only after the tip popup is dismissed, so the deletion
                // message is seen before the screen closes.
                newTipBuilder(result.getMsg())
                        .onDismiss(new BasePopupWindow.OnPopupDismissListener() {
                            @Override
                            public void onDismissed() {
                                OrderManagerDetailsActivity.this.finish();
                                EventBus.getDefault().post(new NavTarget(OrderManagerFragment.class));
                            }
                        });
                break;
            case 282: // reminder sent
                // Builds a separate dialog with the left button hidden, so only a single confirm
                // button shows, rather than reusing messageDialog and its request-sending
                // listener.
                TipsDialog tipsDialog=new TipsDialog(this);
                tipsDialog.setLeftVisible(false);
                tipsDialog.setRightText("确定");
                tipsDialog.setMessage("催单成功，已提醒卖家进行发货，如有问题，可联系客服或者拨打客服电话！");
                tipsDialog.show();
                loadDetails();
                EventBus.getDefault().post(new NavTarget(OrderManagerFragment.class));
                break;
            case 287: // delay audit done
                // auditResult holds the choice sent from handleDelay ("1" agree, "2" refuse);
                // storing it in delayBean makes the next tap on the delay button show a toast
                // instead of asking again.
                delayBean.setAudit_status(auditResult);
                Toast.makeText(this, (auditResult.equals("1") ? "已同意延迟发货" + delayBean.getDelay_day() + "天" : "已拒绝延迟发货"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void showChangePrice(BaseBean<ChangePriceBean> result) {
        // The dialog is filled from the 275 reply before it is shown.
        changePriceDialog.setBean(result.getResult());
        changePriceDialog.show();
    }

    private void showDetails(BaseBean<OrderManagerDetailsBean> result) {
        detailsBean = result.getResult();
        orderSourceTv.setText(detailsBean.getIdentity().getTxt());
        OrderManagerDetailsBean.StateBean state = detailsBean.getState();
        stateTv.setText(state.getTxt());

        OrderManagerDetailsBean.AddressBean address = detailsBean.getAddress();
        oldConsigneeNameTv.setText(address.getConsignee());
        oldConsigneePhoneTv.setText(address.getMobile());
        oldConsigneeAddressTv.setText(address.getRegion());
        // Only states 300, 303 and 901 show the changed consignee block, though the change fields
        // below are filled in every state.
        if(state.getState().equals("300")||state.getState().equals("303")||state.getState().equals("901")){
            newAddressContainer.setVisibility(View.VISIBLE);
        } else {
            newAddressContainer.setVisibility(View.GONE);
        }
        OrderManagerDetailsBean.AddressBean change = detailsBean.getChange();
        newConsigneeNameTv.setText(change.getConsignee());
        newConsigneePhoneTv.setText(change.getMobile());
        newConsigneeAddressTv.setText(change.getRegion());

        goodsAdapter.setItems(detailsBean.getGoods());
        discountCouponPriceTv.setText("- ¥ " + detailsBean.getBenefit());
        freightPriceTv.setText("¥ " + detailsBean.getFreight());
        totalTv.setText("¥ " + detailsBean.getGoodsTotal());
        // paid = goods total + freight - discount
        Double amount = BigDecimalUtils.subtract(BigDecimalUtils.add(detailsBean.getGoodsTotal(), (detailsBean.getFreight()), 2) + "", detailsBean.getBenefit(), 2);
        paidTv.setText("¥"+BigDecimalUtils.format(amount));
        // An empty postscript hides the message line; the text is set either way.
        if (detailsBean.getPostscript().equals("")) {
            massageTv.setVisibility(View.GONE);
        } else {
            massageTv.setVisibility(View.VISIBLE);
        }
        massageTv.setText("留言：" + detailsBean.getPostscript());
        logAdapter.setItems(detailsBean.getLog());
        callDialog.setMessage("拨打"+detailsBean.getTelephone());
        // Buttons are chosen after detailsBean is stored, because updateButtons reads reminder,
        // delay and settlement from it.
        updateButtons(state.getState());
        // Content and buttons are made visible only once they are filled.
        contentView.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
    }

    private void updateButtons(String state) {
        // Each reload first resets the state colour and hides the income line and all four
        // buttons, so buttons from a previous state do not survive a change such as state 1 to
        // state 6.
        keTv.setVisibility(View.VISIBLE);
        stateTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));
        incomeTv.setVisibility(View.GONE);
        actionButton1.setVisibility(View.GONE);
        actionButton2.setVisibility(View.GONE);
        actionButton3.setVisibility(View.GONE);
        actionButton4.setVisibility(View.GONE);
        // The titles set here must match the labels in onClick exactly, because taps are
        // dispatched by button text.
        switch (state) {
            case "1":
                setButton(actionButton1, "关闭交易");
                setButton(actionButton2, "修改价格");
                setButton(actionButton3, "客户地址");
                actionButton2.setSelected(true);
                break;
            case "2":
                keTv.setVisibility(View.GONE);
                setButton(actionButton1, "退款");
                setButton(actionButton2, "审核");
                setButton(actionButton3, "客户地址");
                actionButton2.setSelected(true);
                stateTv.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case "300":
                setButton(actionButton1, "退款");
                // A reminder value of 1 shows the already-reminded title, which matches no case in
                // onClick, so tapping it does nothing.
                if (detailsBean.getReminder()==1) {
                    setButton(actionButton2, "已催单");
                }else {
                    setButton(actionButton2, "催单");
                }
                setButton(actionButton3, "客户地址");
                // An empty delay string shows no delay button; otherwise the string is parsed as
                // JSON with Gson into delayBean and the fourth button appears.
                if(!"".equals(detailsBean.getDelay())){
                String delay=detailsBean.getDelay();
                     delayBean = new com.google.gson.Gson().fromJson(delay, DelayBean.class);
                    setButton(actionButton4,"延迟发货");
                }
                actionButton2.setSelected(true);
                break;
            case "303":
                stateTv.setTextColor(getResources().getColor(R.color.mainColor));
                setButton(actionButton2, "确认收货");
                setButton(actionButton3, "查看物流");
                actionButton2.setSelected(true);
                break;
            case "901":
                // State 901 replaces the state text with a success icon background and shows the
                // settlement as order income.
                stateTv.setText("");
                stateTv.setBackground(getResources().getDrawable(R.drawable.icon_state_success));
                incomeTv.setText("订单收入：¥" + detailsBean.getSettlement());
                incomeTv.setVisibility(View.VISIBLE);
                setButton(actionButton2, "查看物流");
                actionButton2.setSelected(false);
                break;
            case "6":
            case "7":
            case "8":
                setButton(actionButton2, "删除");
                actionButton2.setSelected(false);
                break;
            default:
                break;
        }
    }

    public void setButton(TextView textView, String title) {
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is replaced on each call, so the dialog always sends the latest action; the
     * request goes out with the bean's order number only when the reported view is the left
     * button.
     */
    private void confirmAction(String msg, final int action) {
        messageDialog.setMessage(msg);
        messageDialog.setListener(new SimpleCallback() {
            @Override
            public void onResult(Object object) {
                if (((View) object).getId() == R.id.left_tv) {
                    requestData(action, new Object[]{detailsBean.getOrder_sn()});
                }
            }
        });
        messageDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The token is read on every click, though only the service branch uses it.
        String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            case R.id.service_ll:
                // loadImInfo is called before imInfo is checked; if the token is null or empty, or
                // imInfo or its id is null, a re-login prompt targets this activity, and otherwise
                // the chat opens with the order's IM value.
                loadImInfo();
                if ("".equals(token) || token == null || imInfo == null || imInfo.getId() == null) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(OrderManagerDetailsActivity.this, true, OrderManagerDetailsActivity.class);
                                }
                            })
                            .show();
                } else {
                    IMActivity.launch(this, LoginBean.generateBean(imInfo), detailsBean.getIm());
                }
                break;
            case R.id.call_phone_ll:
                // A missing or empty telephone shows a toast and stops; the confirm dialog appears
                // only when checkCallPermission returns true.
                if (detailsBean.getTelephone() == null || "".equals(detailsBean.getTelephone())) {
                    Toast.makeText(this, "此商家暂未开通客服热线!", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (checkCallPermission(this)) {
                    callDialog.show();
                }
                break;
            case R.id.old_consignee_phone_iv:
                // Dials the original consignee's mobile directly, with no confirm dialog, when
                // checkCallPermission returns true.
                if (checkCallPermission(this)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detailsBean.getAddress().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.order_manager_details_btn_tv1:
            case R.id.order_manager_details_btn_tv2:
            case R.id.order_manager_details_btn_tv3:
            case R.id.order_manager_details_btn_tv4:
                // Actions are dispatched by the displayed title, so one handler serves all four
                // buttons whatever position updateButtons gave each action.
                String title = ((TextView) v).getText().toString();
                switch (title) {
                    case "关闭交易":
                        confirmAction("关闭交易，订单取消后不可恢复，请确认！", 279);
                        break;
                    case "修改价格":
                        // Fetches price data first; the 275 reply opens ChangePriceDialog.
                        requestData(275, new Object[]{detailsBean.getOrder_sn()});
                        break;
                    case "客户地址":
                        ChangeAddressActivity.start(this, detailsBean.getOrder_sn());
                        break;
                    case "审核":
                        OrderAuditActivity.start(this, detailsBean.getOrder_sn());
                        break;
                    case "退款":
                        confirmAction("退款成功后，订单金额将会原路返还到原支付账户中，请确认是否退款！", 281);
                        break;
                    case "催单":
                        // Sent without confirmation; the 282 reply shows a dialog, reloads and
                        // posts a NavTarget.
                        requestData(282, new Object[]{detailsBean.getOrder_sn()});
                        break;
                    case "确认收货":
                        confirmAction("是否已收到货？", 283);
                        break;
                    case "删除":
                        confirmAction("是否删除该订单?删除成功后不可恢复!", 280);
                        break;
                    case "查看物流":
                        // Uses the intent's orderSn rather than the number in detailsBean.
                        LogisticsActivity.start(this, orderSn, true);
                        break;
                    case "延迟发货":
                        handleDelay();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set just before each 287 request, so handleResponse knows which choice was sent.
     */
    String auditResult;

    /**
     * Audit status "0" asks the user to agree (sends "1") or refuse (sends "2") a delay of the
     * given days; status "1" or "2" only shows the earlier outcome as a toast, and any other value
     * does nothing.
     */
    private void handleDelay() {
        String audit_status = delayBean.getAudit_status();
        if (audit_status.equals("0")) {
            new ConfirmTipPopup
                    .ConfirmTipBuilder(this)
                    .setMessage("确认延迟发货" + delayBean.getDelay_day() + "天")
                    .setCancelText("拒绝")
                    .setConfirmText("同意")
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            auditResult = "1";
                            requestData(287, new Object[]{orderSn, auditResult});
                        }
                    }).setCancelListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    auditResult = "2";
                    requestData(287, new Object[]{orderSn, auditResult});
                }
            }).show();
        } else if (audit_status.equals("1")) {
            Toast.makeText(this, "已同意延迟发货" + delayBean.getDelay_day() + "天", Toast.LENGTH_SHORT).show();
        } else if (audit_status.equals("2")) {
            Toast.makeText(this, "已拒绝延迟发货", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfirm(String totalPrice, String freight) {
        // Returns without a request if either value is null; otherwise the 276 reply dismisses the
        // dialog and reloads.
        if (freight == null || totalPrice == null) {
            return;
        }
        requestData(276, detailsBean.getOrder_sn(), totalPrice, freight);
    }

    @Override
    public void onItemClick(View v, int pos) {
        switch (v.getId()) {
            // Only the copy view in a log row reacts; it puts the order serial number on the
            // clipboard whatever the row position.
            case R.id.order_number_copy_tv:
                ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("订单号", detailsBean.getOrder_sn()));
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
