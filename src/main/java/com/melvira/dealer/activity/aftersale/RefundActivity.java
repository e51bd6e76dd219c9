/*
 * Builds the refund request form for one order, identified by the order_sn extra. onCreate sends
 * 521 through the AfterSaleModel presenter. showRefundForm reveals the content, shows the brand,
 * gives the cause list to RefundCausePopup and keeps the merchant telephone and chat details. The
 * user picks a cause and enters a contact name and phone, and submit sends 530 once these pass its
 * checks. The 530 reply shows a tip and posts NavTarget events, and onDismissed closes the screen.
 * The phone and chat icons need a stored token; without one they offer a jump to LoginActivity.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.order.OrderDetailsActivity;
import com.melvira.dealer.activity.order.OrderFragment;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.aftersale.RefundBean;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.RegexUtils;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.aftersale.RefundCausePopup;
import com.zenvidex.imlib.ui.activity.IMActivity;

import org.greenrobot.eventbus.EventBus;

public class RefundActivity extends BaseActivity implements View.OnClickListener {

    private View contentView;
    private TextView brandNameTv;
    private ImageView phoneIv;
    private ImageView kefuIv;
    private RelativeLayout causeRl;
    private EditText contactNameEdt;
    private EditText contactPhoneEdt;
    private TextView submitTv;
    private String orderSn;
    private RefundCausePopup causeDialog;
    private TextView causeTv;
    /**
     * Starts empty, so submit refuses to send until the cause popup's callback sets an id.
     */
    private String causeId = "";
    private String contactName = "";
    private String contactPhone = "";
    /**
     * Merchant phone from the 521 reply; until that reply arrives it is null, and a tap on the
     * phone icon shows the no-hotline toast.
     */
    private String telephone;
    /**
     * Created only when checkCallPermission passes in bindViews, so each use checks it for null
     * first.
     */
    private ConfirmTipPopup.ConfirmTipBuilder callDialog;
    public static void start(Context context, String orderSn) {
        Intent starter = new Intent(context, RefundActivity.class);
        starter.putExtra("order_sn",orderSn);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_layout);
        // bindViews must run first: showRefundForm calls into causeDialog and callDialog. readIntent
        // must read orderSn before loadRefundForm sends 521.
        bindViews();
        readIntent();
        initPresenter();
        loadRefundForm();
    }

    private void loadRefundForm() {
        requestData(521,orderSn);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new AfterSaleModel(this);
        this.presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("order_sn");
    }

    private void bindViews() {
        contentView = findViewById(R.id.content);
        brandNameTv = (TextView) findViewById(R.id.refund_brand_name_tv);
        phoneIv = (ImageView) findViewById(R.id.refund_phone_iv);
        phoneIv.setOnClickListener(this);
        kefuIv = (ImageView) findViewById(R.id.refund_kefu_iv);
        kefuIv.setOnClickListener(this);
        causeTv = (TextView) findViewById(R.id.cause_tv);
        causeRl = (RelativeLayout) findViewById(R.id.choose_refund_cause_rl);
        contactNameEdt = (EditText) findViewById(R.id.contact_name_edt);
        contactPhoneEdt = (EditText) findViewById(R.id.contact_phone_edt);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        causeRl.setOnClickListener(this);
        causeDialog = new RefundCausePopup(this);
        causeDialog.setTitle("退款原因");
        causeDialog.setCallback(new SimpleCallback(){
            @Override
            public void onResult(Object result) {
               RefundBean.CauseBean cause = (RefundBean.CauseBean) result;
                if (cause!=null){
                    causeId = cause.getId();
                    causeTv.setText(cause.getName());
                }
            }
        });
        // Without call permission callDialog stays null, so after the token and telephone checks a
        // tap on the phone icon does nothing.
        if (checkCallPermission(this)) {
            callDialog = new ConfirmTipPopup.ConfirmTipBuilder(this)
                    .setConfirmText("确认拨打")
                    .setConfirmListener(new SimpleCallback(){
                        @Override
                        public void onConfirm() {
                            // ACTION_CALL dials at once, which is why it is only built after the
                            // permission check; telephone is read at confirm time, so the latest
                            // 521 value is used.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telephone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // The token is read again on every click, so it reflects whatever is stored at that
        // moment.
        String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            case R.id.refund_phone_iv:
                if (token == null || "".equals(token)) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(RefundActivity.this,true, ProductDetailsFragment.class);
                                }
                            }).show();
                }else {
                    if (telephone == null || "".equals(telephone)) {
                        Toast.makeText(this, "此商家暂未开通客服热线!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (callDialog != null) {
                        callDialog.show();
                    }
                }
                break;
            case R.id.refund_kefu_iv:
                // imInfo is checked right after the loadImInfo call; without a token or an imInfo
                // id, the re-login prompt appears instead of the chat.
                loadImInfo();
                if (token == null || "".equals(token)||imInfo == null || imInfo.getId() == null) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(RefundActivity.this,true, ProductDetailsFragment.class);
                                }
                            }).show();
                }else {
                    // The chat target comes from the 521 reply through refund.getIm(), and the
                    // user bean is built from imInfo by LoginBean.generateBean.
                    IMActivity.launch(this,LoginBean.generateBean(imInfo),refund.getIm());
                }
                break;
            case R.id.choose_refund_cause_rl:
                causeDialog.show(v);
                break;
            case R.id.submit_tv:
                submit();
                break;
        }
    }

    private void submit() {
        // Both fields are read before any check, so the stored values always match the screen at
        // submit time.
        contactName = contactNameEdt.getText().toString();
        contactPhone = contactPhoneEdt.getText().toString();
        if (causeId==null||"".equals(causeId)){
            Toast.makeText(this, "请选择退款原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // All spaces are removed from the name, so a name made only of spaces counts as empty; the
        // phone keeps its spaces and must pass RegexUtils.isPhoneNumber as typed.
        contactName = contactName.replace(" ","");
        if (contactName==null||"".equals(contactName)){
            Toast.makeText(this, "请输入联系人名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (contactPhone==null||"".equals(contactPhone)||!RegexUtils.isPhoneNumber(contactPhone)){
            Toast.makeText(this, "请输入正确的联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // Parameters are sent in this order: order number, cause id, name without spaces, phone.
        requestData(530,orderSn,causeId,contactName,contactPhone);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 521:
                showRefundForm(baseBean);
                break;
            case 530:
                newTipBuilder(baseBean.getMsg());
                // Two NavTarget events go out on the default EventBus, one naming
                // OrderDetailsActivity and one naming OrderFragment.
                EventBus.getDefault().post(new NavTarget(OrderDetailsActivity.class));
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));
                break;
        }
    }

    @Override
    public void onDismissed() {
        finish();
    }

    private RefundBean refund;
    private void showRefundForm(BaseBean<RefundBean> baseBean) {
        refund = baseBean.getResult();
        if (refund!=null){
            // The content and the submit button are made usable only for a non-null result; a null
            // result leaves the form as the layout defined it.
            submitTv.setClickable(true);
            contentView.setVisibility(View.VISIBLE);
            brandNameTv.setText(refund.getBrand());
            // The popup gets its cause list here; until then no data has been set on it.
            causeDialog.setData(refund.getCause());
            telephone = refund.getTelephone();
            if (callDialog != null) {
                // The call prompt names the number, for example 拨打 followed by the telephone
                // value; it is updated only when callDialog exists.
                callDialog.setMessage("拨打"+telephone);
            }
        }
    }
}
