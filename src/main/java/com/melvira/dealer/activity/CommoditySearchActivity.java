/*
 * Runs a paged product search. Its query is built from fields (keyword, categoryId, brandId,
 * attrId, sort field and order, page number) that the intent, the search box, the sort bar, the
 * filter popup and pull-to-refresh each set before a request goes out. Requests go through
 * requestData with numeric codes, and handleResponse routes each reply by that code. Filter
 * options load as a chain: readIntent asks for brands (549), that handler adds a brand group and
 * asks for attributes (550), and the attribute handler adds its groups and passes the whole
 * filterList to the popup. Results fill two adapters, a two-column grid and a linear list, and
 * onToggle swaps which one the RecyclerView shows.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.GoodsAdapter2;
import com.melvira.dealer.adapter.GoodsAdapter3;
import com.melvira.dealer.bean.AttrFilterBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandFilterBean;
import com.melvira.dealer.bean.CategoryBean;
import com.melvira.dealer.bean.CommoditySearchBean;
import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.bean.GoodsChildBean;
import com.melvira.dealer.bean.GoodsFilterBean;
import com.melvira.dealer.controller.CommoditySearchController;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.CommoditySortView;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopSearchBarView;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.FilterDetailsPopup;
import com.melvira.dealer.view.popup.FilterPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommoditySearchActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener, CommoditySortView.SearchClickListener, TopSearchBarView.OnSearchListener, FilterPopup.FilterCallback {

    private RecyclerView recyclerView;
    private GoodsAdapter2 gridAdapter;
    private GoodsAdapter3 listAdapter;
    private NoDataView noDataView;
    private SmartRefreshLayout refreshLayout;

    private EditText searchEditText;

    private ImageView backTopImageView;
    private FilterPopup filterPopup;
    private FilterDetailsPopup filterDetailsPopup;
    private TextView searchRightTextView;
    private CommoditySortView sortView;
    private TopSearchBarView topSearchBarView;
    /**
     * Query fields are sent as they are with every request 39. Each setter changes only its own
     * fields before asking for page 1 again.
     */
    private String attrId = "";
    private String brandId = "";
    private String sortField = "time";
    private String categoryId = "";
    private String keyword = "";
    /**
     * 1-based page number. Load more increments it, and searchFirstPage resets it to 1.
     */
    private int pageNo = 1;
    private String sortOrder = "";
    /**
     * Picasso pauses requests with this tag while the list scrolls and resumes them when it
     * settles.
     */
    Object picassoTag = new Object();
    /**
     * Filter groups in the order their replies arrive: the brand group first, then one group per
     * attribute.
     */
    private List<GoodsFilterBean> filterList = new ArrayList<>();
    public static String KEYWORD_EXTRA = "search_kw_key";
    public static String ID_EXTRA = "search_id_key";
    public static String FROM_MALL_EXTRA = "from_mall";

    public static void startWithCategory(Context context, CategoryBean.ChildsBean bean) {
        Intent intent = new Intent(context, CommoditySearchActivity.class);
        // Stored as a Serializable extra; readIntent reads it back with getSerializableExtra.
        intent.putExtra(ID_EXTRA, bean);
        context.startActivity(intent);
    }

    public static void startWithKeyword(Context context, String keyword, boolean fromMall) {
        Intent intent = new Intent(context, CommoditySearchActivity.class);
        intent.putExtra(KEYWORD_EXTRA, keyword);
        // When fromMall is true, readIntent uses the keyword for the search but leaves the search
        // box empty.
        intent.putExtra(FROM_MALL_EXTRA, fromMall);
        context.startActivity(intent);
    }

    public static void startWithContent(Context context, String id, String name) {
        Intent intent = new Intent(context, CommoditySearchActivity.class);
        // These keys are read as literals in readIntent, only when no category bean was passed.
        intent.putExtra("content_details_cid", id);
        intent.putExtra("content_details_name", name);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        // Request code 515 comes from the cart icon in onItemClick, and only the server's message
        // is shown for it.
        switch (requestCode) {
            case 39:
                handleSearchResult(baseBean);
                break;
            case 549:
                handleBrandFilter(baseBean);
                break;
            case 550:
                handleAttrFilter(baseBean);
                break;
            case 515:
                showToast(baseBean.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * Each attribute becomes a group and each of its children an entry, with numeric ids turned
     * into strings. For example, attribute id 12 with two children becomes group "12" with two
     * entries.
     */
    private void handleAttrFilter(BaseBean<List<AttrFilterBean>> baseBean) {
        List<AttrFilterBean> attrFilterBeans = baseBean.getResult();
        for (int i = 0; i < attrFilterBeans.size(); i++) {
            AttrFilterBean attrFilterBean = attrFilterBeans.get(i);
            GoodsFilterBean goodsFilterBean = new GoodsFilterBean();
            goodsFilterBean.setId("" + attrFilterBean.getId());
            goodsFilterBean.setName(attrFilterBean.getName());
            List<AttrFilterBean.ChildsBean> childsBeans = attrFilterBean.getChilds();
            List<GoodsChildBean> childBeans = new ArrayList<GoodsChildBean>();
            for (int j = 0; j < childsBeans.size(); j++) {
                AttrFilterBean.ChildsBean childsBean = childsBeans.get(j);
                GoodsChildBean goodsChildBean = new GoodsChildBean();
                goodsChildBean.setId("" + childsBean.getId());
                goodsChildBean.setName(childsBean.getName());
                childBeans.add(goodsChildBean);
            }
            goodsFilterBean.setChilds(childBeans);
            filterList.add(goodsFilterBean);
        }
        // The popup gets the whole list, brand group included.
        filterPopup.setFilters(filterList);
    }

    private void handleBrandFilter(BaseBean<BrandFilterBean> baseBean) {
        List<BrandFilterBean.ListBean> listBeans = baseBean.getResult().getList();
        GoodsFilterBean goodsFilterBean = new GoodsFilterBean();
        // The brand group has the fixed id "-1" and the fixed name 品牌. Unlike attribute entries,
        // its entries also carry a logo.
        goodsFilterBean.setId("-1");
        goodsFilterBean.setName("品牌");
        List<GoodsChildBean> childBeans = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            GoodsChildBean goodsChildBean = new GoodsChildBean();
            BrandFilterBean.ListBean listBean = listBeans.get(i);
            goodsChildBean.setId("" + listBean.getId());
            goodsChildBean.setName(listBean.getName());
            goodsChildBean.setLogo(listBean.getLogo());
            childBeans.add(goodsChildBean);
        }
        goodsFilterBean.setChilds(childBeans);
        filterList.add(goodsFilterBean);
        // The attribute request goes out only after the brand group is added, and it uses the same
        // categoryId.
        requestData(550, categoryId);
    }

    /**
     * Both adapters get equal items (each its own list, as later pages are added to each), so
     * switching between grid and list shows the same results.
     * An empty or null page 1 shows noDataView. An empty later page only shows a toast.
     */
    private void handleSearchResult(BaseBean<CommoditySearchBean> baseBean) {
        List<GoodsBean> goodsBeans = baseBean.getResult().getLists();
        if (pageNo == 1) {
            if (goodsBeans == null || goodsBeans.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                gridAdapter.setItems(goodsBeans);
                listAdapter.setItems(new ArrayList<>(goodsBeans));
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Page 1 clears any earlier no-more-data state, so load more works again after a new
            // search.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (goodsBeans == null || goodsBeans.size() == 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                // Further load-more gestures stay blocked until the next page-1 reply resets them.
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                gridAdapter.addItems(goodsBeans);
                listAdapter.addItems(goodsBeans);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodty_search);
        // Views must exist before readIntent writes into searchEditText. The presenter is created
        // before readIntent sends the first request.
        initViews();
        initPresenter();
        readIntent();
        EventBus.getDefault().register(this);

    }

    @Override
    public void onLoginRedirect(Class clazz) {
        if (clazz.equals(CommoditySearchActivity.class)) {
            searchFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new CommoditySearchController(this);
        presenter.setListener(this);
    }

    /**
     * Keyword extras are read first. A category bean, when present, then overrides the search box
     * text. Content extras count only when no bean was passed.
     */
    private void readIntent() {
        Intent intent = getIntent();
        String keyword_extra = intent.getStringExtra(KEYWORD_EXTRA);
        CategoryBean.ChildsBean childsBean = (CategoryBean.ChildsBean) intent.getSerializableExtra(ID_EXTRA);
        boolean fromMall = intent.getBooleanExtra(FROM_MALL_EXTRA, false);
        if (keyword_extra != null && !"".equals(keyword_extra)) {
            keyword = keyword_extra;
            if (fromMall) {
                searchEditText.setText("");
            } else {
                // For the literal keyword xianhuo, a fixed label is shown in the box while the
                // keyword sent stays xianhuo.
                if (keyword_extra.equals("xianhuo")) {
                    searchEditText.setText("现货专区");
                } else {
                    searchEditText.setText(keyword_extra);
                }
            }
        }

        if (childsBean != null) {
            searchEditText.setText(childsBean.getName());
            // getType must not be null here. For the attribute type, the name goes in as the
            // keyword and categoryId stays empty; for any other type, the id goes in as
            // categoryId.
            if (childsBean.getType().equals("attribute")) {//属性的头部
                keyword = childsBean.getName();
            } else {
                categoryId = childsBean.getId() + "";
            }
        } else {// 从专题详情跳转

            if (intent.getStringExtra("content_details_cid") != null) {
                categoryId = intent.getStringExtra("content_details_cid");
                String name = intent.getStringExtra("content_details_name");
                searchEditText.setText(name);
            }

        }
        // loadBrandFilter runs after categoryId is settled above, so the brand list matches the
        // chosen category.
        sortView.selectHotTab();
        loadBrandFilter();
    }

    private void loadBrandFilter() {
        requestData(549, categoryId);
    }

    private void searchFirstPage() {
        pageNo = 1;
        requestData(39, attrId, brandId, sortField, categoryId, keyword, pageNo + "", sortOrder);
    }

    private void initViews() {
        searchRightTextView = (TextView) findViewById(R.id.search_right_tv);
        searchRightTextView.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.search_edt);
        backTopImageView = (ImageView) findViewById(R.id.mall_back_top_iv);
        backTopImageView.setOnClickListener(this);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        topSearchBarView = (TopSearchBarView) findViewById(R.id.top_bar_view);
        topSearchBarView.setOnTopBarSearchListener(this);
        sortView = (CommoditySortView) findViewById(R.id.sort_view);
        sortView.setSearchClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.lists_smart_refresh);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {//加载更多
                // The page is incremented before the request, so the first load more asks for page
                // 2.
                pageNo += 1;
                requestData(39, attrId, brandId, sortField, categoryId, keyword, pageNo + "", sortOrder);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {//刷新
                searchFirstPage();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.commodity_search_rv);
        gridAdapter = new GoodsAdapter2(this,1);
        gridAdapter.setClickListener(this);
        listAdapter = new GoodsAdapter3(this, 1);
        listAdapter.setClickListener(this);
        filterPopup = new FilterPopup(this);
        filterPopup.setFilterCallback(this);
        filterDetailsPopup = new FilterDetailsPopup(this);
        // When the detail popup closes, the main filter popup is refreshed.
        filterDetailsPopup.setDismissListener(new BasePopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismissed() {
                filterDetailsPopup.dismiss();
                filterPopup.refresh();
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean doneAction = false;
                // Only the key-down event searches, so one Enter press sends one request. The
                // typed text replaces keyword, while categoryId and the filters are kept.
                if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEditText.getText().toString();
                    searchFirstPage();
                    doneAction = true;
                }
                return doneAction;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.with(CommoditySearchActivity.this).resumeTag(picassoTag);
                } else {
                    Picasso.with(CommoditySearchActivity.this).pauseTag(picassoTag);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast works in both modes, because GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // For example, once item 11 is the first one visible, the back-to-top button
                // appears.
                if (firstVisibleItem > 10) {
                    backTopImageView.setVisibility(View.VISIBLE);
                } else {
                    backTopImageView.setVisibility(View.GONE);
                }
            }
        });
        // The screen starts in the two-column grid.
        setListLayout(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_back_top_iv:
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onFilterSelected(GoodsFilterBean goodsFilterBean) {
        filterDetailsPopup.setFilterData(goodsFilterBean);
        filterDetailsPopup.show(new View(CommoditySearchActivity.this));
    }

    @Override
    public void onFilterSubmit(String brandId, String attrId) {
        this.brandId = brandId;
        this.attrId = attrId;
        searchFirstPage();
    }

    @Override
    public void onToggle(boolean isList) {
        setListLayout(isList);
    }


    /**
     * A new layout manager is made on each toggle. The adapters keep their items, so switching
     * views sends no request.
     */
    private void setListLayout(boolean isList) {
        if (isList) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(listAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(gridAdapter);
        }

    }

    @Override
    public void onSearch(String sortField, String sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        searchFirstPage();
    }

    @Override
    public void onFilterClick() {
        filterPopup.show(recyclerView);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Items are read from listAdapter even in grid mode; both adapters hold equal items at
        // each position, so the id is the same. The cart icon sends request 515 with that id and
        // "1", and any other click opens the product's details.
        if (view.getId() == R.id.item_car_iv) {
            requestData(515, listAdapter.getItem(position).getId(), "1");
        } else {
            ProductDetailsActivity.start(this, listAdapter.getItem(position).getId());
        }
    }
}
