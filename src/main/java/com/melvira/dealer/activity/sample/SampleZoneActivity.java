/*
 * Browses the sample zone's goods as a paged list that can be sorted, searched and filtered by
 * style, shown as a one-column list or a two-column grid. The query state lives in fields
 * (sortKey, sortOrder, searchKeyword, styleId, pageNo). A change to sort, search or style goes
 * through loadFirstPage and request 37, and load-more repeats the query with pageNo increased.
 * Both adapters receive every page, so switching layout swaps adapters without reloading. At
 * start, request 265 fills the style dialog. Request 515, from the cart icon, shows the server's
 * message, and EventBus registration runs from onCreate to onDestroy.
 */
package com.melvira.dealer.activity.sample;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.adapter.GoodsAdapter2;
import com.melvira.dealer.adapter.GoodsAdapter3;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.bean.HomeSampleBean;
import com.melvira.dealer.bean.StyleBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.SampleController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CommoditySortView;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.SampleHelpDialog;
import com.melvira.dealer.view.popup.StyleFilterDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * Implements three listeners so one instance handles top bar clicks, item clicks, and sort or
 * filter events from CommoditySortView.
 */
public class SampleZoneActivity extends BaseActivity implements View.OnClickListener
, OnItemClickListener, CommoditySortView.SearchClickListener {

    private RecyclerView recyclerView;
    private GoodsAdapter3 linearAdapter;
    private GoodsAdapter2 gridAdapter;
    private RelativeLayout topBarContainer;
    private AppBarLayout appBarLayout;
    private CommoditySortView sortView;
    private EditText searchEdt;
    private LinearLayout searchLl;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;
    /**
     * 1-based page number. showSamples reads it to decide between replacing and appending.
     */
    private int pageNo = 1;
    private TextView searchTv;
    private HomeSampleBean sampleData;
    /**
     * sortKey and sortOrder stay empty until onSearch sets them, and every 37 request sends them
     * as they are.
     */
    private String sortKey = "";
    private String sortOrder = "";
    private ImageView layoutChangeIv;
    private TextView titleTv;
    private ImageView helpIv;
    private SampleHelpDialog rulesDialog;
    /**
     * Set only by search(), so text typed but not submitted is not used by a refresh, a sort
     * change or a style change.
     */
    private String searchKeyword = "";
    /**
     * Stays empty until the style dialog confirms an id different from the current one.
     */
    private String styleId = "";
    private StyleFilterDialog styleDialog;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SampleZoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_zone_layout);
        // initViews must run before initPresenter, because initPresenter calls
        // sortView.selectHotTab and sortView is only found in initViews.
        initViews();
        initPresenter();
        EventBus.getDefault().register(this);

        // Fetches the style list for the filter dialog. It is independent of the goods list.
        requestData(265);
    }

    @Override
    public void onLoginRedirect(Class target) {
        if (target.equals(SampleZoneActivity.class)) {
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadFirstPage() {
        pageNo = 1;
        // Arguments go in the order key, page, order, keyword, style, and onLoadmore uses the same
        // order, so the two must change together.
        requestData(37, sortKey,
                pageNo + "", sortOrder, searchKeyword, styleId);
    }

    @Override
    protected void initPresenter() {
        presenter = new SampleController(this);
        presenter.setListener(this);
        // Runs after initViews has found sortView.
        sortView.selectHotTab();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        noDataView = findViewById(R.id.no_data_view);
        titleTv = findViewById(R.id.top_bar_tv);
        helpIv = findViewById(R.id.top_bar_help_iv);
        helpIv.setOnClickListener(this);
        layoutChangeIv = findViewById(R.id.top_bar_change_layout_iv);
        layoutChangeIv.setOnClickListener(this);
        searchEdt = findViewById(R.id.brand_search_edt);
        searchLl = findViewById(R.id.top_bar_search_ll);
        searchTv = findViewById(R.id.top_bar_search_tv);
        searchTv.setOnClickListener(this);
        topBarContainer = findViewById(R.id.top_bar_container);
        appBarLayout = findViewById(R.id.app_bar_layout);
        sortView = findViewById(R.id.sort_view);
        recyclerView = findViewById(R.id.sample_rv);
        linearAdapter = new GoodsAdapter3(this, 4);
        // Both adapters are kept holding the same items, so either can be swapped in at any time.
        gridAdapter = new GoodsAdapter2(this, 4);
        linearAdapter.setClickListener(this);
        gridAdapter.setClickListener(this);

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBarContainer.getLayoutParams();
        // The top bar container is moved down by the status bar's height so the status bar does
        // not cover it.
        params.topMargin = statusBarHeight;
        topBarContainer.setLayoutParams(params);

        sortView.setSearchClickListener(this);
        styleDialog = new StyleFilterDialog(this);
        styleDialog.setListener(new SimpleCallback() {
            @Override
            public void onConfirm() {
                // TextUtils.equals also treats two nulls as equal. Confirming the style that is
                // already applied sends no request.
                if (!TextUtils.equals(styleDialog.getSelectedId(), styleId)) {
                    styleId = styleDialog.getSelectedId();
                    loadFirstPage();
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. Past 300 px (for example -301) the compact search replaces the title,
                // help and layout icons.
                if (Math.abs(verticalOffset) > 300) {
                    searchLl.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.VISIBLE);
                    titleTv.setVisibility(View.GONE);
                    helpIv.setVisibility(View.GONE);
                    layoutChangeIv.setVisibility(View.GONE);
                } else {
                    searchLl.setVisibility(View.GONE);
                    searchTv.setVisibility(View.GONE);
                    titleTv.setVisibility(View.VISIBLE);
                    helpIv.setVisibility(View.VISIBLE);
                    layoutChangeIv.setVisibility(View.VISIBLE);
                }
            }
        });

        String[] array = getResources().getStringArray(R.array.sample_help_array);
        List<String> rules = Arrays.asList(array);
        rulesDialog = new SampleHelpDialog(this, "上样专区规则", rules);

        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            // load the next page
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNo++;
                requestData(37, sortKey,
                        pageNo + "", sortOrder, searchKeyword, styleId);
            }

            // reload from the first page
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });

        searchEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    search();
                }
                // Returning false lets the EditText handle the key too.
                return false;
            }
        });

        // Sets the initial layout from the icon's selected state: unselected gives the grid,
        // selected gives the list.
        applyLayoutManager(layoutChangeIv);
    }

    @Override
    protected void handleResponse(int reqCode, BaseBean bean) {
        switch (reqCode) {
            case 37:
                showSamples(bean);
                break;
            case 515:
                newTipBuilder(bean.getMsg());
                break;
            case 265:
                showStyles(bean);
                break;
        }
    }

    private void showStyles(BaseBean<List<StyleBean>> bean) {
        styleDialog.setStyles(bean.getResult());
    }

    private void showSamples(BaseBean<HomeSampleBean> bean) {
        sampleData = bean.getResult();
        List<GoodsBean> list = sampleData == null ? null : sampleData.getList();

        if (pageNo == 1) {
            // sampleData is tested first, so list.size() is only reached when a result arrived.
            if (sampleData == null || list.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                linearAdapter.setItems(list);
                gridAdapter.setItems(list);
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // A page 1 reply clears any earlier no-more-data state so load-more works again.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (sampleData == null || list.size() == 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                // An empty later page turns load-more off until the next refresh.
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                linearAdapter.addItems(list);
                gridAdapter.addItems(list);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.item_car_iv) {
            // The item is taken from linearAdapter even in grid mode. This works only because both
            // adapters hold the same items.
            requestData(515, linearAdapter.getItem(position).getId(), "1");
        } else {
            ProductDetailsActivity.start(this, linearAdapter.getItem(position).getId());
        }
    }

    @Override
    public void onSearch(String key, String order) {
        // A new sort from sortView is stored and the list restarts at page 1.
        sortKey = key;
        sortOrder = order;
        loadFirstPage();
    }

    @Override
    public void onFilterClick() {
        styleDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_change_layout_iv:
                // The selected state is flipped first, because applyLayoutManager decides by
                // reading it.
                v.setSelected(!v.isSelected());
                applyLayoutManager(v);
                break;
            case R.id.top_bar_search_tv:
                search();
                break;
            case R.id.top_bar_help_iv:
                rulesDialog.show();
                break;
        }
    }

    private void applyLayoutManager(View v) {
        if (v.isSelected()) {
            // A new layout manager is created on each switch, paired with the adapter built for
            // that layout.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(linearAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(gridAdapter);
        }
    }

    private void search() {
        // The field is overwritten before the empty check. An empty submit sends nothing now, but
        // it clears the keyword for the next refresh, sort change or style change.
        searchKeyword = searchEdt.getText().toString();
        if (searchKeyword == null || "".equals(searchKeyword)) {
            showMessage("请输入搜索关键字");
        } else {
            loadFirstPage();
        }
    }
}
