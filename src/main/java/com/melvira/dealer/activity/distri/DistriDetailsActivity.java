/*
 * Read-only statistics screen for one distributor. onCreate binds the views, sets up a
 * DistriRequest presenter, then sends request 793 with the id extra. The reply comes back through
 * handleResponse, and showDetails writes each figure into its label.
 */
package com.melvira.dealer.activity.distri;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.distri.DistriDetailsBean;

public class DistriDetailsActivity extends BaseActivity {
    private TextView nameTv;
    private TextView accountTv;
    private TextView todayOrderTv;
    private TextView todaySaleTv;
    private TextView orderTotalTv;
    private TextView totalSaleTv;
    private TextView extractTv;
    private TextView waitExtractTv;
    private TextView waitSettleTv;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DistriDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distri_details_layout);

        bindViews();
        initPresenter();
        loadDetails();
    }

    @Override
    protected void initPresenter() {
        presenter = new DistriRequest(this);
        presenter.setListener(this);
    }

    private void loadDetails() {
        // The id comes from start; a missing extra yields null here, which is passed on unchanged.
        String id = getIntent().getStringExtra("id");
        requestData(793, id);
    }

    private void bindViews() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        accountTv = (TextView) findViewById(R.id.account_tv);
        todayOrderTv = (TextView) findViewById(R.id.today_order_tv);
        todaySaleTv = (TextView) findViewById(R.id.today_sale_tv);
        orderTotalTv = (TextView) findViewById(R.id.order_total_tv);
        totalSaleTv = (TextView) findViewById(R.id.total_sale_tv);
        extractTv = (TextView) findViewById(R.id.extract_tv);
        waitExtractTv = (TextView) findViewById(R.id.wait_extract_tv);
        waitSettleTv = (TextView) findViewById(R.id.wait_settle_tv);
    }

    @Override
    protected void handleResponse(int responseCode, BaseBean response) {
        // Only 793 is handled; other codes are ignored.
        switch (responseCode) {
            case 793:
                showDetails(response);
                break;
        }
    }

    /**
     * Counts are shown as received, while each of the five money amounts gets a "¥" prefix; for
     * example, a day amount of "12.50" shows as "¥12.50".
     */
    private void showDetails(BaseBean<DistriDetailsBean> response) {
        DistriDetailsBean bean = response.getResult();
        nameTv.setText(bean.getUsername());
        accountTv.setText(bean.getAccount());
        todayOrderTv.setText(bean.getDaynum());
        todaySaleTv.setText("¥" + bean.getDayamount());
        orderTotalTv.setText(bean.getTotalnum());
        totalSaleTv.setText("¥" + bean.getTotalamount());
        extractTv.setText("¥" + bean.getHistoryMoney());
        waitExtractTv.setText("¥" + bean.getBalance());
        waitSettleTv.setText("¥" + bean.getFrozenMoney());
    }
}
