/*
 * Shows one brand's storefront: a header with logo, banner, sales count and favorite state, above
 * a two-column product grid that can be re-sorted, pulled to refresh and paged. Every product load
 * is request 69, built from brandId, keyword, page, sortType and order. refresh() resets page to 1
 * and load-more increments it, and showBrand uses page to choose between replacing the header and
 * list or appending items. Request 87 toggles the favorite. Cart, company intro, phone and chat
 * clicks first check the saved login token.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.HomeBrandAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.BrandController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.GridItemDecoration;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.ui.activity.IMActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrandActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Always empty here, so each request 69 sends an empty keyword; searching within the brand
     * opens SearchActivity instead.
     */
    private String keyword = "";
    /**
     * 1-based page of the product list; 1 means the next response replaces the header and list,
     * and anything higher appends.
     */
    private int page = 1;
    /**
     * Sort key sent with request 69: one of hot, time, sale or price, set only by changeSortOrder.
     */
    private String sortType = "hot";
    private TextView timeTv, hotTv, priceTv, saleTv;
    private ImageView priceIv;
    private RelativeLayout priceRl;
    /**
     * Price arrow state: -1 not sorting by price, 0 descending, 1 ascending. It starts at 0.0, but
     * the changeSortOrder call in onCreate sets it to -1 before any tap.
     */
    private double priceSort;
    /**
     * Direction sent with request 69: "desc" or "asc" while sorting by price, otherwise empty.
     */
    private String order;
    private RecyclerView recyclerView;
    private HomeBrandAdapter adapter;
    private LinearLayout searchLl, topBar;
    private ImageView shopcartIv, gobackIv, bearHeadIv, collectIv, headImage;
    private TextView companyIntroduceTv, agentTv, kefuTv, phoneTv, collectTv, searchEdt, saleCountTv;
    private String brandId, telephone;
    private AppBarLayout appBarLayout;
    private NoDataView noDataView;
    private SmartRefreshLayout smartRefresh;
    /**
     * Built once in initViews with the call action; showBrand fills in its message once the
     * telephone is known.
     */
    private ConfirmTipPopup.ConfirmTipBuilder callDialog;
    /**
     * Screen width in pixels, used to scale the banner height to the image's aspect ratio.
     */
    private int screenWidth;
    /**
     * Header data from the first page of request 69. It is null until that arrives, so logo and
     * chat clicks do nothing before then.
     */
    private BrandBean.InfoBean brandInfo;
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, so a local one
     * could be collected before the banner loads.
     */
    private Target target;

    @Override
    public void onRedirectWithCode(Class clazz, int code) {
        // Only redirects naming this class apply. Code 1 means favorited, matching the favState
        // that BrandInfoActivity posts with BrandActivity.class; any other code shows the
        // unfavorited state.
        if (clazz.equals(BrandActivity.class)) {
            collectTv.setSelected(code == 1);
            collectIv.setVisibility(code == 1 ? View.GONE : View.VISIBLE);
            collectTv.setText(code == 1 ? "已收藏" : "收藏");
        }
    }

    public static void start(Context context, String brandId) {
        Intent intent = new Intent(context, BrandActivity.class);
        intent.putExtra("brand_id", brandId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        initViews();
        initPresenter();
        readIntent();
        // Selects the hot sort before the first load, which also sets priceSort to -1 and order to
        // empty so the first price tap goes to descending.
        changeSortOrder(R.id.commodity_search_hot_tv);
        // Registered here and unregistered in onDestroy, so EventBus delivery is limited to this
        // activity's lifetime.
        EventBus.getDefault().register(this);
        screenWidth = ScreenUtils.getScreenWidth(this);

        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Keeps the aspect ratio. For a 1170x585 bitmap the scale is 2.0, so on a
                // 1080-pixel-wide screen the banner becomes 540 pixels tall; the int cast
                // truncates any fraction.
                float scale = (bitmap.getWidth() * 1.0f) / (bitmap.getHeight() * 1.0f);
                float newHeight = screenWidth / scale;
                headImage.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (newHeight)));
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

                headImage.setBackground(bitmapDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        };

        // Runs after target is created, since the first response hands the banner URL to Picasso
        // with that target.
        refresh();
    }

    private void showBrand(BaseBean<BrandBean> baseBean) {
        BrandBean result = baseBean.getResult();
        List list = result.getList();
        // Header fields are read only on page 1; later pages only contribute products.
        if (page == 1) {
            // instanceof also rejects a null info, so the header is left untouched when none is
            // sent.
            if (result.getInfo() instanceof BrandBean.InfoBean) {
                brandInfo = (BrandBean.InfoBean) result.getInfo();
                if (brandInfo != null) {
                    ImageLoader.getInstance(BrandActivity.this).displayImage(brandInfo.getLogo() + ApiEndpoints.width264Suffix, bearHeadIv);
                    Picasso.with(BrandActivity.this).load(brandInfo.getImg() + ApiEndpoints.width585Suffix).placeholder(R.drawable.loading).config(Bitmap.Config.RGB_565).into(target);
                    saleCountTv.setText(brandInfo.getSale() + "件");
                    telephone = brandInfo.getTelephone();
                    // Stores the number for the call intent and puts it into the message of the
                    // dialog that the phone button shows.
                    callDialog.setMessage("拨打" + telephone);
                }
                // favorites 0 shows the unfavorited state; any other value shows the favorited
                // one.
                if (brandInfo.getFavorites() == 0) {
                    collectTv.setSelected(false);
                    collectIv.setVisibility(View.VISIBLE);
                    collectTv.setText("收藏");
                } else {
                    collectTv.setSelected(true);
                    collectIv.setVisibility(View.GONE);
                    collectTv.setText("已收藏");
                }
            }

            // An empty first page swaps the grid for the no-data view and stops load-more. A
            // non-empty one re-enables load-more, which an earlier empty result or last page may
            // have turned off.
            if (list == null || list.size() == 0) {
                smartRefresh.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                smartRefresh.finishLoadmoreWithNoMoreData();
            } else {
                adapter.setItems(list);
                smartRefresh.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                smartRefresh.resetNoMoreData();
            }

            // Ends the pull-to-refresh animation whether or not items came back.
            smartRefresh.finishRefresh();
        } else {
            // On later pages an empty result only disables further loading; page keeps its
            // incremented value until the next refresh resets it.
            if (list == null || list.size() == 0) {
                Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                smartRefresh.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(list);
                smartRefresh.finishLoadmore();
            }
        }
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 69:
                showBrand(baseBean);
                break;
            case 87:
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                // The new state comes from flipping the current selection, not from the response;
                // the label and heart icon then follow the flipped value.
                collectTv.setSelected(!collectTv.isSelected());
                collectTv.setText(collectTv.isSelected() ? "已收藏" : "收藏");
                collectIv.setVisibility(collectTv.isSelected() ? View.GONE : View.VISIBLE);
                // Posts a redirect naming CollectActivity after each favorite change.
                EventBus.getDefault().post(new NavTarget(CollectActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new BrandController(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        brandId = intent.getStringExtra("brand_id");
    }

    private void refresh() {
        // Every refresh restarts at page 1, so showBrand replaces the list rather than
        // appending. The request is skipped only for an empty id.
        page = 1;
        if (!"".equals(brandId)) {
            requestData(69, brandId, keyword, page, sortType, order);
        }
    }

    private void initViews() {
        phoneTv = (TextView) findViewById(R.id.brand_phone_tv);
        phoneTv.setOnClickListener(this);
        kefuTv = (TextView) findViewById(R.id.brand_kefu_tv);
        kefuTv.setOnClickListener(this);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.brand_smart_refresh);
        appBarLayout = (AppBarLayout) findViewById(R.id.brand_app_bar_layout);
        gobackIv = (ImageView) findViewById(R.id.brand_goback_iv);
        shopcartIv = (ImageView) findViewById(R.id.brand_shopcart_iv);
        shopcartIv.setOnClickListener(this);
        searchEdt = (TextView) findViewById(R.id.brand_search_edt);
        searchEdt.setOnClickListener(this);
        searchLl = (LinearLayout) findViewById(R.id.brand_search_ll);
        topBar = (LinearLayout) findViewById(R.id.materiel_top_bar);
        // Pushes the top bar down by the status bar height; the cast requires the bar's parent in
        // the layout to be a FrameLayout.
        FrameLayout.LayoutParams topBarLayoutParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
        topBarLayoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        topBar.setLayoutParams(topBarLayoutParams);
        bearHeadIv = (ImageView) findViewById(R.id.brand_bear_head_iv);
        bearHeadIv.setOnClickListener(this);
        collectIv = (ImageView) findViewById(R.id.brand_collect_iv);
        saleCountTv = (TextView) findViewById(R.id.brand_sale_count_tv);
        collectTv = (TextView) findViewById(R.id.brand_collect_tv);
        collectTv.setOnClickListener(this);
        timeTv = (TextView) findViewById(R.id.commodity_search_time_tv);
        timeTv.setOnClickListener(this);
        hotTv = (TextView) findViewById(R.id.commodity_search_hot_tv);
        hotTv.setOnClickListener(this);
        priceTv = (TextView) findViewById(R.id.commodity_search_price_tv);
        priceIv = (ImageView) findViewById(R.id.commodity_search_price_iv);
        priceRl = (RelativeLayout) findViewById(R.id.commodity_search_price_rl);
        priceRl.setOnClickListener(this);
        saleTv = (TextView) findViewById(R.id.commodity_search_sale_tv);
        saleTv.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.brand_rv);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        // Two-column grid; the decoration spacing is 5 dp converted to pixels, for the same 2
        // columns.
        recyclerView.setLayoutManager(new GridLayoutManager(BrandActivity.this, 2));
        recyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(this, 5.0f), 2));
        adapter = new HomeBrandAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        headImage = (ImageView) findViewById(R.id.brand_head_rl);
        companyIntroduceTv = (TextView) findViewById(R.id.brand_company_introduce_tv);
        companyIntroduceTv.setOnClickListener(this);
        agentTv = (TextView) findViewById(R.id.brand_agent_tv);
        agentTv.setOnClickListener(this);

        // Starts in the expanded-header look, which the offset listener switches as the bar
        // collapses.
        searchLl.setSelected(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative as the bar collapses.
                // Past 180 pixels up, the top-bar icon set and an unselected search box are used,
                // and scrolling back restores the header set.
                if (verticalOffset < -180) {
                    gobackIv.setImageResource(R.drawable.icon_top_return);
                    shopcartIv.setImageResource(R.drawable.icon_top_shop);
                    searchLl.setSelected(false);
                } else {
                    gobackIv.setImageResource(R.drawable.details_return);
                    shopcartIv.setImageResource(R.drawable.brand_car);
                    searchLl.setSelected(true);
                }
            }
        });

        smartRefresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Moves to the next page before the request, so showBrand sees page above 1 and
                // appends.
                page++;
                requestData(69, brandId, keyword, page, sortType, order);
            }
        });

        callDialog = new ConfirmTipPopup.ConfirmTipBuilder(this).setConfirmText("确认拨打").setConfirmListener(new SimpleCallback() {
            @Override
            public void onConfirm() {
                // ACTION_CALL dials straight away, which is why the phone button checks
                // checkCallPermission before showing this dialog.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telephone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's current list, which showBrand replaces on page 1 and
        // extends on later pages.
        ProductDetailsActivity.start(this, adapter.getItem(position).getId());
    }

    @Override
    public void onClick(View v) {
        // Read once for every click, though only the cart, company intro, phone and chat branches
        // test it.
        String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            case R.id.brand_search_edt:
                SearchActivity.start(this, true, brandId);
                break;
            case R.id.brand_shopcart_iv:
                // Without a token the cart is not opened; the prompt offers login with
                // ProductDetailsFragment as the target passed to LoginActivity.
                if (token == null || "".equals(token)) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(BrandActivity.this, true, ProductDetailsFragment.class);
                                }
                            }).show();
                } else {
                    ShopCarActivity.start(this);
                }
                break;
            case R.id.brand_company_introduce_tv:
                if (token == null || "".equals(token)) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage("请先登录")
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.start(BrandActivity.this, true);
                                }
                            }).show();
                } else {
                    startActivityWithBrandId(CompanyIntroduceActivity.class);
                }
                break;
            case R.id.brand_agent_tv:
                startActivityWithBrandId(AgentActivity.class);
                break;
            case R.id.brand_collect_tv:
                // Request 87 toggles the favorite, and handleResponse flips the controls when it
                // answers. No login check is made on this branch.
                requestData(87, brandId, "brand");
                break;
            case R.id.commodity_search_hot_tv:
            case R.id.commodity_search_time_tv:
            case R.id.commodity_search_sale_tv:
            case R.id.commodity_search_price_rl:
                // Updates the sort fields and highlights first, so refresh() sends the new
                // sortType and order starting from page 1.
                changeSortOrder(v.getId());
                refresh();
                break;
            case R.id.brand_bear_head_iv:
                if (brandInfo != null) {
                    BrandInfoActivity.start(this, brandInfo.getId());
                }
                break;
            case R.id.brand_phone_tv:
                if (token == null || "".equals(token)) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(BrandActivity.this, true, ProductDetailsFragment.class);
                                }
                            }).show();
                } else {
                    // A missing number shows a toast instead of the dialog; with a number, the
                    // dialog appears only if checkCallPermission returns true.
                    if (telephone == null || "".equals(telephone)) {
                        Toast.makeText(this, "此商家暂未开通客服热线!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (checkCallPermission(BrandActivity.this)) {
                            callDialog.show();
                        }
                    }
                }
                break;
            case R.id.brand_kefu_tv:
                // Runs before the check below, which reads imInfo. Chat opens only with a token,
                // an imInfo id and loaded brandInfo.
                loadImInfo();
                if ("".equals(token) || token == null || imInfo == null || imInfo.getId() == null) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login))
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.startWithTarget(BrandActivity.this, true, ProductDetailsFragment.class);
                                }
                            }).show();
                } else {
                    if (brandInfo != null) {
                        IMActivity.launch(this, LoginBean.generateBean(imInfo), brandInfo.getIm());
                    }
                }
                break;
        }
    }

    /**
     * Passes brandId under the same "brand_id" key that start() uses for this activity.
     */
    private void startActivityWithBrandId(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("brand_id", brandId);
        startActivity(intent);
    }

    /**
     * Highlights exactly one sort control, updates the price arrow and order, and sets sortType;
     * it sends no request itself.
     */
    private void changeSortOrder(int viewId) {
        hotTv.setSelected(viewId == R.id.commodity_search_hot_tv);
        priceTv.setSelected(viewId == R.id.commodity_search_price_rl);
        timeTv.setSelected(viewId == R.id.commodity_search_time_tv);
        saleTv.setSelected(viewId == R.id.commodity_search_sale_tv);

        // Repeated price taps cycle from -1 to descending (0), then to ascending (1), then back to
        // descending. -1 returns only when another sort is chosen.
        if (viewId == R.id.commodity_search_price_rl) {
            if (priceSort == -1) {
                priceIv.setImageResource(R.drawable.commodity_price_down);
                order = "desc";
                priceSort = 0;
            } else if (priceSort == 0) {
                priceIv.setImageResource(R.drawable.commodity_price_top);
                order = "asc";
                priceSort = 1;
            } else if (priceSort == 1) {
                priceIv.setImageResource(R.drawable.commodity_price_down);
                order = "desc";
                priceSort = 0;
            }
        } else {
            // Any other sort clears the price direction, so order is sent empty.
            priceSort = -1;
            order = "";
            priceIv.setImageResource(R.drawable.commodity_price_nor);
        }

        // An id outside these four leaves sortType unchanged.
        switch (viewId) {
            case R.id.commodity_search_hot_tv:
                sortType = "hot";
                break;
            case R.id.commodity_search_time_tv:
                sortType = "time";
                break;
            case R.id.commodity_search_sale_tv:
                sortType = "sale";
                break;
            case R.id.commodity_search_price_rl:
                sortType = "price";
                break;

        }
    }
}
