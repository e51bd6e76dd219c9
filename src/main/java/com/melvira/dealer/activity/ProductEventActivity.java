/*
 * Shows the goods of one product event, with banner, title, sorting, style filter, paging and
 * sharing. The launching intent supplies the event id and a flag; flag 7 preselects the hot sort
 * tab. Startup requests the style list (265) for the filter dialog. Goods (800) are requested with
 * the event id, sort field, sort order, page and style id, which each sort, filter, refresh and
 * load-more sets before resending. Each goods reply sets the title, banner and share info, then
 * replaces both adapters on page 1 or appends to them on later pages. A toggle swaps between the
 * grid and list adapters, which receive the same items at every update.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.GoodsAdapter2;
import com.melvira.dealer.adapter.GoodsAdapter3;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ClearGoodsBean;
import com.melvira.dealer.bean.StyleBean;
import com.melvira.dealer.bean.appstore.AppShareBean;
import com.melvira.dealer.controller.GoodsApi;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CommoditySortView;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.StyleFilterDialog;
import com.melvira.dealer.view.popup.share.SharePopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

/**
 * 商品活动
 */

public class ProductEventActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, CommoditySortView.SearchClickListener, TopBarView.TopBarRightClickListener {

    private TextView titleView;

    private ImageView bannerView;

    private CommoditySortView sortView;

    private RecyclerView recyclerView;

    private GoodsAdapter2 gridAdapter;

    private GoodsAdapter3 listAdapter;

    private AppBarLayout appBarLayout;

    private ImageView backTopView;

    private ImageView helpView;

    private ImageView changeLayoutView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Event id from the "id" extra, sent as the first argument of every 800 request.
     */
    private String eventId;

    /**
     * 1-based page number; 1 makes showGoods replace the lists, higher pages append to them.
     */
    private int page = 1;

    /**
     * Sort and style values start empty and are sent as they are until onSearch or the style
     * dialog sets them.
     */
    private String sortField = "";

    private String sortOrder = "";

    private String styleId = "";

    private SharePopup sharePopup;

    private NoDataView noDataView;

    private StyleFilterDialog stylePopup;

    /**
     * Event info from the latest goods reply; it is null until the first reply arrives, which the
     * share click checks.
     */
    private ClearGoodsBean.InfoBean info;

    private RelativeLayout topBarLayout;


