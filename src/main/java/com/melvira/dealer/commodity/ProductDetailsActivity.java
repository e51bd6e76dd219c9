/*
 * Shows one product's page and its bottom buy buttons, loaded by sku id or cid taken from the
 * launching intent. onCreate binds views, reads the intent, then has CommodityController send
 * numbered requests whose replies come back through handleResponse: action 41 brings the details,
 * 294 the HTML body and 548 the recommendations, each passed on to fragments held in a fixed index
 * order. The first fragment reports scrolling and sku choices back here, which drive the top bar
 * fade and which buy buttons show. Cart, brand and exit paths share one rule for asking whether to
 * add the current selection to the cart first.
 */
package com.melvira.dealer.commodity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.DetailPagerAdapter;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.GoodsShareActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.activity.SearchActivity;
import com.melvira.dealer.activity.ShopCarActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BlackCardBean;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.CommodityHtmlBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.NewSpecBean;
import com.melvira.dealer.bean.RecommendBean;
import com.melvira.dealer.commodity.details.CommentFragment;
import com.melvira.dealer.commodity.details.DetailsFragment;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.commodity.request.CommodityController;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnTabSelectListener;
import com.melvira.dealer.listener.PageChangeListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.BoolHolder;
import com.melvira.dealer.utils.JsonUtils;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.ScrollViewPager;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.CommodityMorePopup;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.whitlamp.WhitLampActivity;
import com.zenvidex.imlib.ui.activity.IMActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends BaseActivity 
        implements View.OnClickListener, ProductDetailsFragment.ScrollListener, OnTabSelectListener, CommodityMorePopup.CommodityMoreListener {

    /**
     * Spacer above the top bar; computeTopBarHeight sizes it to the status bar height and
     * onScrolled fades it together with topBar.
     */
    private View topView;
    /** top bar container layout */
    private RelativeLayout topBar;
    /** barckground layout for top */
    private RelativeLayout blackTopBar;
    /** height of the status bar plus the top bar */
    private int statusBarOffset;
    /** alpha for top */
    private float topAlpha;
    /** total cart goods */
    private TextView cartTotalTv;
    /** total goods from details */
    private int cartTotal;
    /** bottom container layout */
    private LinearLayout bottomContainer;
    /** Item out of sale text view */
    private TextView noSaleTv;
    /** selected sku */
    private MSkuBean sku;
    /** detail html page */
    private CommodityHtmlBean htmlBean;
    /** selected blackcard*/
    private BlackCardBean blackCard;
    /** details fragment */
    private ProductDetailsFragment detailFragment;

    /**
     * Swiping is turned off while the first page shows and on for the other pages, so only the
     * tabs leave the first page.
     */
    private ScrollViewPager detailsPager;
    private TabLayout tabLayout;
    private TextView topTitleTv;
    private ImageView moreIv;
    private ImageView moreBlackIv;
    private ImageView shareIv;
    private ImageView shareBlackIv;

    private TextView phoneTv;
    private TextView shopTv;
    private TextView shopCarTv;
    private TextView payment;
    private TextView wholesaleTv;
    private TextView checkSpecTv;

    /**
     * Built once in initViews with this activity as its listener, so its menu choices come back to
     * onKefu, onHome, onSearch and onPeipei.
     */
    private CommodityMorePopup morePopup;

    /**
     * Index order is fixed by initFragments: 0 is the product fragment, 1 the HTML details and 2
     * the comments; the casts in this class rely on it.
     */
    private ArrayList<BaseFragment> fragments;
    private DetailPagerAdapter pagerAdapter;

    /**
     * Never null after parseIntent, which turns a missing extra into an empty string; refreshData
     * may replace it, and the details reply replaces cid.
     */
    private String skuId;
    private String cid;
    /**
     * Null until the first action 41 reply carries a CommodityDetailsBean; later replies of
     * another type leave the previous value in place.
     */
    private CommodityDetailsBean details;
    private ArrayList<NewSpecBean> specs;
    private ArrayList<MSkuBean> skus;

    private int screenWidth;
    /**
     * Set by setPurchaseActions; until then the earnest, wholesale and spec buttons do nothing
     * when clicked.
     */
    private PurchaseActions purchButtons;

    /**
     * Opens the page by sku id only; parseIntent then reads cid as an empty string.
     */
    public static void start(Context context, String skuId) {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("sku_id", skuId);
        context.startActivity(intent);
    }

    /**
     * Opens the page by cid only; parseIntent then reads the sku id as an empty string.
     */
    public static void startWithCid(Context context, String cid) {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_layout);
        // Views come first so the later handlers find their fields bound, and parseIntent must run
        // before initPresenter because the first requests send skuId and cid.
        initViews();
        parseIntent();
        initPresenter();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Login prompts on this page name ProductDetailsFragment as their target, so a return from
     * login matches here and reloads with the current skuId.
     */
    @Override
    public void onLoginRedirect(Class target) {
        if (target.equals(ProductDetailsActivity.class) || target.equals(ProductDetailsFragment.class)) {
            refreshData(null);
        }
    }

    @Override
    public void onRedirectWithCode(Class target, int cartTotal) {
        // Sets the badge to the given total as-is, without the 99+ cap used in
        // handleDetailsResult.
        if (target.equals(CommodityDetailsActivity.class)) {
            if (cartTotalTv != null) {
                this.cartTotal = cartTotal;
                cartTotalTv.setVisibility(View.VISIBLE);
                cartTotalTv.setText("" + this.cartTotal);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video the fragments are playing once the page leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    //data

    @Override
    protected void initPresenter() {
        // The controller is created before any request, because every requestData call in this
        // class goes through it and its replies go to handleResponse or onErrorResponse.
        presenter = new CommodityController(this);
        presenter.setListener(this);
        // refreshData sends the details and recommendation requests; the lines after it send one
        // more recommendation request and the HTML request for the same skuId and cid.
        refreshData(null);
        requestData(548);
        requestData(294, skuId, cid);
    }

    /**
     * A null argument keeps the current skuId, which is how the login return reloads the same
     * item; a non-null one switches the page to that sku before both requests are sent.
     */
    public void refreshData(String skuId) {
        if (skuId != null) {
            this.skuId = skuId;
        }
        requestData(41, this.skuId, cid);
        requestData(548);
    }

    /**
     * Both ids fall back to an empty string so later requests and the WhitLampActivity start never
     * receive null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        skuId = intent.getStringExtra("sku_id");
        cid = intent.getStringExtra("cid");
        if (skuId == null) {
            skuId = "";
        }
        if (cid == null) {
            cid = "";
        }
    }

    //views

    private void initViews() {
        topView = findViewById(R.id.top_view);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        blackTopBar = (RelativeLayout) findViewById(R.id.top_bar_black);
        // Must run after topBar and topView are found, since it reads and writes their layout
        // params.
        statusBarOffset = computeTopBarHeight();
        detailsPager = (ScrollViewPager) findViewById(R.id.commodity_details_vp);
        detailsPager.setCanScroll(false);
        detailsPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Off the first page the top bar is fully opaque and the light bar hidden; coming
                // back restores the alpha last saved by onScrolled.
                detailsPager.setCanScroll(position != 0);
                if (position == 2) {
                    ((CommentFragment) fragments.get(position)).setProductId(details.getCid());
                }
                if (position != 0) {
                    topBar.setAlpha(1f);
                    blackTopBar.setVisibility(View.GONE);
                } else {
                    topBar.setAlpha(topAlpha);
                    blackTopBar.setVisibility(View.VISIBLE);
                }
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.commodity_details_tab);
        topTitleTv = (TextView) findViewById(R.id.commodity_details_top_tv);

        moreIv = (ImageView) findViewById(R.id.commodity_details_more_iv);
        moreBlackIv = (ImageView) findViewById(R.id.commodity_details_more_black_iv);
        moreIv.setOnClickListener(this);
        moreBlackIv.setOnClickListener(this);

        shareIv = (ImageView) findViewById(R.id.commodity_details_share_iv);
        shareBlackIv = (ImageView) findViewById(R.id.commodity_details_share_black_iv);
        shareIv.setOnClickListener(this);
        shareBlackIv.setOnClickListener(this);

        phoneTv = (TextView) findViewById(R.id.fragment_commodity_phone_tv);
        phoneTv.setOnClickListener(this);
        shopTv = (TextView) findViewById(R.id.fragment_commodity_shop_tv);
        shopTv.setOnClickListener(this);
        shopCarTv = (TextView) findViewById(R.id.fragment_commodity_shopcar_tv);
        shopCarTv.setOnClickListener(this);

        // Cart badge; handleDetailsResult, onRedirectWithCode and onTabSelected all write to it
        // from the shared cartTotal.
        cartTotalTv = (TextView) findViewById(R.id.commodity_details_cart_total_tv);
        payment = (TextView) findViewById(R.id.payment_earnest_tv);
        payment.setOnClickListener(this);
        noSaleTv = (TextView) findViewById(R.id.no_sale_tv);
        noSaleTv.setOnClickListener(this);
        wholesaleTv = (TextView) findViewById(R.id.wholesale_list_tv);
        wholesaleTv.setOnClickListener(this);
        checkSpecTv = (TextView) findViewById(R.id.check_spec_tv);
        checkSpecTv.setOnClickListener(this);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);

        // Runs after tabLayout and detailsPager are bound, since it links the two.
        initFragments();

        // Screen width is the scroll distance over which onScrolled fades the top bar in.
        screenWidth = ScreenUtils.getScreenWidth(this);
        morePopup = new CommodityMorePopup(this);
        morePopup.setMoreListener(this);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // Only this fragment gets the scroll listener, so onScrolled and onPullStateChanged are
        // driven by the first page alone.
        ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.newInstance();
        productDetailsFragment.setScrollListener(this);
        fragments.add(productDetailsFragment);
        fragments.add(DetailsFragment.newInstance());
        fragments.add(CommentFragment.newInstance());
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new DetailPagerAdapter(fragmentManager, fragments);
        tabLayout.setupWithViewPager(detailsPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        detailsPager.setAdapter(pagerAdapter);
        // Keeps a typed handle to index 0 for the cart, brand and exit checks.
        detailFragment = (ProductDetailsFragment) fragments.get(0);
    }
    
    /**
     * Returns the value cached at start-up by computeTopBarHeight, not a fresh measurement.
     */
    public int getTopBarHeight() {
        return statusBarOffset;
    }

    /**
     * Gives topView the status bar height and returns that plus the top bar's layout height; for
     * example a 60 px status bar and a 120 px bar give 180.
     */
    private int computeTopBarHeight() {
        int barStatusOffset = StatusBarUtils.getStatusBarHeight(this);
        int topBarOffset = topBar.getLayoutParams().height;
        int top = barStatusOffset + topBarOffset;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        params.height = barStatusOffset;
        topView.setLayoutParams(params);
        return top;
    }

    /** Perform Click operation from view */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commodity_details_share_iv :
            case R.id.commodity_details_share_black_iv : {
                share();
                break;
            }
            case R.id.fragment_commodity_shop_tv : {
                openBrand();
                break;
            }
            case R.id.fragment_commodity_shopcar_tv: {
                // Same list the popup rule below checks, read fresh on each click.
                ArrayList<MSkuBean> skus = detailFragment.getCartItems();
                // The confirm popup appears only when a selected sku exists, is neither type 3 nor
                // 5, and getCartItems returns a non-empty list. Otherwise the user goes straight to
                // the login or cart page.
                if (sku == null || sku.getType() == 3 || sku.getType() == 5 || skus == null || skus.size() <= 0) {

                    // An empty stored token counts as logged out, so the user is sent to login
                    // with this activity as the return target.
                    if ("".equals(prefs.getString(PrefKeys.token))) {
                        LoginActivity.startWithTarget(this, true, getClass());
                    } else {
                        ShopCarActivity.start(this);
                    }
                }else {
                    // The cancel listener is the one that goes on to the cart. Confirm only
                    // submits the cart and leaves the user on this page.
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getResources().getString(R.string.is_add_car)).setCancelListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            ShopCarActivity.start(ProductDetailsActivity.this);
                        }
                    }).setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            detailFragment.submitCart();
                        }
                    }).show();
                }
                break;
            }
            case R.id.commodity_details_more_iv:
            case R.id.commodity_details_more_black_iv: {
                morePopup.showAsDropDown(v);
                break;
            }
            case R.id.payment_earnest_tv: {
                if (purchButtons != null) {
                    purchButtons.onEarnestClick();
                }
                break;
            }
            case R.id.wholesale_list_tv: {
                if (purchButtons != null) {
                    purchButtons.onWholesaleClick(v);
                }
                break;
            }
            case R.id.check_spec_tv: {
                if (purchButtons != null) {
                    purchButtons.onCheckSpecClick(v);
                }
                break;
            }
            case R.id.fragment_commodity_phone_tv : {
                // loadImInfo runs before the check so imInfo reflects the current stored login.
                String token = prefs.getString(PrefKeys.token);
                loadImInfo();
                // A missing token or IM id shows the re-login prompt; its login target matches
                // onLoginRedirect, which reloads this page on return.
                if ("".equals(token) || token == null || imInfo == null || imInfo.getId() == null) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login)).setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(ProductDetailsActivity.this, true, ProductDetailsFragment.class);
                        }
                    }).show();
                    break;
                }
                // Reaching here needs a loaded details object, whose IM value is passed on with
                // the user's IM login data.
                IMActivity.launch(this, LoginBean.generateBean(imInfo), details.getIm());
                break;
            }
        }
    }

    /**
     * Reads the brand id from details, so it needs the details reply to have arrived.
     */
    private void openBrand() {
        ArrayList<MSkuBean> skus = detailFragment.getCartItems();
        // Same popup rule as the cart button. Cancel opens the brand page, and confirm submits
        // the cart and stays here.
        if (sku == null || sku.getType() == 3 || sku.getType() == 5 || skus == null || skus.size() <= 0) {
            BrandActivity.start(this, details.getBrand().getId());
        }else {
            new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getResources().getString(R.string.is_add_car)).setCancelListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    BrandActivity.start(ProductDetailsActivity.this, details.getBrand().getId());
                }
            }).setConfirmListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    detailFragment.submitCart();
                }
            }).show();
        }
    }

    /**
     * Logged-out users get the re-login prompt; logged-in users share only once a sku has been
     * chosen, and otherwise nothing happens.
     */
    private void share() {
        String token = prefs.getString(PrefKeys.token);
        if (token == null || "".equals(token)) {
            new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getString(R.string.re_login)).setConfirmListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    LoginActivity.startWithTarget(ProductDetailsActivity.this, true, ProductDetailsFragment.class);
                }
            }).show();
            return;

        }
        if (sku == null) {
            return;
        }
        // Passes the HTML reply as well, which is null if action 294 has not answered yet.
        GoodsShareActivity.start(ProductDetailsActivity.this, details, htmlBean);

    }

