/*
 * Shows the user's apps as a paged list with pull-to-refresh and load-more. Tapping an item opens
 * its details, and the top bar's right action opens purchase records. Every list request goes
 * through the presenter with code 553, keyword, status and the page number as a string, and
 * handleResponse routes 553 replies to showAppList. pageNo is the state they share: it decides
 * whether a reply replaces the list or is appended, so it must be set before each request is sent.
 * An empty first page swaps the list for the no-data view.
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
import com.melvira.dealer.bean.appstore.MyAppListBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class MyApplicationActivity extends BaseActivity implements OnItemClickListener, TopBarView.TopBarRightClickListener  {
    private TopBarView topBarView;
    private RecyclerView recyclerView;
    private MyAppListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;
    /**
     * keyword and status are sent unchanged with every list request; nothing in this class changes
     * them from empty strings.
     */
    private String keyword = "";
    /**
     * Current page, counted from 1. The request paths write it and showAppList reads it, so it
     * must match the page of the reply being handled.
     */
    private int pageNo =1;
    private String status = "";

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyApplicationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_application_layout);
        // bindViews() binds the views and listeners before any response can reach showAppList.
        // The first request goes out only after initPresenter has created the presenter.
        bindViews();
        initPresenter();
        loadFirstPage();
    }


    /**
     * Example: after pages 1 to 3 are loaded, a pull to refresh sets pageNo to 1, so the reply
     * goes through the page-1 branch of showAppList and setItems replaces all rows.
     */
    private void loadFirstPage() {
        pageNo = 1;
        requestData(553,keyword,status,pageNo+"");
    }

    @Override
    protected void initPresenter() {
        presenter = new AppStoreRequester(this);
        presenter.setListener(this);
    }

    private void bindViews() {
        noDataView =findViewById(R.id.no_data_view);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            // Loading more fetches the next page. pageNo is raised before the request, so its
            // response is treated as an append.
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pageNo++;
                requestData(553,keyword,status,pageNo+"");
            }

            // Pull to refresh reloads from the first page.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        topBarView = findViewById(R.id.top_bar_view);
        topBarView.setOnTopBarRightClickListener(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAppListAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onTopBarRightTvClick(View v) {
        BuyRecordActivity.start(this);
    }

    @Override
    protected void handleResponse(int what, BaseBean bean) {
        switch (what) {
            case 553:
                showAppList(bean);
                break;
            default:
                break;
        }
    }

    private void showAppList(BaseBean<MyAppListBean> bean) {
        List<MyAppListBean.ListBean> myAppList =  bean.getResult().getList();
        // Null and empty lists are treated alike. Either outcome ends the refresh animation and
        // clears any earlier no-more-data state, so load-more works again after a reload.
        if(pageNo == 1) {
            if (myAppList!=null && myAppList.size()!= 0){
                adapter.setItems(myAppList);
                noDataView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            // An empty later page leaves pageNo at that page's number and disables load-more until
            // a page-1 reply calls resetNoMoreData.
            if (myAppList!=null && myAppList.size() >0) {
                adapter.addItems(myAppList);
                refreshLayout.finishLoadmore();
            } else{
                Toast.makeText(this,"暂无更多数据",Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The adapter maps the tapped position to the id that the details screen is opened with.
        AppDetailsActivity.start(this, adapter.getIdAt(pos));
    }
}