    public static void start(Context context, int type, String id) {

        Intent intent = new Intent(context, ProductEventActivity.class);
        intent.putExtra("flag", type);
        intent.putExtra("id", id);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_event_layout);
        // Turns the stored "black" value into text for the log.
        LogUtils.log(prefs.get("black") + "");
        // Views must exist before initData, which touches sortView. The presenter must exist
        // before any request.
        initViews();
        initPresenter();
        initData();
    }

    private void requestGoods() {

        requestData(800, eventId, sortField, sortOrder, page + "", styleId);
    }

    private void initData() {

        Intent intent = getIntent();
        // A missing flag defaults to 0, which leaves the sort view on its default tab.
        int flag = intent.getIntExtra("flag", 0);
        eventId = intent.getStringExtra("id");

        if (flag == 7) {
            sortView.selectHotTab();
        }

        // Only the style list is requested here; goods come from requestGoods, which this method
        // does not call.
        requestData(265);
    }

    @Override
    protected void initPresenter() {

        presenter = new GoodsApi(this);
        presenter.setListener(this);
    }

    private void initViews() {

        topBarLayout = findViewById(R.id.top_bar_view);

        // Sets the top bar's top margin to the status bar height so the bar sits below the status
        // bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topBarLayout.getLayoutParams();
        lp.topMargin = statusBarHeight;
        topBarLayout.setLayoutParams(lp);

        titleView = findViewById(R.id.top_bar_tv);
        helpView = findViewById(R.id.top_bar_help_iv);
        helpView.setOnClickListener(this);
        changeLayoutView = findViewById(R.id.top_bar_change_layout_iv);
        changeLayoutView.setOnClickListener(this);
        bannerView = findViewById(R.id.banner_iv);
        sortView = findViewById(R.id.commodity_sort_view);
        sortView.setSearchClickListener(this);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv);
        // This grid manager is replaced by switchLayout at the end of this method.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        listAdapter = new GoodsAdapter3(this, 6);
        gridAdapter = new GoodsAdapter2(this, 6);
        listAdapter.setClickListener(this);
        gridAdapter.setClickListener(this);

        noDataView = findViewById(R.id.no_data_view);

        appBarLayout = findViewById(R.id.app_bar_layout);

        backTopView = findViewById(R.id.back_top);
        backTopView.setOnClickListener(this);

        sharePopup = new SharePopup(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the app bar is expanded and grows negative as it
                // collapses; abs turns it into the collapsed distance, so the button shows past
                // 300 px.
                int offset = Math.abs(verticalOffset);

                if (offset > 300) {

                    backTopView.setVisibility(View.VISIBLE);
                } else {

                    backTopView.setVisibility(View.GONE);

                }
            }
        });

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // Advances the page before requesting, so showGoods appends because the page is
                // above 1.
                page++;
                requestGoods();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Refresh restarts at page 1, which makes showGoods replace the lists and clear
                // the no-more-data state.
                page = 1;
                requestGoods();
            }
        });


        stylePopup = new StyleFilterDialog(this);

        stylePopup.setListener(new SimpleCallback() {
            @Override
            public void onConfirm() {

                // Only a changed selection resends; confirming the same style does nothing, and
                // TextUtils.equals also treats two nulls as equal.
                if (!TextUtils.equals(stylePopup.getSelectedId(), styleId)) {

                    styleId = stylePopup.getSelectedId();
                    // A new style restarts from page 1.
                    page = 1;

                    requestGoods();
                }
            }
        });

        // Applies the initial layout from the toggle's selected state; unselected means the
        // 2-column grid adapter.
        switchLayout(changeLayoutView);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {

        switch (requestCode) {

            case 265:

                showStyles(response);
                break;

            case 800:

                showGoods(response);
                break;
        }
    }

    private void showGoods(BaseBean<ClearGoodsBean> response) {

        ClearGoodsBean result = response.getResult();
        info = result.getInfo();
        titleView.setText(info.getTitle());
        // The banner URL is the banner value plus ApiEndpoints.descSuffix, the same form used for
        // the share icon.
        ImageLoader.getInstance(this).displayImage(info.getBanner() + ApiEndpoints.descSuffix , bannerView);

        // Page 1 replaces both adapters and reopens paging. Later pages append, and an empty later
        // page shows a toast and stops further load-more until the next page-1 reply.
        if (page == 1) {

            if (result.getList().size() > 0) {

                gridAdapter.setItems(result.getList());
                listAdapter.setItems(result.getList());
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);

            } else {

                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }

            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();

        } else {

            if (result.getList().size() > 0) {

                gridAdapter.addItems(result.getList());
                listAdapter.addItems(result.getList());

                refreshLayout.finishLoadmore();

            } else {

                Toast.makeText(this, "暂无更多数据!", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onSearch(String field, String order) {

        // A new sort restarts at page 1 and keeps the current style.
        sortField = field;
        sortOrder = order;
        page = 1;
        requestGoods();
    }

    private void showStyles(BaseBean<List<StyleBean>> response) {

        List<StyleBean> styles = response.getResult();
        stylePopup.setStyles(styles);
    }

    @Override
    public void onFilterClick() {

        stylePopup.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.top_bar_change_layout_iv:

                // Flips the selected state first, because switchLayout reads it to pick the list
                // (selected) or the grid.
                v.setSelected(!v.isSelected());
                switchLayout(v);
                break;


            case R.id.back_top:

                // Scrolls the list and expands the app bar together so the banner comes back into
                // view.
                recyclerView.smoothScrollToPosition(0);
                appBarLayout.setExpanded(true, true);
                break;
        }
    }

    private void switchLayout(View view) {

        if (view.isSelected()) {

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(listAdapter);

        } else {

            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(gridAdapter);
        }
    }

    @Override
    public void onTopBarRightTvClick(View v) {

        // Sharing does nothing until a goods reply has set info.
        if (info == null) {
            return;
        }
        AppShareBean.InfoBean shareBean = new AppShareBean.InfoBean();
        shareBean.setIcon(info.getBanner()+ ApiEndpoints.descSuffix);
        shareBean.setTitle(info.getTitle());
        shareBean.setSynopsis(info.getSubtitle());
        shareBean.setShare_url(info.getUrl());
        sharePopup.setShareInfo(shareBean);
        sharePopup.show(v);
    }


    @Override
    public void onItemClick(View view, int position) {

        // Looks up the product through gridAdapter in both layouts; positions match because both
        // adapters receive the same lists in the same order.
        ProductDetailsActivity.start(this, gridAdapter.getItem(position).getId());

    }

}
