/*
 * Loads the refund details of one order and submits a refund request with a typed reason. onCreate
 * wires the views and sets an AfterSaleController as presenter. It then reads the order number and
 * refund id from the launching intent and sends request 82, whose reply fills the goods list and
 * the amount. Tapping confirm sends request 83 with the reason, order number and refund id. Its
 * reply closes the screen and posts two NavTarget events, one for the order list and one for the
 * refund details.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.RefundGoodsAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ConfirmRefundBean;
import com.melvira.dealer.bean.RefundBean;
import com.melvira.dealer.controller.AfterSaleController;
import com.melvira.dealer.order.OrderFragment;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.MyLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView refundList;
    private TextView priceText;
    private LinearLayout refundLayout;
    private EditText reasonEdit;  // 退款原因
    private TextView confirmButton;
    private RefundGoodsAdapter refundAdapter;

    /**
     * Filled from the launching intent in loadRefundInfo and reused by the submit request and the
     * second navigation event.
     */
    private String orderSn = "";
    /**
     * Never null once loadRefundInfo has run, because a missing "rid" extra becomes an empty
     * string.
     */
    private String refundId = "";
    private String reason = "";


    @Override
    protected void handleResponse(int code, BaseBean bean) {
        switch (code) {
            case 83: {
                //提交退款结果
                onRefundConfirmed(bean);

                // Posted after onRefundConfirmed has already requested finish; the second event
                // carries orderSn along with the details target class.
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));
                EventBus.getDefault().post(new NavTarget(RefundDetailsActivity.class, orderSn));
            }
            break;
            case 82: {
                //退款详情
                showRefundInfo(bean);

            }
            break;
            default:
                break;
        }
    }

    private void onRefundConfirmed(BaseBean<ConfirmRefundBean> bean) {
        ConfirmRefundBean result = bean.getResult();
        result.getId();
        String msg = bean.getMsg();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * The goods list is replaced only when the reply has at least one item, so a null or empty
     * list leaves the adapter as it was. The amount is always shown, e.g. money 12.5 becomes
     * "¥12.5".
     */
    private void showRefundInfo(BaseBean<RefundBean> bean) {
        RefundBean refundBean = bean.getResult();
        List<RefundBean.GoodsBean> goodsBeans = refundBean.getGoods();
        if ((goodsBeans != null && goodsBeans.size() != 0)) {
            refundAdapter.setItems(goodsBeans);
        }
        priceText.setText("¥" + refundBean.getMoney());

    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);

        // Views and presenter must exist before loadRefundInfo, because requestData shows the
        // loading dialog and dispatches through the presenter.
        initViews();
        initPresenter();
        loadRefundInfo();
    }

    private void loadRefundInfo() {

        Intent intent = getIntent();
        orderSn = intent.getStringExtra("order_sn");
        refundId = intent.getStringExtra("rid");
        if (refundId == null) {
            refundId = "";
        }

        requestData(82, orderSn, refundId);
    }

    @Override
    protected void initPresenter() {
        presenter = new AfterSaleController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        refundList = (RecyclerView) findViewById(R.id.refund_rv);
        refundAdapter = new RefundGoodsAdapter(this);
        refundList.setLayoutManager(new MyLinearLayoutManager(this));
        refundList.setAdapter(refundAdapter);
        priceText = (TextView) findViewById(R.id.tuikian_price_tv);
        refundLayout = (LinearLayout) findViewById(R.id.tuikuan_ll);
        reasonEdit = (EditText) findViewById(R.id.shouhou_details_spec_edt);
        confirmButton = (TextView) findViewById(R.id.shouhou_confirm_tv);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shouhou_confirm_tv:
                reason = reasonEdit.getText().toString();
                // An empty reason stops here with a toast, so request 83 is never sent without
                // one.
                if (reason == null || reason.equals("")) {
                    Toast.makeText(this, "请填写退款原因", Toast.LENGTH_SHORT).show();

                    return;
                }
                // The argument order differs from request 82: the reason comes first, then the
                // order number and the refund id.
                requestData(83, reason, orderSn, refundId);
                break;
            default:
                break;
        }
    }
}
