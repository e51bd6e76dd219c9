/*
 * Lists the user's purchase records with pull to refresh and load-more paging. Every load is
 * request 560 carrying only the page number. handleResponse sends the reply to showRecords, which
 * replaces the adapter's rows on page 1 and appends on later pages. The page field, set by
 * loadFirstPage and the load-more listener, is what decides between the two.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.appstore.BuyRecordBean;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 购买记录
 */
public class BuyRecordActivity extends BaseActivity {

    private RecyclerView recordRv;
    private BuyRecordAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;
    /**
     * Page last requested; showRecords relies on it to choose between replacing and appending.
     */
    private int page = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BuyRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_buy_record_layout);
        bindViews();
        initPresenter();
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        // The page number is sent as a string, "1" here.
        requestData(560, "" + page);
    }

    @Override
    protected void initPresenter() {
        presenter = new AppStoreRequester(this);
        presenter.setListener(this);
    }

    private void bindViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        // Loading more raises page before sending the request. Pull to refresh reloads from page 1.
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                requestData(560, "" + page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        recordRv = (RecyclerView) findViewById(R.id.rv);
        recordRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BuyRecordAdapter(this);
        recordRv.setAdapter(adapter);
    }

    @Override
    protected void handleResponse(int requestKey, BaseBean data) {
        switch (requestKey) {
            case 560:
                showRecords(data);
                break;
        }
    }

    private void showRecords(BaseBean<BuyRecordBean> data) {
        List<BuyRecordBean.ListBean> listData;
        BuyRecordBean bean = data.getResult();
        // A null result changes nothing except ending the refresh or load-more state.
        if (bean != null) {
            listData = bean.getList();
            // Page 1 replaces the rows, or shows the no-data view when the list is null or empty.
            // Later pages append.
            if (page == 1) {
                if (listData == null || listData.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    adapter.setItems(listData);
                    noDataView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                refreshLayout.finishRefresh();
                // Re-enables load-more after a refresh, undoing any earlier no-more-data state.
                refreshLayout.resetNoMoreData();
            } else {
                if (listData != null && listData.size() != 0) {
                    adapter.addItems(listData);
                    refreshLayout.finishLoadmore();
                } else {
                    Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    // An empty later page tells the user there is no more data and stops further
                    // load-more attempts until the next refresh.
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
            }
        } else if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadmore();
        }
    }
}
