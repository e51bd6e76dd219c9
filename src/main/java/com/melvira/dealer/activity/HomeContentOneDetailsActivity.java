/*
 * Lists the products of one home-page section in a two-column grid with pull-to-refresh,
 * load-more, a sort bar and a back-to-top button. The title from the Intent chooses both the
 * request ID, 37 or 38, and which of the two adapters the grid uses. The sort bar keeps its state
 * in sortField, sortOrder and priceSortState. Each sort tap updates them and reloads from page 1,
 * and every paged request sends the type, field, page and order. Replies come through
 * handleResponse to handleResult, which fills or extends the chosen adapter and closes the refresh
 * gesture; tapping a product opens its detail screen.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.goods.DepositGoodsAdapter;
import com.melvira.dealer.adapter.goods.RefundGoodsAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.EventProductBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.controller.EventRequest;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.GridItemDecoration;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class HomeContentOneDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RefundGoodsAdapter goodsAdapter;
    private DepositGoodsAdapter eventAdapter;
    private SmartRefreshLayout refreshLayout;
    private TopBarView topBar;
    private TextView hotTv;
    private TextView priceTv;
    private TextView defaultTv;
    private TextView saleTv;
    /**
     * One of "price", "hot", "sale", or "" for the default tab; updateSortState derives it from
     * which tab is selected.
     */
    private String sortField;
    private int page = 1;
    /**
     * "desc" or "asc" while price is the active sort, otherwise "".
     */
    private String sortOrder = "";
    /**
     * -1 when the price sort is off, 0 for descending, 1 for ascending.
     */
    private int priceSortState = -1;
    private RelativeLayout priceLayout;
    private ImageView priceIcon;
    private ImageView backTopButton;
    private NoDataView noDataView;
    private ImageView topImage;
    /**
     * Request ID for this section; it stays 0 unless the title matches one of the two sections
     * that set it.
     */
    private int currentType;

    @Override
    protected void handleResponse(int requestID, BaseBean response) {
        // Only 37 and 38 are handled, and both go through the same paging logic.
        switch (requestID) {
            case 37:
            case 38:
                handleResult(requestID, response);
                break;
        }
    }

    /**
     * 37 and 38 share the paging rules. Page 1 replaces the list or shows noDataView; later pages
     * append, or toast and call finishLoadmoreWithNoMoreData(). For 38 the list sits inside
     * EventProductBean, so a null bean counts as empty.
     */
    private void handleResult(int requestID, BaseBean response) {
        switch (requestID) {
            case 37:
                // Raw cast to List; its elements are handed as-is to RefundGoodsAdapter.
                List goodsItemBeen = (List) response.getResult();
                if (page == 1) {
                    if (goodsItemBeen == null || goodsItemBeen.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        goodsAdapter.setItems(goodsItemBeen);
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                    refreshLayout.resetNoMoreData();
                    refreshLayout.finishRefresh();
                } else {
                    if (goodsItemBeen == null || goodsItemBeen.size() == 0) {
                        Toast.makeText(HomeContentOneDetailsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        goodsAdapter.addItems(goodsItemBeen);
                        refreshLayout.finishLoadmore();
                    }
                }
                // The listener is set again on every reply, each time replacing the previous one,
                // and it reads the id from the adapter at the moment of the tap.
                goodsAdapter.setClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String id = goodsAdapter.getIdAt(position);
                        ProductDetailsActivity.start(HomeContentOneDetailsActivity.this, id);
                    }
                });
                break;
            case 38:
                EventProductBean eventProductBean = (EventProductBean) response.getResult();
                if (page == 1) {
                    // A null bean, a null list and an empty list all lead to noDataView.
                    List data = eventProductBean == null ? null : eventProductBean.getList();
                    if (data == null || data.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        eventAdapter.setItems(eventProductBean.getList());
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                    refreshLayout.resetNoMoreData();
                    refreshLayout.finishRefresh();
                } else {
                    List data = eventProductBean == null ? null : eventProductBean.getList();
                    if (data == null || data.size() == 0) {
                        Toast.makeText(HomeContentOneDetailsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        eventAdapter.addItems(eventProductBean.getList());
                        refreshLayout.finishLoadmore();
                    }
                }
                eventAdapter.setClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String id = eventAdapter.getIdAt(position);
                        ProductDetailsActivity.start(HomeContentOneDetailsActivity.this, id);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_content_one_details);
        // initViews must come first: initData calls updateSortState, which touches the sort views,
        // and also attaches adapters to the grid.
        initViews();
        // The presenter must exist before initData reaches refresh(), which sends the first
        // request.
        initPresenter();
        initData();
    }

    @Override
    protected void initPresenter() {
        presenter = new EventRequest(this);
        presenter.setListener(this);
    }

    private void initData() {
        // The default tab is selected before the first request, so that request goes out with
        // sortField "" and sortOrder "".
        updateSortState(R.id.home_content_one_default_tv);
        String title = getIntent().getStringExtra("content_details_key");
        topBar.setTitleText(title);
        // "热卖商品", "现货专区" and any unlisted title leave currentType at 0 and attach no adapter.
        switch (title) {
            case "上样专区":
                currentType = 37;
                recyclerView.setAdapter(goodsAdapter);
                break;
            case "热卖商品":
                break;
            case "新品预售":
                currentType = 38;
                recyclerView.setAdapter(eventAdapter);
                break;
            case "现货专区":
                break;
        }
        // Runs after the type is chosen, so the first request carries it.
        refresh();
    }

    private void refresh() {
        page = 1;
        // Resets to page 1; handleResult reads page to choose between replacing and appending.
        requestData(currentType, sortField, page, sortOrder);
    }

    private void initViews() {
        topImage = (ImageView) findViewById(R.id.top_img);
        backTopButton = (ImageView) findViewById(R.id.mall_back_top_iv);
        backTopButton.setOnClickListener(this);

        noDataView = (NoDataView) findViewById(R.id.home_content_one_no_data);
        topBar = (TopBarView) findViewById(R.id.content_details_top_bar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.content_details_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // 5dp of spacing converted to pixels for the two-column grid.
        recyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(this, 5.0F), 2));

        // Both adapters are created up front; initData attaches only the one that matches the
        // section.
        goodsAdapter = new RefundGoodsAdapter(this);
        eventAdapter = new DepositGoodsAdapter(this);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Raised before requesting and not rolled back on an empty reply; refresh() sets
                // it back to 1.
                page++;
                requestData(currentType, sortField, page, sortOrder);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        hotTv = (TextView) findViewById(R.id.home_content_one_hot_tv);
        hotTv.setOnClickListener(this);
        priceTv = (TextView) findViewById(R.id.home_content_one_price_tv);
        priceIcon = (ImageView) findViewById(R.id.home_content_one_price_iv);
        priceLayout = (RelativeLayout) findViewById(R.id.home_content_one_price_rl);
        priceLayout.setOnClickListener(this);
        defaultTv = (TextView) findViewById(R.id.home_content_one_default_tv);
        defaultTv.setOnClickListener(this);
        saleTv = (TextView) findViewById(R.id.home_content_one_sale_tv);
        saleTv.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
                // set earlier.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The button appears once the first visible position passes 10 (for example at 11)
                // and hides again at 10 or below.
                if (linearLayoutManager.findFirstVisibleItemPosition() > 10) {
                    backTopButton.setVisibility(View.VISIBLE);
                } else {
                    backTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateSortState(int id) {
        // The price tab is matched by its RelativeLayout id, so both priceTv and priceIcon compare
        // against home_content_one_price_rl.
        hotTv.setSelected(id == R.id.home_content_one_hot_tv);
        priceTv.setSelected(id == R.id.home_content_one_price_rl);
        priceIcon.setSelected(id == R.id.home_content_one_price_rl);
        // Repeated taps on price cycle as follows: from off (-1) the first tap gives desc (0), the
        // next gives asc (1), then desc again. It keeps alternating and only returns to off when
        // another tab is chosen.
        if(id == R.id.home_content_one_price_rl){
            if (priceSortState == -1) {
                //降序
                priceIcon.setImageResource(R.drawable.commodity_price_down);
                sortOrder = "desc";
                priceSortState = 0;
            } else if (priceSortState == 0) {
                //升序
                priceIcon.setImageResource(R.drawable.commodity_price_top);
                sortOrder = "asc";
                priceSortState = 1;
            } else  if (priceSortState == 1) {
                //降序
                priceIcon.setImageResource(R.drawable.commodity_price_down);
                sortOrder = "desc";
                priceSortState = 0;
            }
        } else {
            // Choosing any other tab clears the price order and restores the neutral icon, so the
            // next price tap starts again at descending.
            priceSortState = -1;
            sortOrder = "";
            priceIcon.setImageResource(R.drawable.commodity_price_nor);
        }
        defaultTv.setSelected(id == R.id.home_content_one_default_tv);
        saleTv.setSelected(id == R.id.home_content_one_sale_tv);
        // Derived from the selection states set above: price takes priority, then hot, then sale,
        // otherwise "" for the default tab.
        if(priceTv.isSelected()){
            sortField = "price";
        } else if( hotTv.isSelected()){
            sortField = "hot";
        } else if(saleTv.isSelected()){
            sortField = "sale";
        } else {
            sortField = "";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_back_top_iv:
                // Jumps to the top without animation; the scroll listener then hides the button.
                recyclerView.scrollToPosition(0);
                break;
            case R.id.home_content_one_hot_tv:
            case R.id.home_content_one_price_rl:
            case R.id.home_content_one_default_tv:
            case R.id.home_content_one_sale_tv:
                // Tapping the tab that is already active still reloads from page 1; for price it
                // also flips the order.
                updateSortState(v.getId());
                refresh();
                break;
            default:
                break;
        }
    }
}
