/*
 * Lists brands page by page and filters them through a right-side drawer that offers first letters
 * and categories. Each request under code 40 carries categoryFilter, letterFilter and page.
 * showBrands replaces or appends the list, and on page 1 it also refills the drawer from the
 * response's filter data. The drawer's confirm button copies the letter and category selections
 * into the two filter fields and reloads from page 1. A tapped brand row opens BrandActivity or a
 * product's details, depending on which child view was hit.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BrandFilterAdapter;
import com.melvira.dealer.adapter.BrandsAdapter;
import com.melvira.dealer.adapter.LetterAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandsBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.BrandFilterController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class BrandsActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    private BrandsAdapter brandAdapter;
    private TopBarView topBar;
    private RecyclerView letterList;
    /**
     * Empty until the drawer is confirmed, then replaced by the category adapter's selected id.
     */
    private String categoryFilter = "";
    /**
     * Empty until the drawer is confirmed, then replaced by the letter adapter's selected letter.
     */
    private String letterFilter = "";
    private DrawerLayout drawerLayout;
    private int page = 1;
    private FrameLayout drawerContainer;
    /**
     * Inflated once in initViews and attached again to drawerContainer on every page-1 response.
     */
    private View drawerView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView categoryList;
    private NoDataView noDataView;
    private RecyclerView brandList;
    private BrandFilterAdapter categoryAdapter;
    private LetterAdapter letterAdapter;
    private TextView confirmButton;

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 40:
                showBrands(bean);
                break;
        }
    }

    /**
     * Handles the list first, then rebuilds the drawer only for page 1, so the filter choices
     * reflect the latest unpaged query.
     */
    private void showBrands(BaseBean<BrandsBean> bean) {
        BrandsBean brandsBean = bean.getResult();
        List lists = brandsBean.getLists();

        if (page == 1) {
            if (lists == null || lists.size() == 0) {
                // An empty first page hides the whole refresh layout, list included, rather than
                // just the RecyclerView.
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                brandAdapter.setItems(lists);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Clears any earlier no-more-data state so load-more works again after a refresh or a
            // new filter.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (lists == null || lists.size() == 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                brandAdapter.addItems(lists);
                refreshLayout.finishLoadmore();
            }
        }

        if (page == 1) {
            // A view can have only one parent, so drawerView must be detached before addView
            // below, or adding it again would throw IllegalStateException.
            drawerContainer.removeAllViews();

            Object filter = brandsBean.getFilter();
            // The filter is typed as Object, and only a FilterBean is read. Any other value leaves
            // both adapters with their previous items while the drawer is still attached again.
            if (filter instanceof BrandsBean.FilterBean) {
                BrandsBean.FilterBean filterBean = (BrandsBean.FilterBean) filter;
                List<String> letters = filterBean.getFirst();
                // A null or empty letter list keeps the letters already shown instead of clearing
                // them, and categories below work the same way.
                if (letters != null && letters.size() != 0) {
                    letterAdapter.setItems(letters);
                }

                List<BrandsBean.FilterBean.CatsBean> cats = filterBean.getCats();
                if (cats != null && cats.size() != 0) {
                    categoryAdapter.setItems(cats);
                }
            }

            drawerContainer.addView(drawerView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands);

        initViews();

        //控制器
        initPresenter();

        loadFirstPage();

    }

    private void loadFirstPage() {
        page = 1;
        // The code 40 must match the case in handleResponse, and the filters are sent as they
        // stand, empty strings included.
        requestData(40, categoryFilter, letterFilter, page);
    }

    @Override
    protected void initPresenter() {
        presenter = new BrandFilterController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.brands_smart_refresh_layout);
        brandList = (RecyclerView) findViewById(R.id.brands_rv);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);

        topBar = (TopBarView) findViewById(R.id.brands_top_bar);
        drawerContainer = (FrameLayout) findViewById(R.id.brands_drawer_container);

        // The top bar's right icon opens the drawer through onClick.
        View rightIv = topBar.findViewById(R.id.top_bar_right_iv);
        rightIv.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.brands_drawer_layout);

        brandAdapter = new BrandsAdapter(this);
        brandAdapter.setClickListener(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        brandList.setLayoutManager(manager);
        brandList.setAdapter(brandAdapter);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            // loads the next page
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                requestData(40, categoryFilter, letterFilter, page);
            }

            // reloads from the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });


        // The view is inflated with no parent and attached only in showBrands. The drawer
        // stays empty until the first page-1 response arrives.
        drawerView = LayoutInflater.from(this).inflate(R.layout.brands_drawer_layout, null);
        letterList = (RecyclerView) drawerView.findViewById(R.id.brands_drawer_letter_rv);
        letterAdapter = new LetterAdapter(this);
        // A tap only marks the letter as selected, and the filter takes effect when the confirm
        // button is pressed.
        letterAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                letterAdapter.selectLetter(position);
            }
        });
        // The drawer grids use 7 columns for letters and 3 for categories.
        letterList.setLayoutManager(new MyGridLayoutManager(this, 7));
        letterList.setAdapter(letterAdapter);

        categoryList = (RecyclerView) drawerView.findViewById(R.id.brands_drawer_category_rv);
        categoryList.setLayoutManager(new MyGridLayoutManager(this, 3));
        categoryAdapter = new BrandFilterAdapter(this);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                categoryAdapter.selectCategory(position);
            }
        });

        confirmButton = (TextView) drawerView.findViewById(R.id.brands_drawer_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.brands_drawer_confirm:
                // Closes the drawer, reads both selections into the filter fields and then
                // restarts from page 1 with them.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                letterFilter = letterAdapter.getSelectedLetter();
                categoryFilter = categoryAdapter.getSelectedId();
                loadFirstPage();
                break;
            case R.id.top_bar_right_iv:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Dispatches on the id of the child view that was tapped rather than on the row as a
        // whole.
        switch (view.getId()) {
            case R.id.brands_item_logo_iv:
            case R.id.brands_item_store_tv:
                String brandId = brandAdapter.getBrandId(position);
                Intent intent = new Intent(this, BrandActivity.class);
                // The brand id is passed under the extra key "brand_id", which BrandActivity must
                // read with the same key.
                intent.putExtra("brand_id", brandId);
                startActivity(intent);
                break;
            case R.id.brands_goods_iv:
                // The goods image's tag must hold the product id as a String, or this cast throws
                // ClassCastException.
                ProductDetailsActivity.start(BrandsActivity.this, (String) view.getTag());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
