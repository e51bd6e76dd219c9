/*
 * Shows the audit form for one order and submits the chosen carrier and receiving address.
 * onCreate sends request 278 with the order number from the intent. showAudit fills the customer
 * block and runs selectFlow and selectReceiver, which store flowId and receiverId. Two
 * OrderAuditPopup instances share this activity as listener: tapping the carrier or the receiving
 * row fills one of them with the loaded list, and onResult reruns the matching selection
 * afterwards. Submit sends request 285 with orderSn, flowId and receiverId, and after the success
 * tip is dismissed the screen closes and posts NavTargets for four order screens.
 */
package com.melvira.dealer.activity.ordermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ordermanager.OrderAuditBean;
import com.melvira.dealer.listener.Callback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.OrderAuditPopup;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 订单审核
 */
public class OrderAuditActivity extends BaseActivity implements View.OnClickListener, Callback {

    private TextView customerLogisticsTv;
    private TextView customerNamePhoneTv;
    private TextView customerAddressTv;
    private TextView logisticsMethodTv;
    private TextView logisticsCompanyTv;
    private TextView receivingNameTv;
    private TextView receivingPhoneTv;
    private TextView receivingAddressTv;
    private RelativeLayout receivingContainer;
    private TextView cancelTv;
    private TextView submitTv;

    /**
     * Both popups report back through this activity's Callback methods. onResult tells them apart
     * by the int it receives, not by which popup sent it.
     */
    private OrderAuditPopup flowPicker;
    private OrderAuditPopup receiverPicker;
    private String orderSn;
    /**
     * Null until the 278 response arrives. The click handlers check it before opening either
     * popup.
     */
    private OrderAuditBean auditBean;
    /**
     * Ids are kept as strings, e.g. a tid of 7 is stored as "7", and are sent unchanged with
     * request 285.
     */
    private String flowId;
    private String receiverId;

    /**
     * The "order_sn" key must match the one readIntent reads.
     */
    public static void start(Context context, String orderSn) {
        Intent intent = new Intent(context, OrderAuditActivity.class);
        intent.putExtra("order_sn", orderSn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_audit_layout);
        // Views are bound before readIntent() and the presenter is created before request 278 goes
        // out, because that request carries orderSn.
        initViews();
        readIntent();
        initPresenter();
        loadAudit();
    }

    private void loadAudit() {
        requestData(278, orderSn);
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderManagerPresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("order_sn");
    }

    private void initViews() {
        customerLogisticsTv = (TextView) findViewById(R.id.customer_info_logistics_tv);
        customerNamePhoneTv = (TextView) findViewById(R.id.customer_name_phone_tv);
        customerAddressTv = (TextView) findViewById(R.id.customer_address_tv);
        logisticsMethodTv = (TextView) findViewById(R.id.logistics_method_tv);
        logisticsCompanyTv = (TextView) findViewById(R.id.logistics_company_tv);
        logisticsCompanyTv.setOnClickListener(this);
        receivingNameTv = (TextView) findViewById(R.id.receving_name_tv);
        receivingPhoneTv = (TextView) findViewById(R.id.receving_phone_tv);
        receivingAddressTv = (TextView) findViewById(R.id.receving_address_tv);
        receivingContainer = (RelativeLayout) findViewById(R.id.receving_container);
        receivingContainer.setOnClickListener(this);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        flowPicker = new OrderAuditPopup(this);
        receiverPicker = new OrderAuditPopup(this);
        flowPicker.setListener(this);
        receiverPicker.setListener(this);
    }

    @Override
    protected void handleResponse(int code, BaseBean result) {
        switch (code) {
            case 278:
                //获取订单审核成功
                showAudit(result);
                break;
            case 285:
                //提交订单审核成功
                newTipBuilder(result.getMsg())
                        .onDismiss(new BasePopupWindow.OnPopupDismissListener() {
                            @Override
                            public void onDismissed() {
                                // The screen finishes only when the tip is dismissed. The four
                                // posts then name the list, details, search and fragment classes.
                                finish();
                                EventBus.getDefault().post(new NavTarget(OrderManagerActivity.class));
                                EventBus.getDefault().post(new NavTarget(OrderManagerDetailsActivity.class));
                                EventBus.getDefault().post(new NavTarget(OrderManagerSearchActivity.class));
                                EventBus.getDefault().post(new NavTarget(OrderManagerFragment.class));
                            }
                        });
                break;
        }
    }

