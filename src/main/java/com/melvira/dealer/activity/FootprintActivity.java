/*
 * Shows the user's browsing footprint as a two-column paged grid with pull-to-refresh and
 * load-more. onCreate sets up the views, then the FootprintRequest presenter, then asks for page 1
 * as request 16. handleResponse passes that reply to showFootprints, which fills or extends the
 * adapter and closes the refresh or load-more gesture. The page field is shared state: refresh
 * resets it to 1 and each load-more raises it before requesting, so each reply is read against the
 * page that was asked for. Tapping a cell opens that product's detail screen, and a login redirect
 * aimed at this class reloads from page 1.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.FootprintAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.FootprintBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.FootprintRequest;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * 足迹
 */
public class FootprintActivity extends BaseActivity implements OnItemClickListener {

    private FootprintAdapter adapter;
    /**
     * Last page requested; 1 means the reply replaces the list, any higher value means it appends.
     */
    private int page;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoDataView noDataView;

    @Override
    protected void handleResponse(int requestID, BaseBean response) {
        // Only request 16 is handled; other IDs fall through with no effect.
        switch (requestID) {
            case 16:
                showFootprints(response);
                break;
        }
    }

    /**
     * Page 1 replaces the list, or shows noDataView and hides the list when the result is null or
     * empty. Later pages append; an empty later page keeps earlier items and calls
     * finishLoadmoreWithNoMoreData() instead of finishLoadmore().
     */
    private void showFootprints(BaseBean<List<FootprintBean>> response) {
        List<FootprintBean> data = response.getResult();
        if (page == 1) {
            if (data == null || data.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.setItems(data);
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (data == null || data.size() == 0) {
                Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(data);
                refreshLayout.finishLoadmore();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
        // Views and the adapter must exist before refresh(), because its reply writes to
        // refreshLayout, adapter and noDataView.
        initViews();
        initPresenter();
        refresh();
        // Paired with the unregister call in onDestroy, so the subscription lasts as long as the
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    public void onLoginRedirect(Class targetActivity) {
        // Only a redirect aimed at this exact class reloads the list; redirects to other screens
        // are ignored.
        if (targetActivity.equals(FootprintActivity.class)) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refresh() {
        page = 1;
        requestData(16, page);
    }

    @Override
    protected void initPresenter() {
        presenter = new FootprintRequest(this, FootprintActivity.class);
        presenter.setListener(this);
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.footprint_smart_refresh);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        recyclerView = (RecyclerView) findViewById(R.id.footprint_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is raised before the request and not rolled back when the next page comes
                // back empty, so after pages 1 to 3 a load-more asks for 4; only refresh() sets it
                // back to 1.
                page++;
                requestData(16, page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        adapter = new FootprintAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        //跳转到详情
        ProductDetailsActivity.start(this, adapter.getGoodsId(position));
    }
}
