/*
 * Shows one shopper's name, account, and today's and total order counts and sales. The shopper id
 * arrives as the "id" extra and is sent with request code 269 through ShoppersPresenter. The reply
 * reaches handleResponse, which fills every label at once.
 */
package com.melvira.dealer.activity.shoppers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.shoppers.ShoppersDetailsBean;
import com.melvira.dealer.utils.BigDecimalUtils;

/**
 * 功能：导购员详情
 */
public class ShoppersDetailsActivity extends BaseActivity {


    /**
     * The id travels under the "id" extra and is read back in readIntent.
     */
    public static void start(Context context, String shopperId) {
        Intent intent = new Intent(context, ShoppersDetailsActivity.class);
        intent.putExtra("id", shopperId);
        context.startActivity(intent);
    }

    private String shopperId;
    private TextView nameTv;
    private TextView accountTv;
    private TextView todayOrderTv;
    private TextView todaySaleTv;
    private TextView totalOrderTv;
    private TextView totalSaleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppers_details_layout);
        // initViews binds the views and readIntent reads the id. Both must run before loadDetails,
        // so the request carries the id and the response finds the views.
        initViews();
        readIntent();
        initPresenter();
        loadDetails();
    }

    @Override
    protected void initPresenter() {
        presenter = new ShoppersPresenter(this);
        presenter.setListener(this);
    }

    private void loadDetails() {
        // Code 269 maps in ShoppersPresenter.handle to the details request, which reads the id
        // from the first argument.
        requestData(269, new Object[]{shopperId});
    }

    private void readIntent() {
        // Returns null when the extra is absent.
        shopperId = getIntent().getStringExtra("id");
    }

    private void initViews() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        accountTv = (TextView) findViewById(R.id.acconunt_tv);
        todayOrderTv = (TextView) findViewById(R.id.today_order_tv);
        todaySaleTv = (TextView) findViewById(R.id.today_sale_tv);
        totalOrderTv = (TextView) findViewById(R.id.total_order_tv);
        totalSaleTv = (TextView) findViewById(R.id.total_sale_tv);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        // Codes other than 269 are ignored.
        switch (requestCode) {
            case 269:
                showDetails(bean);
                break;
        }
    }

    /**
     * The counts are set as returned. The two amounts are parsed with Double.valueOf, formatted by
     * BigDecimalUtils.format2, and prefixed with the ¥ sign. Each amount must therefore be a
     * numeric string, because Double.valueOf throws on null or on any other text.
     */
    private void showDetails(BaseBean<ShoppersDetailsBean> bean) {
        ShoppersDetailsBean details = bean.getResult();
        nameTv.setText(details.getUsername());
        accountTv.setText(details.getAccount());
        todayOrderTv.setText(details.getDaynum());
        todaySaleTv.setText("\u00a5" + BigDecimalUtils.format2(Double.valueOf(details.getDayamount())));
        totalOrderTv.setText(details.getTotalnum());
        totalSaleTv.setText( "\u00a5" + BigDecimalUtils.format2(Double.valueOf(details.getTotalamount())));
    }
}
