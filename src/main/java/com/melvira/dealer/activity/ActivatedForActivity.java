/*
 * Lists items page by page in a pull-to-refresh RecyclerView and lets a row open either a product
 * page or an order confirmation. Requests go out through requestData with code 309 for a list page
 * and 310 for a buy action, and responses come back in handleResponse, which dispatches on the
 * same codes. pageNo is shared between the refresh callbacks and handleList, which reads it to
 * decide whether an answer replaces the list or is appended to it. Logging through LogUtils is
 * switched on while this screen exists and off again in onDestroy.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.R;
import com.melvira.dealer.adapter.ActiveAdapter;
import com.melvira.dealer.bean.ActiveBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BuyNowBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.ActiveController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class ActivatedForActivity extends BaseActivity implements OnItemClickListener{
    private RecyclerView recyclerView;
    private ActiveAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page counter: it is set back to 1 on refresh and incremented before each load-more
     * request, so handleList sees the page that was last asked for.
     */
    private int pageNo = 1;
    public static void start(Context context){
        context.startActivity(new Intent(context, ActivatedForActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activated_for_layout);

        // LogUtils.logEnabled is a static flag, so turning it on here affects logging everywhere
        // until onDestroy turns it off.
        LogUtils.logEnabled = true;
        initViews();
        initPresenter();
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logEnabled = false;
    }

    // Loads the first page again
    private void loadFirstPage(){
        // Resetting pageNo before the request makes handleList take the replace branch for this
        // answer.
        pageNo = 1;
        requestData(309, pageNo + "");
    }
    @Override
    protected void initPresenter() {
        presenter = new ActiveController(this);
        presenter.setListener(this);
    }
    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActiveAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            // Load the next page
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                // The page number is incremented first and sent as a string, e.g. the first
                // load-more asks for "2".
                ++pageNo;
                requestData(309, pageNo + "");
            }

            // Pull to refresh
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
    }
    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        switch (requestCode) {
            case 309:
                handleList(response);
                break;
            case 310:
                openConfirmOrder(response);
                break;
        }
    }
    /**
     * Only the id from the buy response is passed on; ConfirmOrderActivity is opened with it.
     */
    private void openConfirmOrder(BaseBean<BuyNowBean> response) {

        ConfirmOrderActivity.startWithIds(this, response.getResult().getId());
    }
    private void handleList(BaseBean<List<ActiveBean>> response) {
        List<ActiveBean> list = response.getResult();
        // On page 1 the adapter contents are replaced and the no-more-data state is cleared, so
        // load-more works again after a refresh. Later pages are appended: a page of 7 items is
        // under 12 and ends loading, while a page of 12 leaves load-more open.
        if (pageNo == 1) {
            adapter.setItems(list);
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            adapter.addItems(list);
            if (list.size() < 12) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.buy:

                // The buy button sends request 310 with the row's id and two fixed "1" arguments;
                // any other clicked view in the row opens the product details for that id.
                requestData(310,adapter.getIdAt(position),"1","1");
                break;
            default:
                ProductDetailsActivity.start(ActivatedForActivity.this, adapter.getIdAt(position));
                break;
        }
    }
}
