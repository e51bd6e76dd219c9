/*
 * Shows a paged product list for one promotion type, picked by the "tag" extra, as a two-column
 * grid or a single-column list. readIntentAndSetup maps the tag to activityType, listType and
 * banner, and activityType then routes loadFilters and loadGoods to different request codes, while
 * handleResponse dispatches each reply by its code. Sorting, searching, style or brand filtering,
 * pull-to-refresh and a login return all reset pageNum to 1 and call loadGoods, while load-more
 * increments it. Both adapters receive the same items, so the layout toggle only swaps adapters
 * and never refetches.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.GoodsAdapter2;
import com.melvira.dealer.adapter.GoodsAdapter3;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.EventProductBean;
import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.bean.GoodsChildBean;
import com.melvira.dealer.bean.GoodsFilterBean;
import com.melvira.dealer.bean.StyleBean;
import com.melvira.dealer.bean.black.BlackBrandsFilterBean;
import com.melvira.dealer.controller.ProductRequest;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CommoditySortView;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.FilterDetailsPopup;
import com.melvira.dealer.view.popup.FilterPopup;
import com.melvira.dealer.view.popup.StyleFilterDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventListActivity extends BaseActivity implements
        View.OnClickListener, OnItemClickListener,
        CommoditySortView.SearchClickListener, FilterPopup.FilterCallback {
    private AppBarLayout appBarLayout;
    private LinearLayout searchLayout;
    private ImageView changeLayoutView;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout topBarContainer;
    private EditText brandSearchEdit;
    private TextView searchTextView;
    private ImageView bannerView;
    private GoodsAdapter2 gridAdapter;
    private GoodsAdapter3 linearAdapter;
    private FilterPopup filterPopup;
    private FilterDetailsPopup filterDetailsPopup;
    private StyleFilterDialog stylePopup;
    private CommoditySortView sortView;
    /**
     * Raw tag from the intent; onFilterClick compares it again to choose between the group filter
     * popup and the style dialog.
     */
    private String eventTag;

    /**
     * Sort field and order come from the sort view through onSearch and are sent as they are; both
     * stay empty until the user sorts.
     */
    private String sortField = "";
    /**
     * 1-based page index shared by every load: page 1 replaces the adapter contents and later
     * pages append, so any change of query must reset it to 1 before calling loadGoods.
     */
    private int pageNum = 1;
    /**
     * Set by applyTab before the adapters are built in readIntentAndSetup, because both adapters
     * take it only in their constructors; an unrecognised tag leaves it 0.
     */
    private int listType;

    private String sortOrder = "";
    /**
     * Only "3" and "4" get their own requests; any other value, including this empty default, uses
     * the general requests.
     */
    private String activityType = ""; // 活动类型
    private String keyword = ""; // 关键词
    private String styleId = ""; // 风格
    private String brandId = "";
    private String specialId = "";
    private NoDataView noDataView;

    /**
     * Opens the list with only a tag; the special_id and brand_id extras are absent, so
     * readIntentAndSetup stores null in specialId and brandId.
     */
    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, EventListActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /**
     * Also passes the ids used by type "4": specialId goes to both the filter request 776 and the
     * goods request 775, and brandId goes to 775 until onFilterSubmit replaces it.
     */
    public static void startWithIds(Context context, String tag, String specialId, String brandId) {
        Intent intent = new Intent(context, EventListActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("special_id", specialId);
        intent.putExtra("brand_id", brandId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list_layout);
        // initViews must run first because readIntentAndSetup writes into titleView, bannerView
        // and sortView; initPresenter creates the presenter before loadFilters issues the first
        // request, and loadFilters comes after readIntentAndSetup because it branches on
        // activityType.
        initViews();
        initPresenter();
        readIntentAndSetup();
        EventBus.getDefault().register(this);
        loadFilters();
    }

    @Override
    public void onLoginRedirect(Class cls) {
        // Only a redirect naming this class reloads; it restarts at page 1 and keeps the current
        // sort, keyword, style and brand.
        if (cls.equals(EventListActivity.class)) {
            pageNum = 1;
            loadGoods();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadFilters() {

        // Only type "4" differs: it sends 776 with specialId, whose reply goes to
        // showBrandFilters; every other type, including "3" and an empty type, sends 265, whose
        // style list fills the style dialog.
        if (activityType.equals("3")) {
            requestData(265);
        } else {
            if (activityType.equals("4")) {
                requestData(776, specialId);
            } else {
                requestData(265);
            }
        }
    }

    /**
     * 刷新商品
     */
    private void loadGoods() {
        // Every branch sends the same shared query state, but in the argument order its request
        // code expects, and all three replies end in showProducts; pageNum + "" turns the page
        // into a string, so page 2 is sent as "2".
        if (activityType.equals("3")) {
            // 专享折扣
            requestData(769, keyword, styleId,
                    pageNum + "", sortField, sortOrder);
        } else if (activityType.equals("4")) {
            // 黑卡专属
            requestData(775,
                    keyword, specialId, brandId, styleId, sortField, sortOrder, pageNum + "");
        } else {
            requestData(252, sortField, pageNum + "",
                    sortOrder, activityType, styleId, keyword);
        }
    }

    private void readIntentAndSetup() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so after start() both ids are null
        // rather than the empty defaults.
        specialId = intent.getStringExtra("special_id");
        brandId = intent.getStringExtra("brand_id");
        eventTag = intent.getStringExtra("tag");
        // Each recognised tag fixes title, activityType, listType and banner; a null or unknown
        // tag skips all of this, leaving activityType empty so the general requests are used.
        if (eventTag != null) {
            if (eventTag.equals("预售专区")) {
                applyTab("预售专区", "1", 2, 8, View.VISIBLE);
                bannerView.setBackgroundResource(R.drawable.presell_banner);
            } else if (eventTag.equals("预订专区")) {
                applyTab("预订专区", "2", 3, 8, View.VISIBLE);
                bannerView.setBackgroundResource(R.drawable.img_book);
            } else if (eventTag.equals("专享折扣")) {
                sortView.setType(6);
                applyTab("专享折扣", "3", 5, 0, View.VISIBLE);
                bannerView.setBackgroundResource(R.drawable.img_huayi);
            } else if (eventTag.equals("黑卡专属")) {
                sortView.setType(6);
                // No banner resource here. For this type the banner comes from the 776 response in
                // showBrandFilters.
                applyTab("黑卡专属", "4", 5, 0, View.VISIBLE);
            }
        }
        // Built only after the tag branch so they receive the chosen listType; both report clicks
        // to this activity's onItemClick.
        linearAdapter = new GoodsAdapter3(this, listType);
        linearAdapter.setClickListener(this);
        gridAdapter = new GoodsAdapter2(this, listType);
        gridAdapter.setClickListener(this);
        // changeLayoutView starts unselected, so the first layout is the two-column grid backed by
        // gridAdapter.
        updateLayoutManager(changeLayoutView);

    }

    /**
     * Shared setup for every tag; each call site passes View.VISIBLE for bannerVisible, and
     * selectHotTab puts the sort view on its hot tab.
     */
    private void applyTab(String name, String source, int listType, int type,
                          int bannerVisible) {
        titleView.setText(name);
        activityType = source;
        this.listType = listType;
        bannerView.setVisibility(bannerVisible);
        sortView.selectHotTab();
    }

    @Override
    protected void initPresenter() {
        presenter = new ProductRequest(this);
        presenter.setListener(this);
    }

    private void initViews() {

        topBarContainer = (LinearLayout) findViewById(R.id.top_bar_container);
        // Pushes the top bar down by the status bar height so it is not drawn beneath the status
        // bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarContainer.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        topBarContainer.setLayoutParams(layoutParams);

        titleView = (TextView) findViewById(R.id.top_bar_tv);
        changeLayoutView = (ImageView) findViewById(R.id.top_bar_change_layout_iv);
        changeLayoutView.setOnClickListener(this);
        searchTextView = (TextView) findViewById(R.id.top_bar_search_tv);
        searchTextView.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.top_bar_search_ll);
        brandSearchEdit = (EditText) findViewById(R.id.brand_search_edt);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        bannerView = (ImageView) findViewById(R.id.banner_iv);
        sortView = (CommoditySortView) findViewById(R.id.sort_view);
        sortView.setSearchClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        filterPopup = new FilterPopup(this);
        filterPopup.setFilterCallback(this);
        filterDetailsPopup = new FilterDetailsPopup(this);
        filterDetailsPopup.setDismissListener(new BasePopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismissed() {
                filterDetailsPopup.dismiss();
                filterPopup.refresh();
            }
        });

        stylePopup = new StyleFilterDialog(this);
        stylePopup.setListener(new SimpleCallback() {
            @Override
            public void onConfirm() {
                String selectedStyleId = stylePopup.getSelectedId();
                // TextUtils.equals treats two nulls as equal, so confirming an unchanged style
                // sends nothing; only a real change resets to page 1 and reloads.
                if (!TextUtils.equals(selectedStyleId, styleId)) {
                    styleId = selectedStyleId;
                    pageNum = 1;
                    loadGoods();
                }
            }
        });

        // Load-more moves to the next page. Pull-to-refresh restarts at page 1.
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNum stays advanced even when the requested page comes back empty; the next
                // pull-to-refresh sets it back to 1.
                pageNum++;
                loadGoods();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                loadGoods();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and negative while it collapses, so
                // beyond 300 pixels of collapse the title and layout toggle give way to the search
                // field and button, and they swap back below that.
                if (Math.abs(verticalOffset) > 300) {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchTextView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    changeLayoutView.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                    searchTextView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    changeLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });

        brandSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key event's action is not checked, and returning false lets the EditText
                // still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    search();
                }
                return false;
            }
        });
    }

    private void search() {
        // keyword is overwritten before the empty check, so a rejected empty search still clears
        // the stored keyword for later sort or filter loads.
        keyword = brandSearchEdit.getText().toString();
        if (keyword == null || "".equals(keyword)) {
            showMessage("请输入搜索关键字");
            return;
        }
        pageNum = 1;
        loadGoods();
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        // 252, 769 and 775 are the three goods requests from loadGoods and share showProducts; 265
        // and 776 answer loadFilters; 515 answers the cart click and only shows the server
        // message. Any other code is ignored.
        switch (requestCode) {
            case 252:
                showProducts((EventProductBean) bean.getResult());
                break;
            case 265:
                // 风格
                showStyles(bean);
                break;
            case 515:
                // 添加购物车
                newTipBuilder(bean.getMsg());
                break;
            case 769:
                showProducts((EventProductBean) bean.getResult());
                break;
            case 775:
                showProducts((EventProductBean) bean.getResult());
                break;
            case 776:
                showBrandFilters(bean);
                break;
        }
    }

    private void showBrandFilters(BaseBean<BlackBrandsFilterBean> bean) {

        // The reply's banner URL, with ApiEndpoints.descSuffix appended, fills the banner that
        // type "4" gets no drawable for in readIntentAndSetup.
        BlackBrandsFilterBean filter = bean.getResult();

        // 设置背景
        ImageLoader.getInstance(this)
                .displayImage(filter.getBanner() + ApiEndpoints.descSuffix, bannerView);

        // 设置品牌和风格
        List<GoodsFilterBean> items = buildFilterItems(filter);
        filterPopup.setFilters(items);
    }

    /**
     * Returns exactly two groups, brand first and style second, each child copying id and name
     * from the reply; a group with no entries is still added with an empty child list.
     */
    @NonNull
    private List<GoodsFilterBean> buildFilterItems(BlackBrandsFilterBean filter) {

        List<GoodsFilterBean> items = new ArrayList<>();

        List<BlackBrandsFilterBean.BrandsBean> brands = filter.getBrands();

        GoodsFilterBean brandFilter = new GoodsFilterBean();
        brandFilter.setName("品牌");
        List<GoodsChildBean> brandChilds = new ArrayList<>();
        for (int i = 0; i < brands.size(); i++) {
            GoodsChildBean bean = new GoodsChildBean();
            BlackBrandsFilterBean.BrandsBean brand = brands.get(i);
            bean.setId(brand.getId());
            bean.setName(brand.getName());
            brandChilds.add(bean);
        }

        brandFilter.setChilds(brandChilds);

        items.add(brandFilter);

        List<BlackBrandsFilterBean.StyleBean> style = filter.getStyle();
        GoodsFilterBean styleFilter = new GoodsFilterBean();
        styleFilter.setName("风格");
        List<GoodsChildBean> styleChild = new ArrayList<>();
        for (int i = 0; i < style.size(); i++) {
            BlackBrandsFilterBean.StyleBean item = style.get(i);
            GoodsChildBean child = new GoodsChildBean();
            child.setId(item.getId());
            child.setName(item.getName());
            styleChild.add(child);
        }
        styleFilter.setChilds(styleChild);

        items.add(styleFilter);
        return items;
    }


    private void showStyles(BaseBean<List<StyleBean>> bean) {
        stylePopup.setStyles(bean.getResult());
    }

    private void showProducts(EventProductBean result) {
        List<GoodsBean> goods = result.getList();
        // Page 1 replaces the list, shows the no-data view for a null or empty result, and clears
        // the no-more-data flag so load-more works again; later pages append, and an empty one
        // shows a toast and stops load-more. Example: a refresh returns 20 items, load-more for
        // page 2 returns none, so the footer reports no more data until the next refresh.
        if (pageNum == 1) {
            if (goods != null && goods.size() != 0) {
                gridAdapter.setItems(goods);
                linearAdapter.setItems(goods);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (goods != null && goods.size() != 0) {
                gridAdapter.addItems(goods);
                linearAdapter.addItems(goods);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        linearAdapter.notifyItemChanged(0);
    }

    /**
     * 事件监听
     */

    @Override
    public void onItemClick(View view, int position) {
        // Both adapters hold the same items, so a position from either layout indexes both; the
        // cart icon sends 515 with the item's id and "1", and any other view opens the product
        // details.
        if (view.getId() == R.id.item_car_iv) {
            requestData(515, linearAdapter.getItem(position).getId(), "1");
        } else {
            ProductDetailsActivity.start(this, gridAdapter.getGoodsId(position));
        }
    }


    /**
     * 排序
     */
    @Override
    public void onSearch(String field, String order) {
        // A new sort keeps keyword, style and brand but restarts at page 1, since pages already
        // loaded follow the old ordering.
        sortField = field;
        sortOrder = order;
        pageNum = 1;
        loadGoods();
    }

    /**
     * 筛选
     */
    @Override
    public void onFilterClick() {
        // Only the tag that sets type "4" uses the group popup filled by showBrandFilters; every
        // other tag uses the style dialog filled by request 265.
        if (eventTag.equals("黑卡专属")) {
            filterPopup.show(recyclerView);
        } else {
            stylePopup.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.top_bar_change_layout_iv:
                v.setSelected(!v.isSelected());
                updateLayoutManager(v);
                break;
            case R.id.top_bar_search_tv:
                search();
                break;
        }
    }

    private void updateLayoutManager(View v) {
        // Selected means a single-column list, unselected a two-column grid; a new layout manager
        // is created on every switch, and since both adapters already hold the items, nothing is
        // refetched.
        if (v.isSelected()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(linearAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(gridAdapter);
        }
    }

    @Override
    public void onFilterSelected(GoodsFilterBean bean) {
        // Picking a group opens its detail popup. Dismissing that popup calls
        // filterPopup.refresh().
        filterDetailsPopup.setFilterData(bean);
        filterDetailsPopup.show(recyclerView);
    }

    @Override
    public void onFilterSubmit(String brandId, String styleId) {
        // Both ids are replaced together, so the brandId passed in through startWithIds is
        // overwritten by whatever the popup submits.
        this.brandId = brandId;
        this.styleId = styleId;
        pageNum = 1;
        loadGoods();
    }
}
