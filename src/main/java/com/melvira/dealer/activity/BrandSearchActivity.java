/*
 * Loads a brand's products in pages and shows them in a grid. onCreate runs in a fixed order: it
 * finds the views, reads the brand id and keyword from the intent, creates the BrandController
 * presenter with this activity as listener, selects the hot sort tab and then sends the first
 * request. Responses come back through handleResponse under request code 69, and showProducts
 * either replaces or appends the grid's items. The fields page, sortField and sortOrder hold the
 * query state that every request reads.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.HomeBrandAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.BrandController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.GridItemDecoration;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.CommoditySortView;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

/**
 * Shows products for one brand and keyword in a two-column grid, loaded page by page. Every
 * reload, whether first load, pull-to-refresh or sort change, goes through loadFirstPage.
 */
public class BrandSearchActivity extends BaseActivity implements OnItemClickListener, CommoditySortView.SearchClickListener {
    private RecyclerView recyclerView;
    /**
     * Both defaults are overwritten in readIntent, so either becomes null when its extra is
     * missing from the intent.
     */
    private String keyword = "";
    private String brandId = "";
    private TopBarView topBar;
    /**
     * One-based page index. loadFirstPage resets it to 1 and load-more increments it, and
     * showProducts reads it to choose between replacing and appending.
     */
    private int page = 1;
    /**
     * Null until onSearch supplies a field, and it is passed as-is with every request.
     */
    private String sortField;
    private String sortOrder = "";
    private NoDataView noDataView;

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        switch (requestCode) {
            // This code must match the one passed to requestData in loadFirstPage and onLoadmore.
            case 69:
                showProducts(bean);
                break;
        }
    }

    private void showProducts(BaseBean<BrandBean> bean) {
        BrandBean brandBean = bean.getResult();
        List lists = brandBean.getList();
        // The branch depends on the page that was requested, not on anything in the response, so
        // page 1 always replaces the whole list.
        if (page == 1) {
            if (lists == null || lists.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(lists);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Re-enables load-more after an earlier page reached the end, for example when a sort
            // change starts the list over.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            // An empty later page ends paging: finishLoadmoreWithNoMoreData stops further
            // load-more calls until the next page-1 response resets them.
            if (lists == null || lists.size() == 0) {
                Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(lists);
                refreshLayout.finishLoadmore();
            }
        }
    }

    private SmartRefreshLayout refreshLayout;
    private HomeBrandAdapter adapter;
    private CommoditySortView sortView;

    /**
     * The extra keys "id" and "kw" must match the ones read back in readIntent().
     */
    public static void start(Context context, String brandId, String keyWord) {
        Intent intent = new Intent(context, BrandSearchActivity.class);
        intent.putExtra("id", brandId);
        intent.putExtra("kw", keyWord);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_search);

        initViews();
        // Must follow initViews because it writes the keyword into topBar as the title, and must
        // precede loadFirstPage so the request carries brandId and keyword.
        readIntent();

        //控制器
        initPresenter();

        sortView.selectHotTab();
        loadFirstPage();

    }

    @Override
    protected void initPresenter() {
        presenter = new BrandController(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        brandId = getIntent().getStringExtra("id");
        keyword = getIntent().getStringExtra("kw");
        topBar.setTitleText(keyword);
    }

    private void loadFirstPage() {
        page = 1;
        requestData(69, brandId, keyword, page, sortField, sortOrder);
    }

    private void initViews() {
        sortView = (CommoditySortView) findViewById(R.id.sort_view);
        sortView.setSearchClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.brand_smart_refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            // loads the next page
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                requestData(69, brandId, keyword, page, sortField, sortOrder);
            }

            // reloads from the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        topBar = (TopBarView) findViewById(R.id.brand_search_top_bar);
        recyclerView = (RecyclerView) findViewById(R.id.brand_search_rv);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // The decoration's column count of 2 must equal the GridLayoutManager span count, with 5dp
        // converted to pixels as spacing.
        recyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(this, 5), 2));
        recyclerView.setLayoutManager(manager);
        adapter = new HomeBrandAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens product details for the id the adapter returns at the tapped position.
        ProductDetailsActivity.start(this, adapter.getBrandId(position));
    }

    @Override
    public void onSearch(String sortField, String sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        loadFirstPage();
    }

    @Override
    public void onFilterClick() {

    }
}
