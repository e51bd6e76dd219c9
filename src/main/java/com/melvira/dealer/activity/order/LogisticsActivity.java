/*
 * Shows an order's shipping packages and tracking details. start() passes the order number and,
 * optionally, a flag that chooses between request ids 288 and 546. handleResponse sends both
 * responses to showPackages. With more than one package, horizontal package and goods strips
 * appear and the first package's detail is shown. Tapping another package selects it in the
 * package adapter and shows its detail. A null or empty result hides the content and shows the
 * no-data view.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.order.LogisticsBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;

import java.util.List;

public class LogisticsActivity extends BaseActivity implements OnItemClickListener {
    private String orderSn;
    private RecyclerView packageList;
    private RecyclerView logList;
    private RecyclerView goodsList;
    private LogisticsAdapter packageAdapter;
    private LogisticsGoodsAdapter goodsAdapter;
    private LogisticsInfoAdapter logAdapter;
    private CardView logisticsContainer;
    private TextView companyLogo;
    private TextView companyNameTv;
    private TextView numberTv;
    private TextView contactTv;
    private View contentView;
    private NoDataView noDataView;
    /**
     * Chooses which of the two request ids loadLogistics sends.
     */
    private boolean fromOrderManager;
    private NoDataView noLogView;

    /**
     * Without the flag, readIntent sees false and the 546 request is used.
     */
    public static void start(Context context, String orderSn) {
        Intent intent = new Intent(context, LogisticsActivity.class);
        intent.putExtra("order_sn", orderSn);
        context.startActivity(intent);
    }

    public static void start(Context context, String orderSn, boolean fromOrderManager) {
        Intent intent = new Intent(context, LogisticsActivity.class);
        intent.putExtra("order_sn", orderSn);
        // This key must match the one read in readIntent.
        intent.putExtra("form_order_manager", fromOrderManager);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_layout);
        // Order matters: views first, then the extras that loadLogistics needs, then the presenter
        // that requestData uses.
        initViews();
        readIntent();
        initPresenter();
        loadLogistics();
    }

    private void loadLogistics() {
        if (fromOrderManager) {
            // Both ids are handled the same way in handleResponse; only the request sent differs.
            requestData(288, new Object[]{orderSn});
        } else {
            requestData(546, new Object[]{orderSn});
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderController(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("order_sn");
        // An absent extra means false.
        fromOrderManager = intent.getBooleanExtra("form_order_manager", false);
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        noDataView = (NoDataView) findViewById(R.id.no_data);

        companyLogo = (TextView) findViewById(R.id.logistics_bg);
        logisticsContainer = (CardView) findViewById(R.id.logistics_container);

        logList = (RecyclerView) findViewById(R.id.logistics_rv);
        logList.setLayoutManager(new LinearLayoutManager(this));
        logAdapter = new LogisticsInfoAdapter(this);
        logList.setAdapter(logAdapter);

        goodsList = (RecyclerView) findViewById(R.id.logistics_goods_rv);
        goodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        goodsAdapter = new LogisticsGoodsAdapter(this);
        goodsList.setAdapter(goodsAdapter);

        packageList = (RecyclerView) findViewById(R.id.package_rv);
        packageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        packageAdapter = new LogisticsAdapter(this);
        packageAdapter.setClickListener(this);
        packageList.setAdapter(packageAdapter);
        companyNameTv = (TextView) findViewById(R.id.company_name_tv);
        numberTv = (TextView) findViewById(R.id.number_tv);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        noLogView = (NoDataView) findViewById(R.id.no_data_view);
    }

    @Override
    protected void handleResponse(int id, BaseBean dataObject) {
        switch (id) {
            // Responses with other ids are ignored.
            case 288:
            case 546:
                showPackages(dataObject);
                break;
        }
    }

    /**
     * Worked cases: null or empty hides both strips and shows the no-data view. One package hides
     * the strips but shows its detail. Three packages fill and show the strips and show the first
     * package's detail.
     */
    private void showPackages(BaseBean<List<LogisticsBean>> dataObject) {
        List<LogisticsBean> beans = dataObject.getResult();
        // A single package needs no picker, so the strips stay hidden.
        if (beans == null || beans.size() <= 1) {
            packageList.setVisibility(View.GONE);
            goodsList.setVisibility(View.GONE);
        } else {
            packageList.setVisibility(View.VISIBLE);
            packageAdapter.setItems(beans);
            goodsList.setVisibility(View.VISIBLE);
        }

        if (beans != null && beans.size() != 0) {
            showDetail(beans.get(0));
            noDataView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Marks the selection first, then shows the detail of the package at that position.
        packageAdapter.selectItem(position);
        showDetail(packageAdapter.getLogisticsAt(position));
    }

    /**
     * express is positional: index 0 is the company name, 1 the tracking number, 2 the contact.
     * Extra entries are ignored, and a shorter list leaves the remaining fields empty.
     */
    private void showDetail(LogisticsBean bean) {
        List<String> express = bean.getExpress();
        // Cleared first so that a package with a shorter express list does not keep the previous
        // package's text.
        companyNameTv.setText("");
        numberTv.setText("");
        contactTv.setText("");
        if (express != null)
            for (int i = 0; i < express.size(); i++) {
                switch (i) {
                    case 0:
                        companyNameTv.setText(express.get(0));
                        break;
                    case 1:
                        numberTv.setText(express.get(1));
                        break;
                    case 2:
                        contactTv.setText(express.get(2));
                        break;
                }
            }
        List<LogisticsBean.LogBean> log = bean.getLog();
        // With no log, the log adapter keeps its old items but the list is hidden behind
        // noLogView.
        if (log == null || log.size() == 0) {
            noLogView.setVisibility(View.VISIBLE);
            logList.setVisibility(View.GONE);
        } else {
            logAdapter.setItems(log);
            noLogView.setVisibility(View.GONE);
            logList.setVisibility(View.VISIBLE);
        }
        // Goods are set even when the goods strip is hidden because there is one package.
        goodsAdapter.setItems(bean.getGoods());
    }
}
