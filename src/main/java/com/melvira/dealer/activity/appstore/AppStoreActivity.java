/*
 * Shows the app store list with paging, pull to refresh and a no-data view, and opens an app's
 * details on tap. Every load goes through request 552 with the keyword, category id and page
 * number. handleResponse passes each reply to showAppList, which prepends a banner row when
 * banners exist. Page 1 replaces the adapter's items and later pages append to them. The page
 * field is shared by the refresh listener and showAppList to decide between replacing and
 * appending.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.bean.appstore.AppStoreListBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商城
 */
public class AppStoreActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private RecyclerView listRv;
    private TextView alreadyBuyTv;
    private AppStoreListAdapter adapter;
    /**
     * Nothing here changes keyword or categoryId, so every request sends an empty keyword and
     * category "0".
     */
    private String keyword = "";
    /**
     * Holds the page last requested; showAppList reads it to tell a first load from a load-more.
     */
    private int page = 1, categoryId;
    List<AppStoreListBean.ListBean> listData;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppStoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_layout);
        bindViews();
        initPresenter();
        loadFirstPage();
        // Registered for events for the activity's lifetime and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class classRedirect) {
        // Reloads from page 1 only when the login redirect names this class.
        if (classRedirect.equals(AppStoreActivity.class)) {
            loadFirstPage();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }
    /**
     * Restarts from page 1. Used for the first load, after login, and by pull to refresh.
     */
    private void loadFirstPage() {
        page = 1;
        // With the default fields the first request sends "", "0" and "1".
        requestData(552, keyword, "" + categoryId, "" + page);
    }

    @Override
    protected void initPresenter() {
        presenter = new AppStoreRequester(this);
        presenter.setListener(this);
    }

    private void bindViews() {
        //没有数据图
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Loading more raises page before sending the request. Pull to refresh reloads from page 1.
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                requestData(552, keyword, "" + categoryId, "" + page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        listRv = (RecyclerView) findViewById(R.id.rv);
        alreadyBuyTv = (TextView) findViewById(R.id.already_buy_tv);
        alreadyBuyTv.setOnClickListener(this);
        listRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppStoreListAdapter(this);
            adapter.setClickListener(this);
        listRv.setAdapter(adapter);
    }

    @Override
    protected void handleResponse(int requestKey, BaseBean data) {
        switch (requestKey) {
            case 552:
                showAppList(data);
                break;
        }
    }

    private void showAppList(BaseBean<AppStoreListBean> data) {
        // Each reply builds a new list, so only this reply's rows reach the adapter.
        listData = new ArrayList<>();
        //数据
        AppStoreListBean resultData = data.getResult();
        //banner
        List<DiscoverTotalBean.BannerBean> bannerList = resultData.getAdBanner();
        // When banners exist, a synthetic row with dataType 1 goes first so the adapter can draw
        // it as a banner instead of an app.
        if (bannerList !=null &&bannerList.size()!=0){
            AppStoreListBean.ListBean bannerBean = new AppStoreListBean.ListBean();
            bannerBean.setAdBanner(bannerList);
            bannerBean.setDataType(1);//表示banner类型
            listData.add(bannerBean);
        }

         //列表
        List<AppStoreListBean.ListBean> list = resultData.getList();
        // App rows follow any banner row in the order the server returned them.
        listData.addAll(list);
        // The page value decides the mode: 1 replaces everything or shows the no-data view,
        // anything higher appends.
        if (page == 1) {
            if (listData == null || listData.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(listData);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            refreshLayout.finishRefresh();
            // Clears an earlier no-more-data state so loading more works again after a refresh.
            refreshLayout.resetNoMoreData();
        } else {
            if (listData != null && listData.size() != 0) {
                adapter.addItems(listData);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                // An empty later page stops further load-more attempts until the next refresh
                // resets that state.
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.already_buy_tv:
                MyApplicationActivity.start(this);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter maps the tapped position to its app id, which the details screen then loads.
        AppDetailsActivity.start(this, adapter.getAppId(position));
    }
}