//    The response.

    @Override
    protected void handleResponse(int action, BaseBean base) {
        // Action codes are matched as sent in initPresenter and refreshData; any other code is
        // ignored here.
        switch (action) {
            case 41: {
                handleDetailsResult(base);
                break;
            }
            case 294: {
                handleHtmlResult(base);
                break;
            }
            case 548: {
                handleRecommendResult(base);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true the back press is consumed and the page stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        // Goes through the same cart prompt as the toolbar back button.
        exitPage();
    }

    @Override
    public void goBack(View view) {
        // Same exit path as the hardware back key, minus the video check.
        exitPage();
    }

    /**
     * Leaves at once when nothing is pending; otherwise cancel leaves and confirm submits the cart
     * while the page stays open.
     */
    private void exitPage() {
        ArrayList<MSkuBean> skus = detailFragment.getCartItems();
        if (sku == null || sku.getType() == 3 || sku.getType() == 5 || skus == null || skus.size() <= 0) {
            finish();
        }else {
            new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage(getResources().getString(R.string.is_add_car)).setCancelListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }).setConfirmListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    detailFragment.submitCart();
                }
            }).show();
        }
    }

    @Override
    protected void onErrorResponse(int action, BaseBean base) {
        // Only a failed details request has special handling: the error tip is given a dismiss
        // listener that closes the page, since there is nothing to show without details.
        switch (action) {
            case 41: {
                tipDialog.setOnDismissListener(new BasePopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismissed() {
                        finish();
                    }
                });
                break;
            }
        }
    }

    /**
     * Both the product fragment and the details fragment receive the same HTML reply.
     */
    private void handleHtmlResult(BaseBean<CommodityHtmlBean> base) {
        htmlBean = base.getResult();
        ProductDetailsFragment productDetails = (ProductDetailsFragment) fragments.get(0);
        DetailsFragment detail = (DetailsFragment) fragments.get(1);
        if (htmlBean.getBody() == null) {

        }
        productDetails.showHtml(htmlBean);
        detail.setHtmlData(htmlBean);
    }

    /**
     * Recommendations go only to the first fragment.
     */
    private void handleRecommendResult(BaseBean<List<RecommendBean>> base) {
        ProductDetailsFragment productDetails = (ProductDetailsFragment) fragments.get(0);
        productDetails.showRecommend(base.getResult());
    }

    private void handleDetailsResult(BaseBean base) {
        Object result = base.getResult();
        // Only a details bean rebuilds skus and specs; skus must be parsed from the same spec
        // string as the specs so both lists match one reply.
        if (result instanceof CommodityDetailsBean) {
            details = (CommodityDetailsBean) result;
            parseSkus();
            parseSpecs();
        }
        // Tabs and title are shown one at a time, as in onPullStateChanged. Tabs appear only when
        // the title is not on screen.
        if (!topTitleTv.isShown()) {
            tabLayout.setVisibility(View.VISIBLE);
        }

        ProductDetailsFragment productDetails = (ProductDetailsFragment) fragments.get(0);
        // Passes all three together so the fragment builds its sku picker from the lists just
        // parsed.
        productDetails.showDetails(details, skus, specs);

        // The badge hides at zero or below and shows otherwise; values of 100 or more read 99+, so
        // 150 shows 99+ and 42 shows 42.
        cartTotal = details.getCartTotal();
        if (cartTotal <= 0) {
            cartTotalTv.setVisibility(View.GONE);
        } else {
            cartTotalTv.setVisibility(View.VISIBLE);
        }
        if (cartTotal >= 100) {
            cartTotalTv.setText("99+");
        } else {
            cartTotalTv.setText("" + cartTotal);
        }
        // Replaces the launch cid with the one from the reply, so later calls such as onPeipei use
        // it.
        cid = details.getCid();
        // The buy bar appears only after details arrive.
        bottomContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Reads the map object inside the spec JSON, whose keys become sku ids; for example a map with
     * keys 101 and 102 yields two beans with those ids.
     */
    private void parseSkus() {
        skus = new ArrayList<>();
        // A parse error prints the trace and keeps whatever beans were added before it, possibly
        // none.
        try {
            String spec = details.getSpec();
            JSONObject jsonObject = new JSONObject(spec);
            JSONObject object = jsonObject.getJSONObject("map");
            JSONArray names = object.names();
            if (names != null) {
                String name;
                JSONObject jsonObj;
                for (int i = 0; i < names.length(); ++i) {
                    name = names.getString(i);
                    jsonObj = object.getJSONObject(name);
                    MSkuBean sku = JsonUtils.fromJson(jsonObj.toString(), MSkuBean.class);
                    sku.setSkuId(name);
                    skus.add(sku);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the spec array; an entry with label Color and values of ids 1 and 2 becomes one
     * NewSpecBean holding two ValueBeans in the same order.
     */
    private void parseSpecs() {
        specs = new ArrayList<>();
        // As in parseSkus, a JSON error stops parsing and keeps the specs built so far.
        try {
            String spec = details.getSpec();
            JSONObject jsonObject = new JSONObject(spec);
            JSONArray specArray = jsonObject.getJSONArray("spec");
            for (int i = 0; i < specArray.length(); ++i) {
                NewSpecBean specBean = new NewSpecBean();
                JSONObject specObject = specArray.getJSONObject(i);
                specBean.setLabel(specObject.getString("label"));
                JSONArray valueArray = specObject.getJSONArray("value");
                List<NewSpecBean.ValueBean> values = new ArrayList<>();
                for (int j = 0; j < valueArray.length(); ++j) {
                    JSONObject valueObject = valueArray.getJSONObject(j);
                    NewSpecBean.ValueBean valueBean = new NewSpecBean.ValueBean();
                    valueBean.setId(valueObject.getString("id"));
                    valueBean.setName(valueObject.getString("name"));
                    values.add(valueBean);
                }
                specBean.setValue(values);
                specs.add(specBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 2 is the comments fragment, so this also fires the page listener that gives it the
     * product id.
     */
    public void showCommentTab() {
        detailsPager.setCurrentItem(2);
    }

    @Override
    public void onPullStateChanged(boolean isVisible) {
        // Title and tabs swap: when the first fragment reports visible, the title shows and the
        // tabs hide.
        tabLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        topTitleTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        // Alpha grows in proportion to the vertical offset over the screen width; with a 1080 px
        // screen, t of 540 gives 0.5.
        topAlpha = (float) (1.0 / screenWidth * t);
        // Reaches full opacity once the offset passes the screen width minus the top bar height;
        // with 1080 and 180, t of 900 gives 1 instead of about 0.83.
        if (t > screenWidth - getTopBarHeight()) {
            topAlpha = 1;
        }
        topBar.setAlpha(topAlpha);
        topView.setAlpha(topAlpha);
        // The light bar fades out as the main bar fades in, so together they stay at full opacity.
        blackTopBar.setAlpha(1 - topAlpha);
        // Tabs are hidden only while the page sits at the very top.
        tabLayout.setVisibility(t == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Called when the first fragment picks a sku; stores both values for later clicks, then
     * chooses the buy bar by checking types 3 and 5 first, then a sku field of "0", then a stock
     * of "0".
     */
    public void onSkuSelected(BlackCardBean blackCard, MSkuBean sku) {
        this.blackCard = blackCard;
        this.sku = sku;
        // A null sku leaves the buttons as they were, but the check on details below still runs,
        // so details must be loaded.
        if (this.sku != null) {
            if (this.sku.getType() == 3) {
                showEarnestButton("立即付定金");
            } else if (this.sku.getType() == 5) {
                showEarnestButton("立即预订");
            } else if (this.sku.getSku().equals("0")) {
                showUnavailable("商品已下架");
            } else if (this.sku.getStock().equals("0")) {
                showUnavailable("商品已无货");
            } else {
                noSaleTv.setVisibility(View.GONE);
                payment.setVisibility(View.GONE);
                checkSpecTv.setVisibility(View.VISIBLE);
                wholesaleTv.setVisibility(View.VISIBLE);
                updateButtonsColor();
            }
        }
        // A shield value of "1" overrides the button texts chosen above and disables both buttons
        // in grey; any other value enables them and applies the normal colours.
        if ("1".equals(details.getShield())){
            checkSpecTv.setText("该商品暂不支持销售");
            payment.setText("该商品暂不支持销售");
            payment.setEnabled(false);
            payment.setTextColor(getResources().getColor(R.color.white));
            payment.setBackgroundColor(getResources().getColor(R.color.fontDarkGrey));
            checkSpecTv.setEnabled(false);
            checkSpecTv.setTextColor(getResources().getColor(R.color.white));
            checkSpecTv.setBackgroundColor(getResources().getColor(R.color.fontDarkGrey));
        }else {
            payment.setEnabled(true);
            checkSpecTv.setText("加入购物车");
            checkSpecTv.setEnabled(true);
            updateButtonsColor();
        }
    }

    /**
     * Shows only the not-for-sale label with the given text and hides all three buy buttons.
     */
    private void showUnavailable(String text) {
        noSaleTv.setText(text);
        noSaleTv.setVisibility(View.VISIBLE);
        payment.setVisibility(View.GONE);
        checkSpecTv.setVisibility(View.GONE);
        wholesaleTv.setVisibility(View.GONE);
    }

    /**
     * Shows only the earnest button, with the given label.
     */
    private void showEarnestButton(String text) {
        payment.setText(text);
        noSaleTv.setVisibility(View.GONE);
        checkSpecTv.setVisibility(View.GONE);
        wholesaleTv.setVisibility(View.GONE);
        payment.setVisibility(View.VISIBLE);
        updateButtonsColor();
    }

    /**
     * blackCard must be non-null here because its state picks black and golden colours over the
     * main colour.
     */
    private void updateButtonsColor() {
        if (blackCard.isState()) {
            checkSpecTv.setBackgroundColor(getResources().getColor(R.color.black));
            checkSpecTv.setTextColor(getResources().getColor(R.color.vip_golden_color));
            payment.setBackgroundColor(getResources().getColor(R.color.black));
            payment.setTextColor(getResources().getColor(R.color.vip_golden_color));
        } else {
            checkSpecTv.setBackgroundColor(getResources().getColor(R.color.mainColor));
            checkSpecTv.setTextColor(getResources().getColor(R.color.white));
            payment.setBackgroundColor(getResources().getColor(R.color.mainColor));
            payment.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onKefu() {
        // Uses the phone number from details, so it works only after details load.
        callService(details.getTelephone(), getClass());
    }

    @Override
    public void onHome() {
        // Posts the event before opening the main screen, then closes this page.
        EventBus.getDefault().post(new BoolHolder(true));
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onSearch() {
        SearchActivity.start(this);
    }

    @Override
    public void onPeipei() {
        // Passes the current skuId and cid, where cid has been replaced by the one from the
        // details reply if it has arrived.
        WhitLampActivity.start(this, skuId, cid);
    }

    public void setPurchaseActions(PurchaseActions buttons) {
        this.purchButtons = buttons;
    }

    /**
     * Adds the given amount to the running cart total and shows the badge when the sum is
     * positive; the badge is never hidden here.
     */
    @Override
    public void onTabSelected(int total) {
        cartTotal += total;
        cartTotalTv.setText("" + cartTotal);
        if (cartTotal > 0) {
            cartTotalTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by whatever is registered through setPurchaseActions; onClick forwards the
     * earnest, wholesale and spec buttons to it, passing the clicked view to the last two.
     */
    public interface PurchaseActions {
        void onEarnestClick();
        void onWholesaleClick(View view);
        void onCheckSpecClick(View view);
    }
}
