/*
 * Shows the user's saved commodities and saved brands (shops) in two tabs that share one
 * RecyclerView, swapping its adapter when the tab changes. Request type 8 loads a page of
 * commodity favorites, 9 a page of brand favorites, and 88 deletes a commodity favorite; each
 * answer comes back through handleResponse. Three fields are shared between calls: currentType
 * decides which list refresh and load-more ask for, page counts pages (loadPage resets it to 1),
 * and deletePosition remembers which row to drop once a delete succeeds. onCreate binds the views
 * and builds the presenter before switchTab, because switchTab sets an adapter and sends the first
 * request.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CollectBrandAdapter;
import com.melvira.dealer.adapter.CollectCommodityAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CollectBrandBean;
import com.melvira.dealer.bean.CollectCommodityBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.CollectController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnSizeChangeListener;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.SwipeItemLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectActivity extends BaseActivity implements View.OnClickListener, OnSizeChangeListener, OnItemClickListener {

    private LinearLayout commodityTab; // 选项卡布局
    private LinearLayout brandTab; // 选项卡布局
    private TextView commodityTitle; // 选项卡标题
    private TextView brandTitle; // 选项卡标题
    private RecyclerView recyclerView; // 列表
    private NoDataView noDataView; // 缺省布局
    private CollectCommodityAdapter commodityAdapter; // 适配器
    private CollectBrandAdapter brandAdapter; // 适配器
    private SmartRefreshLayout refreshLayout; // 刷新布局
    /**
     * Is 8 or 9 once switchTab has run, and is passed as the request type. handleResponse then
     * routes the answer to the matching list.
     */
    private int currentType; // 当前状态
    /**
     * 1 means the list is being replaced. A larger value means rows are appended, for example 2 on
     * the first pull-up after a refresh.
     */
    private int page; // 页码
    /**
     * Set when the delete button is tapped and read when response 88 arrives, so the row stays on
     * screen until the server confirms the delete.
     */
    private int deletePosition; // 删除的条目下标

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        switch (type) {
            case 8: // 商品收藏
                showCommodities(bean);
                break;
            case 9: // 店铺收藏
                showBrands(bean);
                break;
            case 88: // 删除收藏
                commodityAdapter.removeItem(deletePosition);
                break;
        }
    }

    /**
     * 店铺收藏
     */
    private void showBrands(BaseBean<List<CollectBrandBean>> bean) {
        // Page 1 replaces the adapter's rows, or swaps to the empty view when nothing is returned.
        // Later pages append rows or mark the end. For example, page 1 with an empty list hides
        // the refresh layout and shows NoDataView.
        List<CollectBrandBean> list = bean.getResult();

        if (page == 1) {
            if (list == null || list.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                brandAdapter.setItems(list);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Clears any earlier "no more data" state so load-more works again after a refresh.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (list == null || list.size() == 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                // Stops further load-more until the next refresh resets it at page 1.
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                brandAdapter.addItems(list);
                refreshLayout.finishLoadmore();
            }
        }
    }

    /**
     * 商品收藏
     */
    private void showCommodities(BaseBean<List<CollectCommodityBean>> bean) {
        // Same page rules as showBrands, applied to the commodity adapter.
        List<CollectCommodityBean> list = bean.getResult();
        if (page == 1) {
            if (list == null || list.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                commodityAdapter.setItems(list);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (list == null || list.size() == 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                commodityAdapter.addItems(list);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onLoginRedirect(Class redirectClass) {
        // Reloads the first page of the current tab only when the login redirect names this
        // activity, the class that initPresenter hands to the controller.
        if (redirectClass.equals(CollectActivity.class)) {
            loadPage(currentType);
        }
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // initViews must run first: switchTab calls setAdapter on recyclerView and recolours the
        // tab titles. initPresenter must also come before switchTab, because switchTab ends in
        // loadPage, which sends a request.
        initViews();
        initPresenter();
        switchTab(R.id.collect_commodity_ll);
        // Registered here and unregistered in onDestroy, so the registration lasts only as long as
        // the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        // The class passed here is the one that onLoginRedirect compares against.
        presenter = new CollectController(this, CollectActivity.class);
        presenter.setListener(this);
    }

    /**
     * 初始化
     */
    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.collect_smart_refresh);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        recyclerView = (RecyclerView) findViewById(R.id.collect_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Lets the swipe rows of SwipeItemLayout receive touch gestures inside this list.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) { // 上拉加载
                // page is raised before the request so that it asks for the next page; after page
                // 1 this sends page 2.
                page++;
                requestData(currentType, page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) { // 下拉刷新
                // Pull-to-refresh always restarts from page 1 through loadPage.
                loadPage(currentType);
            }
        });
        commodityAdapter = new CollectCommodityAdapter(this);
        // The commodity adapter reports delete taps through onItemClick and row opens through
        // onSizeChanged with type 1. The brand adapter only reports row opens, with type 2.
        commodityAdapter.setClickListener(this);
        commodityAdapter.setListener(this);
        brandAdapter = new CollectBrandAdapter(this);
        brandAdapter.setListener(this);

        commodityTab = (LinearLayout) findViewById(R.id.collect_commodity_ll);
        commodityTab.setOnClickListener(this);
        brandTab = (LinearLayout) findViewById(R.id.collect_brand_ll);
        brandTab.setOnClickListener(this);
        commodityTitle = (TextView) findViewById(R.id.collect_title_commodity_tv);
        brandTitle = (TextView) findViewById(R.id.collect_title_brand_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both tab layouts fall through to switchTab with their own id.
            case R.id.collect_commodity_ll: // 商品收藏
            case R.id.collect_brand_ll: // 店铺收藏
                switchTab(view.getId());
                break;
        }
    }

    /**
     * 切换选项卡
     */
    private void switchTab(int id) {
        // Each branch sets the adapter, the highlighted title colour, the selected tab, page 1 and
        // the request type. An id that matches neither branch changes nothing but still reloads
        // the current type.
        if (id == R.id.collect_commodity_ll) {
            recyclerView.setAdapter(commodityAdapter);
            commodityTitle.setTextColor(getResources().getColor(R.color.mainColor));
            brandTitle.setTextColor(getResources().getColor(R.color.fontBlack));
            commodityTab.setSelected(true);
            brandTab.setSelected(false);
            page = 1;
            currentType = 8;
        } else if (id == R.id.collect_brand_ll) {
            recyclerView.setAdapter(brandAdapter);
            commodityTitle.setTextColor(getResources().getColor(R.color.fontBlack));
            brandTitle.setTextColor(getResources().getColor(R.color.mainColor));
            commodityTab.setSelected(false);
            brandTab.setSelected(true);
            page = 1;
            currentType = 9;
        }
        // loadPage sets page to 1 again and sends the request for the chosen type.
        loadPage(currentType);
    }

    /**
     * 刷新数据
     */
    private void loadPage(int type) {
        page = 1;
        requestData(type, page);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        switch (itemView.getId()) {
            case R.id.collect_item_delete:
                // Sends delete request 88 with the row's commodity id and the kind "goods". The
                // row itself is removed only when response 88 arrives.
                requestData(88, commodityAdapter.getCommodityId(position), "goods");
                deletePosition = position;
                break;
        }
    }

    @Override
    public void onSizeChanged(int type, int position) {
        switch (type) {
            case 1:
                ProductDetailsActivity.start(this, commodityAdapter.getCommodityId(position));
                break;
            case 2:
                BrandActivity.start(this, brandAdapter.getBrandId(position));
                break;
        }
    }
}
