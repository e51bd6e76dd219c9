/*
 * List screen for the dealer's distributors. onCreate binds the views, creates the DistriRequest
 * presenter, sends request 790 and registers with EventBus, which onDestroy undoes.
 * Pull-to-refresh and onLoginRedirect for this class both resend 790, and showList either fills
 * the adapter or swaps in the empty view. Row taps and the top bar's right action open
 * AddDistriActivity or DistriDetailsActivity, passing the row's id or an empty one.
 */
package com.melvira.dealer.activity.distri;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.distri.DistriBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DistributionManagerActivity extends BaseActivity implements OnItemClickListener, TopBarView.TopBarRightClickListener {

    private TopBarView topBarView;
    private RecyclerView recyclerView;
    private DistriAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DistributionManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_manager_layout);

        bindViews();
        initPresenter();
        loadList();
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads only when the target names this screen; other targets are ignored here.
     */
    @Override
    public void onLoginRedirect(Class target) {
        if (target.equals(DistributionManagerActivity.class)) {
            loadList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadList() {
        requestData(790);
    }

    @Override
    protected void initPresenter() {
        presenter = new DistriRequest(this);
        presenter.setListener(this);
    }

    private void bindViews() {
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setOnTopBarRightClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Only pull-down refresh is used; load-more is off because request 790 sends no paging
        // parameters.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadList();
            }
        });
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DistriAdapter(this);
        recyclerView.setAdapter(adapter);
        // The activity is the adapter's click listener, so taps on both row buttons arrive in
        // onItemClick.
        adapter.setClickListener(this);
    }

    @Override
    protected void handleResponse(int responseCode, BaseBean response) {
        switch (responseCode) {
            case 790:
                showList(response);
                break;
        }
    }

    private void showList(BaseBean<List<DistriBean>> response) {
        List<DistriBean> list = response.getResult();
        // In the empty case the adapter keeps its old items and is only hidden. finishRefresh runs
        // in both branches, so the refresh indicator stops either way.
        if (list.size() > 0) {
            adapter.setItems(list);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The view id tells the two buttons apart: the edit button opens the form in edit mode
        // with the row's id, and the delete button opens the details screen.
        switch (view.getId()) {
            case R.id.edt_tv:
                AddDistriActivity.start(this, adapter.getItem(position).getId());
                break;

            case R.id.delete_tv:
                DistriDetailsActivity.start(this, adapter.getItem(position).getId());
                break;
        }
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        // An empty id puts the form in add mode, so it skips loading and requires a password.
        AddDistriActivity.start(this, "");
    }
}
