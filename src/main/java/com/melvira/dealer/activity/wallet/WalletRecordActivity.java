/*
 * Shows a paged list of wallet records whose kind depends on the title extra. The title "已提现" uses
 * request 579 with UnSettleAdapter2, and any other title uses 578 with UnSettleAdapter. Both
 * responses reach showRecords, which appends the page, advances pageNo and tells the refresh
 * layout whether more pages remain. Load-more repeats the same request with the current pageNo.
 * Pull-to-refresh is disabled, so pageNo only ever grows.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.wallet.UnSettleBean;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class WalletRecordActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TopBarView topBar;
    private String title;
    private BaseListAdapter adapter;
    private int pageNo = 1;
    private int total = 0;
    private SmartRefreshLayout refreshLayout;


    public static void start(Context context, String title) {
        Intent intent = new Intent(context, WalletRecordActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int what, BaseBean response) {
        switch (what) {
            // Case 578 has no break and falls through to 579, so both request codes share
            // showRecords.
            case 578:

            case 579:
                showRecords(response);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_record_layout);
        initViews();
        // The presenter is created before refresh sends the first request.
        initPresenter();
        refresh();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);

        // loads the next page of the list shown for this title
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // title is set in refresh, which onCreate runs before any load-more can fire.
                if (title.equals("已提现")) {
                    requestData(579, pageNo);
                } else {
                    requestData(578, pageNo);
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new WalletRequester(this);
        presenter.setListener(this);
    }

    private void refresh() {
        // The title is kept in a field because the load-more listener picks its request code from
        // it.
        title = getIntent().getStringExtra("title");
        topBar.setTitleText(title);

        if (title.equals("已提现")) {
            adapter = new UnSettleAdapter2(this);
            requestData(579, pageNo);
        } else {
            adapter = new UnSettleAdapter(this);

            requestData(578, pageNo);
        }
        recyclerView.setAdapter(adapter);
    }

    private void showRecords(BaseBean<UnSettleBean> resp) {

        // total is the record count reported in the response. Comparing it with the number of
        // loaded items decides when paging ends.
        total = resp.getResult().getTotal();
        adapter.addItems(resp.getResult().getList());

        // pageNo moves on only after a page arrives. After the page-1 response it becomes 2, and
        // the next load-more asks for page 2.
        pageNo++;

        // Suppose total is 25 and three responses have added 10, 10 and 5 items. The size then
        // reaches 25, and load-more is switched off.
        if (adapter.getItems().size() >= total) {
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }
}