    private void showAudit(BaseBean<OrderAuditBean> result) {
        auditBean = result.getResult();
        OrderAuditBean.AddressBean address = auditBean.getAddress();
        // Consignee and mobile share one view, separated by three full-width spaces.
        customerNamePhoneTv.setText(address.getConsignee() + "　　　" + address.getMobile());
        customerAddressTv.setText(address.getRegion());
        // Carrier selection runs before receiver selection, and each sets only its own views and
        // id.
        selectFlow(auditBean.getFlow());
        selectReceiver(auditBean.getList());
    }

    private void selectReceiver(List<OrderAuditBean.ListBean> list) {
        // The first entry with is_default 1 wins: it is flagged selected, shown, and its id
        // stored, and the method returns, so later defaults are ignored. E.g. flags [0,1,1] show
        // entry 1.
        for (int i = 0; i < list.size(); i++) {
            OrderAuditBean.ListBean listBean = list.get(i);
            if (listBean.getIs_default() == 1) {
                listBean.setSelected(true);
                receivingNameTv.setText(listBean.getConsignee());
                receivingPhoneTv.setText(listBean.getMobile());
                receivingAddressTv.setText(listBean.getRegion());
                receiverId = listBean.getId() + "";
                return;
            }
        }
        // With no default, the first entry is shown and its id stored without setting its selected
        // flag. E.g. flags [0,0] show entry 0. An empty list shows the prompt text and leaves
        // receiverId as it was.
        if (list.size() > 0) {
            OrderAuditBean.ListBean listBean = list.get(0);
            receivingNameTv.setText(listBean.getConsignee());
            receivingPhoneTv.setText(listBean.getMobile());
            receivingAddressTv.setText(listBean.getRegion());
            receiverId = listBean.getId() + "";
        } else {
            receivingAddressTv.setText("请选择收货信息");
        }
    }

    /**
     * This follows the same default-first rule as selectReceiver(). An empty flow list leaves the
     * carrier and flowId unchanged.
     */
    private void selectFlow(List<OrderAuditBean.FlowBean> flow) {
        for (int i = 0; i < flow.size(); i++) {
            OrderAuditBean.FlowBean flowBean = flow.get(i);
            if (flowBean.getIs_default() == 1) {
                flowBean.setSelected(true);
                logisticsCompanyTv.setText(flowBean.getName());
                flowId = flowBean.getTid() + "";
                return;
            }
        }
        if (flow.size() > 0) {
            OrderAuditBean.FlowBean flowBean = flow.get(0);
            logisticsCompanyTv.setText(flowBean.getName());
            flowId = flowBean.getTid() + "";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_tv:
                submitAudit();
                break;
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.logistics_company_tv:
                // Nothing to pick from until the audit has loaded.
                if (auditBean == null) {
                    break;
                }
                // The popup is refilled from auditBean on every tap, then shown with the tapped
                // view.
                flowPicker.showFlowList(auditBean.getFlow());
                flowPicker.show(view);
                break;
            case R.id.receving_container:
                if (auditBean == null) {
                    break;
                }
                receiverPicker.showAddressList(auditBean.getList());
                receiverPicker.show(view);
                break;
        }
    }

    private void submitAudit() {
        // Sends the ids last stored by selectFlow and selectReceiver. The text in the views is not
        // read again.
        requestData(285, orderSn, flowId, receiverId);
    }

    /**
     * Confirmation needs no work here, because selection changes arrive through onResult.
     */
    @Override
    public void onConfirm() {
    }

    @Override
    public void onResult(Object msg) {
        // msg is unboxed as an int: 1 reruns the receiver selection, and any other value reruns
        // the carrier selection. Both reread is_default from the loaded lists, so the shown entry
        // is whichever has is_default 1 at that moment.
        int selectionMode = (int) msg;
        if (selectionMode == 1) {
            selectReceiver(auditBean.getList());
        } else {
            selectFlow(auditBean.getFlow());
        }
    }
}
