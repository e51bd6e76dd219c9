/*
 * Lists reservable products in a two-column paged grid that can be sorted by four tabs. A tab tap
 * goes through selectSortTab(), which sets sortBy and sortOrder and reloads page 1 as request 252.
 * Pull-to-refresh also reloads page 1, and load-more asks for the next page. The shared page field
 * makes showProducts() replace the list on page 1 and append to it otherwise. Tapping an item
 * opens the product details for that item's id.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.ReserveAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.EventProductBean;
import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.ProductRequest;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.GridItemDecoration;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

/**
 * @Description : 预约界面
 */
public class ReserveActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private RelativeLayout priceLayout;
    private TextView hotTab, defaultTab, saleTab, priceText;
    private ImageView priceIcon;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoDataView noDataView;
    private ReserveAdapter productAdapter;
    /**
     * -1 means no price sort, 0 descending, 1 ascending. The field starts at 0.0, but the
     * default-tab click in initViews() sets it to -1 before any price tap.
     */
    private double priceState;
    /**
     * sortBy and sortOrder stay null until the first selectSortTab(), which the performClick in
     * initViews() triggers before the first request.
     */
    private String sortBy, sortOrder, shopType = "2";
    /**
     * The page number is 1-based and is sent as a string.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reserve_layout);
        // The presenter must exist before initViews(), because the default-tab click there sends
        // the first request.
        initPresenter();
        initViews();
    }

    @Override
    protected void initPresenter() {
        presenter = new ProductRequest(this);
        presenter.setListener(this);
    }

    private void loadFirstPage() {
        page = 1;
        // The arguments are sortBy, the page as text, sortOrder and the shopType that stays "2".
        requestData(252, sortBy, "" + page, sortOrder, shopType);
    }

    private void initViews() {
        defaultTab = findViewById(R.id.commodity_search_default_tv);
        defaultTab.setOnClickListener(this);
        priceText = findViewById(R.id.commodity_search_price_tv);
        priceIcon = findViewById(R.id.commodity_search_price_iv);
        priceLayout = findViewById(R.id.commodity_search_price_rl);
        priceLayout.setOnClickListener(this);
        hotTab = findViewById(R.id.commodity_search_hot_tv);
        hotTab.setOnClickListener(this);
        saleTab = findViewById(R.id.commodity_search_sale_tv);
        saleTab.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refresh_layout);
        productAdapter = new ReserveAdapter(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The decoration's 2 must match the GridLayoutManager span of 2, with 5dp spacing between
        // cells.
        recyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(this, 5.0F), 2));
        recyclerView.setAdapter(productAdapter);

        productAdapter.setClickListener(this);

        noDataView = findViewById(R.id.no_data_view);
        // The click goes through onClick() to selectSortTab() and loadFirstPage(), so the first
        // request goes out before the refresh listener is attached.
        defaultTab.performClick();
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Loading more asks for the next page; showProducts() appends it.
                page++;
                requestData(252, sortBy, "" + page, sortOrder, shopType);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commodity_search_default_tv:
            case R.id.commodity_search_hot_tv:
            case R.id.commodity_search_price_rl:
            case R.id.commodity_search_sale_tv:
                selectSortTab(view.getId());
                break;

            default:
                break;
        }
    }

    private void selectSortTab(int viewId) {
        // Each tap selects exactly one of the four tabs and clears the other three.
        hotTab.setSelected(viewId == R.id.commodity_search_hot_tv);
        priceText.setSelected(viewId == R.id.commodity_search_price_rl);
        defaultTab.setSelected(viewId == R.id.commodity_search_default_tv);
        saleTab.setSelected(viewId == R.id.commodity_search_sale_tv);

        // Repeated price taps cycle the order. From another tab (-1) the first tap gives desc (0),
        // the next asc (1), then desc (0), and so on.
        if (viewId == R.id.commodity_search_price_rl) {
            if (priceState == -1) {
                priceIcon.setImageResource(R.drawable.commodity_price_down);
                sortOrder = "desc";
                priceState = 0;
            } else if (priceState == 0) {
                priceIcon.setImageResource(R.drawable.commodity_price_top);
                sortOrder = "asc";
                priceState = 1;
            } else if (priceState == 1) {
                priceIcon.setImageResource(R.drawable.commodity_price_down);
                sortOrder = "desc";
                priceState = 0;
            }
        } else {
            // Leaving the price tab resets its state and clears sortOrder, so the next price tap
            // starts again at descending.
            priceState = -1;
            sortOrder = "";
            priceIcon.setImageResource(R.drawable.commodity_price_nor);
        }

        switch (viewId) {
            case R.id.commodity_search_hot_tv:
                sortBy = "hot";
                break;

            case R.id.commodity_search_sale_tv:
                sortBy = "sale";
                break;

            case R.id.commodity_search_price_rl:
                sortBy = "price";
                break;

            default:
                // The default tab falls here and sends an empty sortBy.
                sortBy = "";
                break;
        }
        // Every tap reloads page 1, even on the tab that is already selected.
        loadFirstPage();
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean data) {
        switch (requestCode) {
            case 252:
                showProducts(data);
                break;

            default:
                break;
        }
    }

    private void showProducts(BaseBean<EventProductBean> data) {
        List<GoodsBean> list = data.getResult().getList();
        // Covers both the first load and a refresh. An empty first page swaps the grid for the
        // no-data view.
        if (page == 1) {
            if (list == null || list.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                productAdapter.setItems(list);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Re-enables load-more in case an earlier page had ended the list.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();

        } else {
            if (list != null && list.size() != 0) {
                productAdapter.addItems(list);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(ReserveActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                // An empty later page shows a toast and stops load-more until the next page-1
                // result resets it.
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the details screen with the id the adapter keeps for that position.
        ProductDetailsActivity.start(this, productAdapter.getItemIdAt(position));
    }
}
