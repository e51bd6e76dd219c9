/*
 * Lists the goods of one special, identified by the "id" intent extra, in a vertical RecyclerView
 * through MallAdapter. onCreate sends request 308 with that id. Each reply sets the top bar title
 * from the response message and shows either the list or a no-data view. Pull to refresh repeats
 * the same request.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.controller.MallController;
import com.melvira.dealer.mall.adapter.MallAdapter;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class SpecialActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MallAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private String specialId;
    private TopBarView topBar;
    private NoDataView noDataView;

    @Override
    protected void handleResponse(int code, BaseBean bean) {
        switch (code) {
            // Code 308 is the request code sent by requestSpecialGoods(), so this case receives the
            // special's item list.
            case 308:
                showSpecialGoods(bean);
                break;
        }
    }

    /**
     * Runs for every reply, including refreshes. A null or empty result hides the list and shows
     * the no-data view, and items are replaced only when the list has entries. finishRefresh is
     * called in both branches, so the refresh indicator always stops.
     */
    private void showSpecialGoods(BaseBean<List<MallBean>> response) {
        topBar.setTitleText(response.getMsg());
        List<MallBean> mallList = response.getResult();
        if (mallList == null || mallList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(mallList);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_layout);
        initViews();
        initPresenter();
        // The id must be read before requestSpecialGoods(). A missing "id" extra is sent as null.
        initData();
        requestSpecialGoods();
    }

    private void initData() {
        specialId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initPresenter() {
        presenter = new MallController(this);
        presenter.setListener(this);
    }

    private void requestSpecialGoods() {
        // The id goes as a one-element argument array.
        requestData(308, new Object[]{specialId});
    }

    private void initViews() {
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        adapter = new MallAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // A pull sends the same 308 request with the same id, and showSpecialGoods ends the
        // refresh when the reply arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestSpecialGoods();
            }
        });
    }
}
