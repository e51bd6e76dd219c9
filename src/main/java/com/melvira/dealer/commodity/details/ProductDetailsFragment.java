/*
 * Renders one product's detail page for the hosting ProductDetailsActivity: an image/video pager,
 * a horizontal SKU strip, a price block chosen by the selected SKU's type, coupons, the first
 * comment, the brand, recommendations, and a details/parameters tab area below a pull-up view. The
 * activity pushes data in through showDetails, showRecommend and showHtml. The SKU panel and cart
 * popup are created only on the first showDetails call, so the handlers that open them need that
 * call to have happened. A local cart list grows through the panel's amount callbacks and is sent
 * by submitCart. Requests go out through sendRequest with integer codes and come back to
 * onSuccess, which switches on the same codes.
 */
package com.melvira.dealer.commodity.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.CommodityDetailsPhotoActivity;
import com.melvira.dealer.activity.ConfirmOrderActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.adapter.CommodityImagePagerAdapter;
import com.melvira.dealer.adapter.RecommendAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BuyNowBean;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.CommodityHtmlBean;
import com.melvira.dealer.bean.FlashSaleMapBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.NewSpecBean;
import com.melvira.dealer.bean.PresellBean;
import com.melvira.dealer.bean.RecommendBean;
import com.melvira.dealer.bean.ReserveBean;
import com.melvira.dealer.bean.RuleBean;
import com.melvira.dealer.commodity.CommodityAdapter;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.commodity.request.CommodityController;
import com.melvira.dealer.commodity.pad.PadCommodityAdapter;
import com.melvira.dealer.commodity.picture.CommodityDetailsDialog;
import com.melvira.dealer.commodity.picture.CommodityListDialog;
import com.melvira.dealer.commodity.picture.PicturePopup;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.listener.OnTabSelectListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.IndexHolder;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.GridItemDecoration;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CenteredImageSpan;
import com.melvira.dealer.view.CommodityDetailsScrollView;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.PullUpToLoadMore;
import com.melvira.dealer.view.StarView;
import com.melvira.dealer.view.countdown.CountdownStyle;
import com.melvira.dealer.view.countdown.CountdownView;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.DiscountPopup;
import com.melvira.dealer.view.popup.TipPopup;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailsFragment extends BaseFragment implements View.OnClickListener,
        CommodityAdapter.OnChangeListener, CommodityDetailsDialog.OnSpecActionListener,
        CommodityListDialog.OnConfirmListener, OnItemClickListener, OnScrollListener, PullUpToLoadMore.PullUpListener,
        DiscountPopup.DiscountListener {
    //订单结算购物车数据
    private ArrayList<MSkuBean> cartItems = new ArrayList<>();

    /**
     * Total units counted by the last submitCart, sent to the activity after the cart is
     * submitted.
     */
    private int cartCount;
    /**
     * Pull-up container between the top scroll area and the details area. Its pull-state changes
     * reach onPullStateChanged, which forwards them to scrollListener.
     */
    private PullUpToLoadMore pullUpView;
    /**
     * Upper scroll view holding banner, prices and comments; its scroll events go to this
     * fragment's onScrolled and on to scrollListener.
     */
    private CommodityDetailsScrollView topScrollView;
    private RelativeLayout adLayout;

    /**
     * Inline tab row that scrolls with the content; its screen position decides whether the pinned
     * copy, detailsTopContainer, is shown.
     */
    private LinearLayout detailsContainer;
    private ViewPager adPager;
    private TextView pageIndicator;

    /**
     * Lower scroll view holding the tabbed area; showHtml calls setMore(true) on it once content
     * is loaded.
     */
    private CommodityDetailsScrollView moreScrollView;
    /**
     * Cleared at the end of the first showDetails call, after the cart popup and SKU panel are
     * built, so later calls reuse both and only push new data into them.
     */
    private boolean firstLoad = true;

    /**
     * Latest product details from showDetails; the price builders, comments, brand and favorite
     * toggle all read from it.
     */
    private CommodityDetailsBean details;
    private ArrayList<MSkuBean> skus;
    private ArrayList<NewSpecBean> specs;
    /**
     * The SKU whose id equals the details id, found in showDetails. It is reset to null at the
     * start of each call and stays null when nothing matches, in which case showDetails shows a
     * tip and finishes the activity.
     */
    private MSkuBean selectedSku;

    /**
     * Holds the details web fragment at index 0 and the parameters fragment at index 1; showHtml
     * casts by these indexes and onClick switches by them.
     */
    private ArrayList<BaseFragment> tabFragments;
    /**
     * Child fragment currently shown in the tab container; switchTab compares against it to hide
     * the old one.
     */
    private BaseFragment currentFragment;
    private TextView detailsTab, paramsTab;
    private FrameLayout mapContainer;
    private RecyclerView mapList;
    private LinearLayout priceContainer;
    private CircleImageView commentPortrait;
    private StarView commentStars;
    private TextView commentName;
    private TextView commentTime;
    private TextView commentContent;
    private MessagePicturesLayout commentPictures;
    private TextView commentSpec;
    private RelativeLayout commentContainer;
    private ImageView brandLogo;
    private TextView brandName;
    private TextView brandCompany;
    private TextView brandButton;
    private RecyclerView recommendList;
    private RecommendAdapter recommendAdapter;
    private TextView commentCount;
    private TextView allCommentTv;
    private ImageView commentIcon;
    private RelativeLayout commentLayout;
    private RelativeLayout commentHead;
    private CommodityImagePagerAdapter pictureAdapter;
    private OnTabSelectListener cartListener;
    private RelativeLayout selectLayout;
    private RelativeLayout discountLayout;
    private PadCommodityAdapter mapAdapter;
    /**
     * Optional outside receiver of scroll and pull events; both forwarding methods check it for
     * null, so it may stay unset.
     */
    private ScrollListener scrollListener;
    private TextView selectedSpec;
    private TextView selectedSpecTv;
    /**
     * SKU selection panel, created on the first showDetails call and given fresh data on each
     * call.
     */
    private CommodityDetailsDialog skuPanel;
    /**
     * Popup listing cartItems; this fragment is both its item listener and its confirm listener.
     */
    private CommodityListDialog cartPopup;
    private PicturePopup picturePopup;
    /**
     * Thumbnail and full-size URL lists built by setPictureUrls from the first comment's images;
     * they share indexes, so entry i in both refers to the same picture.
     */
    private ArrayList<String> thumbUrls;
    private ArrayList<String> imageUrls;
    private LinearLayout detailsTopContainer;
    private TextView detailsTopTab;
    private TextView paramsTopTab;
    /**
     * Screen width in pixels, used to make the banner square.
     */
    private int screenWidth;
    /**
     * Favorite toggle of whichever price view was built last; each builder reassigns it, and
     * onSuccess for request 50 updates its state.
     */
    private TextView collectButton;
    private View backTopView;
    private LinearLayout topContainer;
    /**
     * Request code for claiming a coupon; onItemAction sends it and onSuccess handles its reply.
     */
    private static final int COUPON_RESULT = 263;
    private DiscountPopup couponPopup;
    /**
     * Coupons listed on the page, receivable ones first and usable ones after; only the first two
     * get a text line.
     */
    private List<CommodityDetailsBean.CouponListBean> coupons;
    private TextView firstDiscountTv;
    private TextView secondDiscountTv;
    /**
     * List position of the coupon whose claim request is in flight, so the success reply removes
     * the right item from couponPopup.
     */
    private int pendingPosition;
    /**
     * Kept so initBanner can detach the previous pager listener before attaching a new one on each
     * showDetails call.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Picasso keeps only a weak reference to a Target, so holding it in a field keeps the
     * name-icon callback alive until the bitmap arrives.
     */
    private Target nameIconTarget;

    /**
     * Builds the fragment with an empty argument bundle; all content arrives later through
     * showDetails and the other show methods.
     */
    public static ProductDetailsFragment newInstance() {
        Bundle args = new Bundle();
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so videoState receives events
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTabSelectListener and be a ProductDetailsActivity; any other
        // host fails these casts with a ClassCastException. The purchase callbacks are handed to
        // the activity here, before any view exists.
        cartListener = (OnTabSelectListener) getActivity();
        ((ProductDetailsActivity) getActivity()).setPurchaseActions(activityListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from whatever container the
        // fragment manager attaches it to.
        View root = inflater.inflate(R.layout.fragment_product_details_layout, null);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request helper is set up only once the activity exists, after initViews has already
        // run in onCreateView.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init() {
        // The helper reports results back to this fragment, which is how sendRequest replies reach
        // onSuccess.
        requestHelper = new CommodityController(getContext());
        requestHelper.setListener(this);
    }

    /**
     * Handlers that the activity's bottom purchase buttons call; they open the SKU panel or the
     * cart popup, both of which exist only after the first showDetails call.
     */
    ProductDetailsActivity.PurchaseActions activityListener = new ProductDetailsActivity.PurchaseActions() {
        @Override
        public void onCheckSpecClick(View anchor) {
            // An empty stored token is treated as logged out, so the login screen opens with this
            // activity as the target to return to instead of the SKU panel.
            if ("".equals(prefs.getString(PrefKeys.token))) {
                LoginActivity.startWithTarget(getContext(), true, ProductDetailsActivity.class);
            } else {
                skuPanel.show(anchor);
            }
        }

        @Override
        public void onWholesaleClick(View anchor) {
            // The popup gets the current cart list before showing, anchored to the comment icon
            // view.
            cartPopup.setSkus(cartItems);
            cartPopup.show(commentIcon);
        }

        @Override
        public void onEarnestClick() {
            // Opens the SKU panel anchored on the pinned parameters tab, with no login check,
            // unlike onCheckSpecClick.
            skuPanel.show(paramsTopTab);
        }
    };

    private void initViews(View root) {

        //沉浸式顶部
        View topView = root.findViewById(R.id.top_view);
        // Sizes the spacer view to the status bar height so content starts below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams topViewParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        topViewParams.height = statusBarHeight;
        topView.setLayoutParams(topViewParams);

        topScrollView = (CommodityDetailsScrollView) root.findViewById(R.id.top_scroll_view);
        topContainer = (LinearLayout) root.findViewById(R.id.top_container);

        //广告
        adPager = (ViewPager) root.findViewById(R.id.commodity_ad_vp);
        pageIndicator = (TextView) root.findViewById(R.id.commodity_indicator_tv);
        adLayout = (RelativeLayout) root.findViewById(R.id.commodity_ad_rl);

        //商品型号
        mapContainer = (FrameLayout) root.findViewById(R.id.map_container);
        mapList = (RecyclerView) root.findViewById(R.id.commodity_details_map_rv);
        // Horizontal list of all SKUs of the product; taps go to onItemClick, which reloads the
        // page for the tapped SKU.
        mapList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        mapAdapter = new PadCommodityAdapter(getContext());
        mapAdapter.setClickListener(this);
        mapList.setAdapter(mapAdapter);

        //商品价格
        priceContainer = (LinearLayout) root.findViewById(R.id.price_container);
        //已选
        selectedSpec = (TextView) root.findViewById(R.id.fragment_commodity_selected);
        selectedSpecTv = (TextView) root.findViewById(R.id.fragment_commodity_selected_tv);
        selectLayout = (RelativeLayout) root.findViewById(R.id.fragment_commodity_select_rl);
        selectLayout.setOnClickListener(this);
        discountLayout = (RelativeLayout) root.findViewById(R.id.fragment_commodity_discount_rl);
        discountLayout.setOnClickListener(this);
        firstDiscountTv = (TextView) root.findViewById(R.id.discount_tv1);
        secondDiscountTv = (TextView) root.findViewById(R.id.discount_tv2);

        //评论
        commentCount = (TextView) root.findViewById(R.id.comment_tv);
        allCommentTv = (TextView) root.findViewById(R.id.all_comment_tv);
        commentIcon = (ImageView) root.findViewById(R.id.comment_iv);
        commentLayout = (RelativeLayout) root.findViewById(R.id.commodity_comment_rl);
        commentLayout.setOnClickListener(this);
        commentPortrait = (CircleImageView) root.findViewById(R.id.comment_portrait_iv);
        commentName = (TextView) root.findViewById(R.id.comment_name_tv);
        commentStars = (StarView) root.findViewById(R.id.comment_star_view);
        commentTime = (TextView) root.findViewById(R.id.comment_time_tv);
        commentHead = (RelativeLayout) root.findViewById(R.id.comment_head_rl);
        commentContent = (TextView) root.findViewById(R.id.comment_content_tv);
        commentPictures = (MessagePicturesLayout) root.findViewById(R.id.comment_picture_rv);
        commentSpec = (TextView) root.findViewById(R.id.comment_sepc_tv);
        commentContainer = (RelativeLayout) root.findViewById(R.id.comment_container_rl);

        //品牌
        brandLogo = (ImageView) root.findViewById(R.id.brand_logo_iv);
        brandName = (TextView) root.findViewById(R.id.brand_name_iv);
        brandCompany = (TextView) root.findViewById(R.id.brand_company_tv);
        brandButton = (TextView) root.findViewById(R.id.brand_btn_tv);
        brandButton.setOnClickListener(this);

        //推荐列表
        recommendList = (RecyclerView) root.findViewById(R.id.recommend_rv);
        // Three-column recommendation grid with a 5 dp gap between items.
        recommendList.setLayoutManager(new MyGridLayoutManager(getContext(), 3));
        recommendAdapter = new RecommendAdapter(getContext());
        recommendList.setAdapter(recommendAdapter);
        recommendList.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(getContext(), 5.0F), 3));
        recommendAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleClick(position);
            }

            // When a SKU is selected, its type is neither 3 nor 5, and the cart holds items, the
            // user is asked before leaving. The cancel callback opens the recommended product,
            // while the confirm callback submits the cart and stays on this page. In every other
            // case the product opens directly.
            private void handleClick(final int position) {
                if(selectedSku!=null&&selectedSku.getType()!=3&&selectedSku.getType()!=5){
                    if(cartItems!=null&&cartItems.size()>0){
                        new ConfirmTipPopup.ConfirmTipBuilder(getContext()).setMessage(getResources().getString(R.string.is_add_car))
                                .setCancelListener(new SimpleCallback() {
                                    @Override
                                    public void onConfirm() {
                                        ProductDetailsActivity.start(getContext(), recommendAdapter.getIdAt(position));
                                    }
                                }).setConfirmListener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                submitCart();
                            }
                        }).show();
                        // Returning here keeps the direct navigation below from also firing while
                        // the dialog is open.
                        return;
                    }
                }
                ProductDetailsActivity.start(getContext(), recommendAdapter.getIdAt(position));
            }
        });

        //商品详情
        detailsContainer = (LinearLayout) root.findViewById(R.id.commodity_details_container_ll);
        moreScrollView = (CommodityDetailsScrollView) root.findViewById(R.id.more_scroll_view);
        pullUpView = (PullUpToLoadMore) root.findViewById(R.id.pull_up_view);

        backTopView = root.findViewById(R.id.commodity_details_back_top_iv);

        detailsContainer = (LinearLayout) root.findViewById(R.id.commodity_details_container_ll);
        detailsTopContainer = (LinearLayout) root.findViewById(R.id.commodity_details_top_container_ll);
        detailsTab = (TextView) root.findViewById(R.id.commodity_details_tv);
        detailsTab.setOnClickListener(this);
        paramsTab = (TextView) root.findViewById(R.id.commodity_params_tv);
        paramsTab.setOnClickListener(this);
        detailsTopTab = (TextView) root.findViewById(R.id.commodity_details_top_tv);
        detailsTopTab.setOnClickListener(this);
        paramsTopTab = (TextView) root.findViewById(R.id.commodity_params_top_tv);
        paramsTopTab.setOnClickListener(this);

        // Details is the tab selected initially, so both tab rows start with details highlighted
        // and parameters greyed.
        detailsTab.setTextColor(getResources().getColor(R.color.mainColor));
        paramsTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));
        detailsTopTab.setTextColor(getResources().getColor(R.color.mainColor));
        paramsTopTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));

        initTabs();

        // Compares the on-screen Y of the inline tab row with the pinned row. Once the inline row
        // has scrolled above the pinned one, the pinned row is shown so the tabs stay reachable.
        moreScrollView.setIScrollChangedListener(new OnScrollListener() {
            @Override
            public void onScrolled(int lNew, int tNew, int lOld, int tOld) {
                int[] detailsLoc = new int[2];
                int[] topContainerLoc = new int[2];
                detailsContainer.getLocationOnScreen(detailsLoc);
                detailsTopContainer.getLocationOnScreen(topContainerLoc);
                if (detailsLoc[1] < topContainerLoc[1]) {
                    detailsTopContainer.setVisibility(View.VISIBLE);
                } else {
                    detailsTopContainer.setVisibility(View.GONE);
                }
                // The back-to-top button appears after the details area scrolls past 200 pixels,
                // for example visible at 250 and hidden at 150.
                if (tNew > 200) {
                    backTopView.setVisibility(View.VISIBLE);
                } else {
                    backTopView.setVisibility(View.GONE);
                }
            }
        });
        pullUpView.setOnPullUpListener(this);

        topScrollView.setIScrollChangedListener(this);

        // Both the top padding and the pinned row's margin use the activity's top bar height, so
        // content and pinned tabs start just below that overlaying bar.
        moreScrollView.setPadding(0, ((ProductDetailsActivity) getActivity()).getTopBarHeight(), 0, 0);
        LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Makes the banner square, for example 1080 px wide and 1080 px high on a 1080 px screen.
        adParams.height = screenWidth;
        adLayout.setLayoutParams(adParams);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) detailsTopContainer.getLayoutParams();
        topParams.topMargin = ((ProductDetailsActivity) getActivity()).getTopBarHeight();
        detailsTopContainer.setLayoutParams(topParams);
        picturePopup = new PicturePopup(getContext());
        // The coupon popup reports claim taps to onItemAction and brand taps to onUsableClick.
        couponPopup = new DiscountPopup(getContext());
        couponPopup.setDiscountListener(this);
    }

    /**
     * Creates both tab fragments once and attaches only the first; the second is added on the
     * first switch to it.
     */
    private void initTabs() {
        tabFragments = new ArrayList<>();
        tabFragments.add(DetailsWebFragment.newInstance());
        tabFragments.add(ParamsFragment.newInstance());
        detailsTab.setTextColor(getResources().getColor(R.color.mainColor));
        paramsTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));
        switchTab(tabFragments.get(0));
    }

    /**
     * Main entry for product data. It picks the SKU matching the details id, marks its spec values
     * selected, builds the banner, SKU strip, coupons, price block, comments and brand, then
     * creates or refreshes the SKU panel and cart popup. Called again whenever the activity
     * reloads the product for another SKU.
     */
    public void showDetails(final CommodityDetailsBean details, final ArrayList<MSkuBean> skus, final ArrayList<NewSpecBean> specs) {
        this.details = details;
        this.skus = skus;
        this.specs = specs;
        selectedSku = null;
        // The loop does not stop at the first match, so if several SKUs share the details id, the
        // last one wins.
        for (int i = 0; i < skus.size(); i++) {
            final MSkuBean item = skus.get(i);
            if(item.getId().equals(details.getId())){
                selectedSpecTv.setText(item.getSpec());
                selectLayout.setVisibility(View.VISIBLE);
                String skuId = item.getSkuId();
                // A spec value counts as selected when its id is one of the "-"-joined ids of the
                // SKU's skuId. This marks the values shown as chosen in the SKU panel.
                for (NewSpecBean bean : specs) {
                    for (NewSpecBean.ValueBean value : bean.getValue()) {
                        // A spec value counts as selected when its id appears in the SKU id split
                        // on "-"; with skuId "12-34", values with id "12" or "34" are marked and
                        // others are left as they were.
                        if (Arrays.asList(skuId.split("-")).contains(value.getId())) {
                            value.setSelected(true);
                        }
                    }
                }
                selectedSku = item;
            }

        }

        //商品没有规格显示错误
        if (null == selectedSku) {
            new TipPopup.TipPopupBuilder(getContext()).message("商品不存在").onDismiss(new BasePopupWindow.OnPopupDismissListener() {
                @Override
                public void onDismissed() {
                    getActivity().finish();
                }
            }).show();
            return;
        }else{
            // The spec-select row is clickable only when the shield flag is exactly "0".
            selectLayout.setEnabled("0".equals(details.getShield()));
        }
        ProductDetailsActivity activity = (ProductDetailsActivity) getActivity();
        if (activity != null) {
            // Tells the activity which SKU is active, along with the membership card data, before
            // the rest of the page is built.
            activity.onSkuSelected(details.getBlackCard(), selectedSku);
        }
        initBanner(details);
        // The SKU list is loaded into the strip only when it is empty; later calls only move the
        // highlight to the new selection.
        if (mapAdapter.getItemCount() == 0) {
            mapAdapter.setItems(skus);
            mapAdapter.select(selectedSku);
        } else {
            mapAdapter.select(selectedSku);
        }
        showCoupons();
        // Cleared on every call, because the price view depends on login state and SKU type and
        // must not pile up across reloads.
        priceContainer.removeAllViews();
        View priceView = null;
        // Logged-out users get the plain layout with a login link instead of a type-specific price
        // block.
        if ("".equals(prefs.getString(PrefKeys.token))) {
            priceView = buildDefaultPriceView();
        } else {
            // Types 1, 6 and 7 share the tiered price view, 2 gets the sample view, 3 the presell
            // view, 4 the flash-sale view and 5 the reserve view. Any other type leaves priceView
            // null, so nothing is added.
            switch (selectedSku.getType()) {
                case 1:
                case 7:
                    priceView = buildBlackPriceView(details.getBlackCard().isState());
                    break;
                case 2:
                    priceView = buildSampleView(details.getBlackCard().isState());
                    break;
                case 3:
                    priceView = buildPresellView(details.getBlackCard().isState());
                    break;
                case 4:
                    //限时特卖的视图由构建方法自行添加到价格容器
                    buildFlashSaleView(details.getBlackCard().isState());
                    break;
                case 5:
                    priceView = buildReserveView(details.getBlackCard().isState());
                    break;
                case 6:
                    priceView = buildBlackPriceView(details.getBlackCard().isState());
            }
        }
        if (collectButton != null) {
            // collectButton belongs to the view just built, so the favorite state is applied to
            // the new button; an isFavorites of 1 means selected.
            collectButton.setSelected(details.getIsFavorites()==1);
        }
        if (priceView != null) {
            priceContainer.addView(priceView);
        }
        showComments();
        showBrand();
        // The cart popup's display mode comes from the membership state of this first load only;
        // later calls do not change it.
        if (firstLoad) {
            cartPopup = new CommodityListDialog(getContext());
            skuPanel = new CommodityDetailsDialog(getContext());
            cartPopup.setItemListener(this);
            cartPopup.setConfirmListener(this);
            cartPopup.setVipMode(details.getBlackCard().isState());
            skuPanel.setListener(this);
            firstLoad = false;
        }
        // The panel receives the selected SKU before the data set, and gets both on every call, so
        // it reflects the new SKU after a reload.
        skuPanel.setSelectedSku(selectedSku);
        skuPanel.setData(details, skus, specs);
        topContainer.setVisibility(View.VISIBLE);
        // Brings the selected SKU's cell into view in the horizontal strip.
        mapList.scrollToPosition(mapAdapter.getSelectedPosition());
    }

    /**
     * Rebuilds the coupon list from the receivable and usable lists and fills at most two text
     * lines. The discount row is hidden when there are no coupons or no coupon object.
     */
    private void showCoupons() {
        coupons = new ArrayList<>();
        CommodityDetailsBean.CouponBean couponBean = details.getCoupon();
        if (couponBean != null) {
            coupons.addAll(couponBean.getReceive());
            coupons.addAll(couponBean.getUse());
        }
        // The second line is hidden first and shown again only when a second coupon exists, so a
        // single coupon leaves one line.
        secondDiscountTv.setVisibility(View.GONE);
        if (coupons.size() == 0) {
            discountLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
        }
        // Indexes past 1 match no case, so a third or later coupon gets no text line but still
        // appears in the popup.
        for (int j = 0; j < coupons.size(); j++) {
            CommodityDetailsBean.CouponListBean couponListBean = coupons.get(j);
            switch (j) {
                case 0:
                    setCouponText(firstDiscountTv,couponListBean);
                    break;
                case 1:
                    setCouponText(secondDiscountTv,couponListBean);
                    break;
            }
        }
        // The popup receives the raw coupon object, which is null when the product has none.
        couponPopup.bindData(details.getCoupon());
    }

    /**
     * Type "1" renders a spend-and-subtract line and any other type a spend-and-discount line;
     * total 100 and value 10 give "满100减10" or "满100打10折".
     */
    private void setCouponText(TextView tv, CommodityDetailsBean.CouponListBean bean) {
        if (bean.getType().equals("1")) {
            tv.setText("满" + bean.getTotal() + "减" + bean.getValue());
        } else {
            tv.setText("满" + bean.getTotal() + "打" + bean.getValue() + "折");
        }
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new pager adapter on every call, so the banner shows the latest images and video
     * after a SKU reload.
     */
    private void initBanner(CommodityDetailsBean details) {
        CommodityDetailsBean.VideoBean video = details.getVideo();
        final List<String> images = details.getImgs();
        pictureAdapter = new CommodityImagePagerAdapter(getContext(), images, video);
        adPager.setAdapter(pictureAdapter);
        pictureAdapter.setOnImageClickListener(new CommodityImagePagerAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(List<String> images, int position, FullImageInfo info) {
                CommodityDetailsPhotoActivity.start(getContext(), images, position, info);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        //轮播图指示器
        pageIndicator.setText("1/" + images.size());
        // Without removing the old listener, each reload would add another one and several would
        // update the indicator.
        if (pageChangeListener != null) {
            adPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so selecting position 2 of 5 images shows "3/5"; the
                // adapter is told too.
                pageIndicator.setText((position + 1) + "/" + images.size());
                pictureAdapter.handlePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        adPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Price block for logged-out users. The price text is styled by setColoredText, and tapping it
     * opens the login screen with the current activity class as the target.
     */
    private View buildDefaultPriceView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.details_single_price_layout, null);
        TextView singlePriceTv = (TextView) v.findViewById(R.id.single_price_tv);
        collectButton = (TextView) v.findViewById(R.id.details_collect_tv);
        collectButton.setOnClickListener(this);
        TextView nameTv = (TextView) v.findViewById(R.id.details_name_tv);
        TextView countTv = (TextView) v.findViewById(R.id.details_count_tv);
        TextView resaleTv = (TextView) v.findViewById(R.id.resale_price_tv);
        setColoredText(singlePriceTv, details.getBlackCard().isState());
        singlePriceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.startWithTarget(getContext(), true, getActivity().getClass());
            }
        });
        setProductName(nameTv);
        countTv.setText("销量:" + details.getSale());
        resaleTv.setText("¥ " + selectedSku.getSale());
        return v;
    }

    /**
     * Picks a layout by tier count: one tier gets the single-price layout, two or more the tiered
     * layout. Members see the member rule row and non-members the range text.
     */
    private View buildBlackPriceView(boolean vip) {
        List<MSkuBean.PriceBean> prices = selectedSku.getPrice();
        View v = null;
        TextView singlePriceTv = null, nameTv = null, countTv = null, resaleTv = null, blackRuleTv = null;
        LinearLayout blackRuleLayout = null;
        if (prices.size() == 1) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.details_single_price_layout, null);
            singlePriceTv = (TextView) v.findViewById(R.id.single_price_tv);
            blackRuleLayout = (LinearLayout) v.findViewById(R.id.black_rule_ll);
            blackRuleTv = (TextView) v.findViewById(R.id.black_rule_tv);
            nameTv = (TextView) v.findViewById(R.id.details_name_tv);
            countTv = (TextView) v.findViewById(R.id.details_count_tv);
            resaleTv = (TextView) v.findViewById(R.id.resale_price_tv);
            TextView singleRangeTv = (TextView) v.findViewById(R.id.black_price_tv);
            setProductName(nameTv);
            countTv.setText("销量:" + details.getSale());
            resaleTv.setText("¥ " + selectedSku.getSale());
            collectButton = (TextView) v.findViewById(R.id.details_collect_tv);
            collectButton.setOnClickListener(this);
            setPriceRange(singleRangeTv, prices);
            setPriceColor(singlePriceTv, vip);
            singleRangeTv.setVisibility(vip ? View.GONE : View.VISIBLE);
            // The span starts at index 1, so "¥" keeps the default size and only the digits are
            // enlarged; "¥99" shows "99" at 25 dp.
            SpannableStringBuilder builder = new SpannableStringBuilder("¥" + prices.get(0).getPrice());
            builder.setSpan(new AbsoluteSizeSpan(StatusBarUtils.dpToPx(getContext(), 25.0F)), 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            singlePriceTv.setText(builder);
            showRule(blackRuleLayout, blackRuleTv);
        } else {
            v = LayoutInflater.from(getContext()).inflate(R.layout.details_more_price_layout, null);
            blackRuleLayout = (LinearLayout) v.findViewById(R.id.black_rule_ll);
            blackRuleTv = (TextView) v.findViewById(R.id.black_rule_tv);
            TextView lowPriceTv = (TextView) v.findViewById(R.id.low_price_tv);
            TextView lowLevelTv = (TextView) v.findViewById(R.id.low_level_tv);
            TextView midPriceTv = (TextView) v.findViewById(R.id.middle_price_tv);
            TextView midLevelTv = (TextView) v.findViewById(R.id.middle_level_tv);
            TextView highPriceTv = (TextView) v.findViewById(R.id.high_price_tv);
            TextView highLevelTv = (TextView) v.findViewById(R.id.high_level_tv);
            nameTv = (TextView) v.findViewById(R.id.details_name_tv);
            countTv = (TextView) v.findViewById(R.id.details_count_tv);
            resaleTv = (TextView) v.findViewById(R.id.resale_price_tv);
            // With two tiers the low row spans from the first minimum to one below the second, and
            // the middle row reads "at least" the second minimum.
            if (prices.size() == 2) {
                TextView moreRangeTv = (TextView) v.findViewById(R.id.black_price_tv);
                MSkuBean.PriceBean firstRule = prices.get(0);
                MSkuBean.PriceBean secondRule = prices.get(1);
                // When the tiers are adjacent the low row shows one count: mins 1 and 2 give "1件";
                // mins 1 and 10 give "1-9件" and "≥10件".
                if (firstRule.getMin() == secondRule.getMin() - 1) {
                    lowLevelTv.setText(firstRule.getMin() + "件");
                } else {
                    lowLevelTv.setText(firstRule.getMin() + "-" + (secondRule.getMin() - 1) + "件");
                }
                midLevelTv.setText("≥" + secondRule.getMin() + "件");
                setProductName(nameTv);
                countTv.setText("销量:" + details.getSale());
                resaleTv.setText("¥ " + selectedSku.getSale());
                collectButton = (TextView) v.findViewById(R.id.details_collect_tv);
                collectButton.setOnClickListener(this);
                setPriceRange(moreRangeTv, prices);
                if (vip) {
                    moreRangeTv.setVisibility(View.GONE);
                    showRule(blackRuleLayout, blackRuleTv);
                } else {
                    moreRangeTv.setVisibility(View.VISIBLE);
                    blackRuleLayout.setVisibility(View.GONE);
                }
                setPriceColor(lowPriceTv, vip);
                setPriceColor(midPriceTv, vip);
                setPriceLabel(lowPriceTv, vip, firstRule);
                setPriceLabel(midPriceTv, vip, secondRule);
            } else {
                TextView moreRangeTv = (TextView) v.findViewById(R.id.black_price_tv);
                MSkuBean.PriceBean firstRule = prices.get(0);
                MSkuBean.PriceBean secondRule = prices.get(1);
                MSkuBean.PriceBean thirdRule = prices.get(2);
                if (firstRule.getMin() == secondRule.getMin() - 1) {
                    lowLevelTv.setText(firstRule.getMin() + "件");
                } else {
                    lowLevelTv.setText(firstRule.getMin() + "-" + (secondRule.getMin() - 1) + "件");
                }
                // Mins 1, 10 and 50 give "1-9件", "10-49件" and "≥50件".
                midLevelTv.setText(secondRule.getMin() + "-" + (thirdRule.getMin() - 1) + "件");
                highLevelTv.setText("≥" + thirdRule.getMin() + "件");
                setProductName(nameTv);
                countTv.setText("销量:" + details.getSale());
                resaleTv.setText("¥ " + selectedSku.getSale());
                collectButton = (TextView) v.findViewById(R.id.details_collect_tv);
                collectButton.setOnClickListener(this);
                setPriceRange(moreRangeTv, prices);
                if (vip) {
                    moreRangeTv.setVisibility(View.GONE);
                    showRule(blackRuleLayout, blackRuleTv);
                } else {
                    moreRangeTv.setVisibility(View.VISIBLE);
                    blackRuleLayout.setVisibility(View.GONE);
                }
                setPriceColor(lowPriceTv, vip);
                setPriceColor(midPriceTv, vip);
                setPriceColor(highPriceTv, vip);
                setPriceLabel(lowPriceTv, vip, firstRule);
                setPriceLabel(midPriceTv, vip, secondRule);
                setPriceLabel(highPriceTv, vip, thirdRule);
            }
        }
        return v;
    }

    /**
     * Shows the member price of the first tier, with "起" appended when there are several tiers;
     * tiers starting at bcPrice 80 read "￥80起", while a single tier reads "￥80".
     */
    private void setPriceRange(TextView rangeTv, List<MSkuBean.PriceBean> prices) {
        if (prices.size() > 1) {
            rangeTv.setText("￥" + prices.get(0).getBcPrice() + "起");
        } else {
            rangeTv.setText("￥" + prices.get(0).getBcPrice());
        }
    }


    /**
     * Only type 6 SKUs show the rule row; their ext field is parsed as JSON into a RuleBean whose
     * rule text is displayed.
     */
    private void showRule(LinearLayout layout, TextView blackRuleTv) {
        if (selectedSku.getType() == 6) {
            layout.setVisibility(View.VISIBLE);
            RuleBean rule = new com.google.gson.Gson().fromJson(selectedSku.getExt(), RuleBean.class);
            blackRuleTv.setText(rule.getRule());
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Members get the golden color and everyone else the main color.
     */
    public void setPriceColor(TextView levels, boolean vip) {
        if (vip) {
            levels.setTextColor(getContext().getResources().getColor(R.color.vip_golden_color));
        } else {
            levels.setTextColor(getContext().getResources().getColor(R.color.mainColor));
        }
    }

    /**
     * Writes the tier's price after a "￥" sign.
     */
    public void setPriceLabel(TextView price, boolean vip, MSkuBean.PriceBean info) {
        price.setText("￥" + info.getPrice());
    }

    /**
     * Sample layout for type 2. The ext field is parsed as a RuleBean for the rule line, and the
     * first price tier is shown with enlarged digits as in the tiered view.
     */
    private View buildSampleView(boolean vip) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.details_sample_layout, null);
        TextView sampleRuleTv = (TextView) v.findViewById(R.id.sample_rule_tv);
        TextView singlePriceTv = (TextView) v.findViewById(R.id.single_price_tv);
        collectButton = (TextView) v.findViewById(R.id.details_collect_tv);
        collectButton.setOnClickListener(this);
        TextView blackRangeTv = (TextView) v.findViewById(R.id.black_price_tv);
        TextView nameTv = (TextView) v.findViewById(R.id.details_name_tv);
        TextView countTv = (TextView) v.findViewById(R.id.details_count_tv);
        TextView resaleTv = (TextView) v.findViewById(R.id.resale_price_tv);
        RuleBean rule = new com.google.gson.Gson().fromJson(selectedSku.getExt(), RuleBean.class);
        sampleRuleTv.setText(rule.getRule());
        MSkuBean.PriceBean info = selectedSku.getPrice().get(0);
        SpannableString sp = new SpannableString("¥" + info.getPrice());
        sp.setSpan(new AbsoluteSizeSpan(StatusBarUtils.dpToPx(getContext(), 25.0F)), 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        singlePriceTv.setText(sp);
        setProductName(nameTv);
        countTv.setText("销量:" + details.getSale());
        resaleTv.setText("¥" + selectedSku.getSale());
        setPriceRange(blackRangeTv, selectedSku.getPrice());
        if (vip) {
            blackRangeTv.setVisibility(View.GONE);
        } else {
            blackRangeTv.setVisibility(View.VISIBLE);
        }
        setPriceColor(singlePriceTv, vip);
        return v;
    }

    /**
     * Presell layout for type 3. The ext field is parsed as a PresellBean that supplies the
     * deposit, the countdown, the balance payment window and the shipping note. The member flag
     * switches backgrounds and countdown colors.
     */
    private View buildPresellView(boolean vip) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.details_presell_layout, null);
        View containerView = v.findViewById(R.id.event_price_container);
        TextView titleTv = (TextView) v.findViewById(R.id.news_price_title_tv);
        TextView dingjinTv = (TextView) v.findViewById(R.id.news_dingjin_tv);
        View countdownContainer = v.findViewById(R.id.count_down_container);
        TextView finishTv = (TextView) v.findViewById(R.id.countdown_finish_tv);
        CountdownView countdown = (CountdownView) v.findViewById(R.id.news_countdown);
        TextView noticeTv = (TextView) v.findViewById(R.id.price_tv);
        TextView rangeTv = (TextView) v.findViewById(R.id.presell_black_price_tv);
        collectButton = (TextView) v.findViewById(R.id.details_collect_tv);
        collectButton.setOnClickListener(this);
        TextView nameTv = (TextView) v.findViewById(R.id.details_name_tv);
        TextView resaleTitleTv = (TextView) v.findViewById(R.id.resale_tv);
        TextView resaleTv = (TextView) v.findViewById(R.id.resale_price_tv);
        TextView countTv = (TextView) v.findViewById(R.id.details_count_tv);
        TextView processTitleTv = (TextView) v.findViewById(R.id.state_tv1);
        TextView processTipTv = (TextView) v.findViewById(R.id.state_price_tv1);
        TextView timeTv = (TextView) v.findViewById(R.id.state_time_tv1);
        TextView processTitleTv2 = (TextView) v.findViewById(R.id.state_tv2);
        TextView processTipTv2 = (TextView) v.findViewById(R.id.state_price_tv2);
        RelativeLayout processContainer = (RelativeLayout) v.findViewById(R.id.state3_container);
        TextView processTitleTv3 = (TextView) v.findViewById(R.id.state_tv3);
        TextView processTipTv3 = (TextView) v.findViewById(R.id.state_price_tv3);
        if (vip) {
            containerView.setBackground(getDrawableRes(R.drawable.black_presell_event_bg));
            titleTv.setTextColor(getColorRes(R.color.vip_content_color));
            dingjinTv.setTextColor(getColorRes(R.color.vip_content_color));
            countdownContainer.setBackgroundColor(Color.parseColor("#413f3c"));
            countdown.applyStyle(new CountdownStyle.Builder().boxColor(getColorRes(R.color.vip_golden_color))
                    .textColor(getColorRes(R.color.vip_golden_color)).textStyle(new CountdownStyle.TextStyle().color(getColorRes(R.color.black)))
                    .build());
        } else {
            containerView.setBackground(getDrawableRes(R.drawable.presell_red_bg));
            titleTv.setTextColor(getColorRes(R.color.white));
            dingjinTv.setTextColor(getColorRes(R.color.white));
            countdownContainer.setBackgroundColor(Color.parseColor("#FFDEDF"));
            countdown.applyStyle(new CountdownStyle.Builder().boxColor(getColorRes(R.color.mainColor))
                    .textColor(getColorRes(R.color.white)).textStyle(new CountdownStyle.TextStyle().color(getColorRes(R.color.mainColor)))
                    .build());
        }
        setPriceColor(finishTv, vip);
        PresellBean presell = new com.google.gson.Gson().fromJson(selectedSku.getExt(), PresellBean.class);
        titleTv.setText("定金:");
        dingjinTv.setText("¥" + presell.getDeposit());
        finishTv.setText("距预售结束");
        // Times arrive in seconds and become milliseconds by appending "000"; end 5000 and now
        // 2000 give 5000000 - 2000000 = 3000000 ms, a 3000-second countdown.
        long endTime = Long.valueOf(presell.getEndTime() + "000");
        long currentTime = Long.valueOf(presell.getTime() + "000");
        countdown.start(endTime - currentTime);
        countdown.setCanStop(true);
        resaleTitleTv.setText("预售价:");
        setPriceColor(resaleTitleTv, vip);
        setPriceLabel(resaleTv, vip, selectedSku.getPrice().get(0));
        setPriceColor(resaleTv, vip);
        setProductName(nameTv);
        countTv.setText("销量:" + details.getSale());
        processTitleTv.setText("尾款");
        processTitleTv.setVisibility(View.VISIBLE);
        processTipTv.setText("¥" + presell.getFinalPrice());
        processTipTv.setVisibility(View.VISIBLE);
        // The balance payment window is formatted from its start and end timestamps, each
        // converted to milliseconds the same way.
        timeTv.setText("(" + DateUtils.format(presell.getFinalTime() + "000", "MM月dd日 HH:mm") + "-"
                + DateUtils.format(presell.getLastTime() + "000", "MM月dd日 HH:mm") + ")");
        timeTv.setVisibility(View.VISIBLE);
        processTitleTv2.setText("流程");
        processTitleTv2.setVisibility(View.VISIBLE);
        processTipTv2.setText("1.付定金-2.付尾款-3.发货" + presell.getSendTime());
        processTipTv2.setVisibility(View.VISIBLE);
        processTipTv3.setText(selectedSku.getSpec());
        processContainer.setVisibility(View.VISIBLE);
        // This row takes the place of the hidden select row, and its click opens the SKU panel
        // through the state3_container case in onClick.
        processContainer.setOnClickListener(this);
        selectLayout.setVisibility(View.GONE);
        setPriceRange(rangeTv, selectedSku.getPrice());
        if (vip) {
            rangeTv.setVisibility(View.GONE);
        } else {
            rangeTv.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Flash-sale layout for type 4. It adds itself to priceContainer, which is why showDetails
     * ignores the return value. Before the sale starts it also appends the tiered price view below
     * and counts down to the start; once started it counts down to the end.
     */
    private View buildFlashSaleView(boolean vip) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.details_presell_layout, null);
        View containerView = v.findViewById(R.id.event_price_container);
        TextView titleTv = (TextView) v.findViewById(R.id.news_price_title_tv);
        TextView dingjinTv = (TextView) v.findViewById(R.id.news_dingjin_tv);
        TextView rangeTv = (TextView) v.findViewById(R.id.black_price_tv);
        TextView reserveTv = (TextView) v.findViewById(R.id.flash_sale_tv);
        reserveTv.setVisibility(View.VISIBLE);
        reserveTv.setText("限时特卖");
        View countdownContainer = v.findViewById(R.id.count_down_container);
        TextView finishTv = (TextView) v.findViewById(R.id.countdown_finish_tv);
        CountdownView countdown = (CountdownView) v.findViewById(R.id.news_countdown);
        LinearLayout contentRl = (LinearLayout) v.findViewById(R.id.content_rl);
        View view = v.findViewById(R.id.view);
        view.setVisibility(View.GONE);
        TextView priceTv = (TextView) v.findViewById(R.id.resale_price_tv);
        collectButton = (TextView) v.findViewById(R.id.details_collect_tv);
        collectButton.setOnClickListener(this);
        TextView nameTv = (TextView) v.findViewById(R.id.details_name_tv);
        TextView countTv = (TextView) v.findViewById(R.id.details_count_tv);
        //特卖
        FlashSaleMapBean flash = new com.google.gson.Gson().fromJson(selectedSku.getExt(), FlashSaleMapBean.class);
        // The SKU's stock is replaced with the flash-sale stock from the ext JSON, so later
        // readers of selectedSku see the sale stock.
        selectedSku.setStock(flash.getStock());
        Long startTime = Long.valueOf(flash.getStartTime() + "000");
        Long currentTime = Long.valueOf(flash.getTime() + "000");
        Long endTime = Long.valueOf(flash.getEndTime() + "000");
        titleTv.setText("¥");
        dingjinTv.setText(flash.getPrice() + "");
        countdown.setCanStop(true);
        priceContainer.addView(v);
        setPriceRange(rangeTv, selectedSku.getPrice());
        if (vip) {
            rangeTv.setVisibility(View.GONE);
        } else {
            rangeTv.setVisibility(View.VISIBLE);
        }
        // Before the start the content row is hidden and the banner greyed; from the start onward
        // the price, name and sales are filled in this view.
        if (currentTime < startTime) {
            finishTv.setText("距开始还剩");
            contentRl.setVisibility(View.GONE);
            priceContainer.addView(buildBlackPriceView(details.getBlackCard().isState()));
            countdown.start(startTime - currentTime);
            containerView.setBackgroundColor(getColorRes(R.color.bbbbbb));
        } else {
            finishTv.setText("距结束还剩");
            countdown.start(endTime - currentTime);
            priceTv.setText("￥" + selectedSku.getSale());
            setProductName(nameTv);
            countTv.setText("销量:" + details.getSale());
        }
        // Membership only changes colors here; a not-yet-started sale stays grey for members and
        // non-members alike.
        if (vip) {
            if (currentTime < startTime) {
                containerView.setBackgroundColor(getColorRes(R.color.bbbbbb));
            } else {
                containerView.setBackground(getDrawableRes(R.drawable.black_presell_event_bg));
            }
            titleTv.setTextColor(getColorRes(R.color.vip_golden_color));
            dingjinTv.setTextColor(getColorRes(R.color.vip_golden_color));
            reserveTv.setBackground(getDrawableRes(R.drawable.black_4r_storke_bg));
            reserveTv.setTextColor(getColorRes(R.color.vip_golden_color));
            countdownContainer.setBackgroundColor(Color.parseColor("#413f3c"));
            countdown.applyStyle(new CountdownStyle.Builder().boxColor(getColorRes(R.color.vip_golden_color))
                    .textColor(getColorRes(R.color.vip_golden_color)).textStyle(new CountdownStyle.TextStyle().color(getColorRes(R.color.black)))
                    .build());
        } else {
            if (currentTime < startTime) {
                containerView.setBackgroundColor(getColorRes(R.color.bbbbbb));
            } else {
                containerView.setBackground(getDrawableRes(R.drawable.presell_red_bg));
            }
            titleTv.setTextColor(getColorRes(R.color.white));
            dingjinTv.setTextColor(getColorRes(R.color.white));
            reserveTv.setBackground(getDrawableRes(R.drawable.white_4r_storke_bg));
            reserveTv.setTextColor(getColorRes(R.color.white));
            countdownContainer.setBackgroundColor(Color.parseColor("#FFDEDF"));
            countdown.applyStyle(new CountdownStyle.Builder().boxColor(getColorRes(R.color.mainColor))
                    .textColor(getColorRes(R.color.white)).textStyle(new CountdownStyle.TextStyle().color(getColorRes(R.color.mainColor)))
                    .build());
        }
        setPriceColor(finishTv, vip);
        return v;
    }

    /**
     * Reserve layout for type 5. It shows the first tier price in the banner, the shipping time
     * parsed from the ext JSON as a ReserveBean, and the member or regular color scheme.
     */
    private View buildReserveView(boolean vip) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.details_reserver_layout, null);
        LinearLayout eventContainer = (LinearLayout) v.findViewById(R.id.event_price_container);
        TextView titleTv = (TextView) v.findViewById(R.id.news_price_title_tv);
        TextView dingjinTv = (TextView) v.findViewById(R.id.news_dingjin_tv);
        TextView reserveTv = (TextView) v.findViewById(R.id.flash_sale_tv);
        TextView timeTv = (TextView) v.findViewById(R.id.send_time_tv);
        collectButton = (TextView) v.findViewById(R.id.details_collect_tv);
        collectButton.setOnClickListener(this);
        TextView rangeTv = (TextView) v.findViewById(R.id.black_price_tv);
        TextView nameTv = (TextView) v.findViewById(R.id.details_name_tv);
        TextView countTv = (TextView) v.findViewById(R.id.details_count_tv);
        TextView priceTv = (TextView) v.findViewById(R.id.resale_price_tv);
        reserveTv.setVisibility(View.VISIBLE);
        reserveTv.setText("预订");
        if (vip) {
            eventContainer.setBackground(getDrawableRes(R.drawable.black_presell_event_bg));
            titleTv.setTextColor(getColorRes(R.color.vip_golden_color));
            dingjinTv.setTextColor(getColorRes(R.color.vip_golden_color));
            reserveTv.setBackground(getDrawableRes(R.drawable.black_4r_storke_bg));
            reserveTv.setTextColor(getColorRes(R.color.vip_golden_color));
        } else {
            eventContainer.setBackground(getDrawableRes(R.drawable.presell_red_bg));
            titleTv.setTextColor(getColorRes(R.color.white));
            dingjinTv.setTextColor(getColorRes(R.color.white));
            reserveTv.setBackground(getDrawableRes(R.drawable.white_4r_storke_bg));
            reserveTv.setTextColor(getColorRes(R.color.white));
        }
        setPriceColor(timeTv, vip);
        ReserveBean bean = new com.google.gson.Gson().fromJson(selectedSku.getExt(), ReserveBean.class);
        timeTv.setText(bean.getSendTime());
        titleTv.setText("¥");
        dingjinTv.setText(selectedSku.getPrice().get(0).getPrice() + "");
        setProductName(nameTv);
        countTv.setText("销量:" + details.getSale());
        priceTv.setText(selectedSku.getSale());
        setPriceRange(rangeTv, selectedSku.getPrice());
        if (vip) {
            rangeTv.setVisibility(View.GONE);
        } else {
            rangeTv.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Shows only the first comment with the total count; no comments hides the block and the "all
     * comments" link and deselects the icon.
     */
    private void showComments() {
        List<CommodityDetailsBean.CommentBean> floorBean = details.getComments();
        if (floorBean == null || floorBean.size() == 0) {
            commentContainer.setVisibility(View.GONE);
            commentCount.setText("暂无评论");
            allCommentTv.setVisibility(View.GONE);
            commentIcon.setSelected(false);
        } else {
            commentCount.setText("评论(" + details.getCommentTotal() + ")");
            allCommentTv.setVisibility(View.VISIBLE);
            commentIcon.setSelected(true);
            commentContainer.setVisibility(View.VISIBLE);
            CommodityDetailsBean.CommentBean floor = floorBean.get(0);
            ImageLoader.getInstance(getContext()).displayImage(floor.getPortrait() + ApiEndpoints.thumb80Suffix, commentPortrait);
            commentName.setText(floor.getName());
            commentStars.reset();
            // The score arrives as a string and is parsed to an int; a non-numeric score throws
            // NumberFormatException here.
            commentStars.setStar(Integer.valueOf(floor.getScore()));
            commentTime.setText(floor.getTime());
            // A null or empty comment body is replaced with a placeholder text.
            if (floor.getContent() != null && !"".equals(floor.getContent())) {
                commentContent.setText(floor.getContent());
            } else {
                commentContent.setText("此用户暂未填写评论!");
            }
            List<String> imgs = floor.getImg();
            // Builds parallel thumbnail and full-size URL lists, which the picture layout receives
            // together.
            setPictureUrls(imgs);
            commentPictures.setPictures(thumbUrls, imageUrls);
            commentSpec.setText("已选: " + floor.getSpec());
        }
    }

    /**
     * Sets the plain name first. For members it then loads the card icon and replaces the name
     * with a leading space turned into an image span, so the icon sits before the text once the
     * download finishes.
     */
    private void setProductName(final TextView nameTv) {
        //商品名称
        nameTv.setText(details.getName());
        if (details.getBlackCard().isState()) {
            nameIconTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Scales the icon to 15 dp high keeping its ratio: a 60 px high, 90 px wide
                    // bitmap with 15 dp = 45 px gives scale 1.333 and width 67.
                    double scale = bitmap.getHeight() * 1.00 / StatusBarUtils.dpToPx(getContext(), 15 * 1f);
                    int width = (int) (bitmap.getWidth() / scale);
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    SpannableStringBuilder builder = new SpannableStringBuilder(" " + details.getName());
                    drawable.setBounds(0, 0, width, StatusBarUtils.dpToPx(getContext(), 15.0F));
                    CenteredImageSpan span = new CenteredImageSpan(drawable);
                    builder.setSpan(span, 0, 1, 1);
                    nameTv.setText(builder);
                    nameTv.invalidate();
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            };
            Picasso.with(getContext()).load(details.getBlackCard().getIcon() + ApiEndpoints.descSuffix).into(nameIconTarget);
        } else {
            nameTv.setText(details.getName());
        }
    }

    /**
     * Thumbnail and full-size URLs append different size suffixes to the same base, so both lists
     * share indexes and length.
     */
    public void setPictureUrls(List<String> imgs) {
        thumbUrls = new ArrayList<>();
        imageUrls = new ArrayList<>();
        for (int j = 0; j < imgs.size(); j++) {
            thumbUrls.add(imgs.get(j) + ApiEndpoints.thumb240Suffix);
            imageUrls.add(imgs.get(j) + ApiEndpoints.descSuffix);
        }
    }

    /**
     * Stores the brand for onUsableClick. A null brand leaves the brand views as they were.
     */
    private void showBrand() {
        brand = details.getBrand();
        if (brand != null) {
            ImageLoader.getInstance(getContext()).displayImage(brand.getLogo() + ApiEndpoints.width264Suffix, brandLogo);
            brandName.setText(brand.getName());
            brandCompany.setText(brand.getDesc());
        }
    }

    private CommodityDetailsBean.BrandBean brand;

    /**
     * Replaces the recommendation grid contents; taps go to handleClick in initViews.
     */
    public void showRecommend(List<RecommendBean> beans) {
        recommendAdapter.setItems(beans);
    }

    /**
     * Feeds the HTML body to the details tab and the attributes to the parameters tab, by the
     * fixed indexes set in initTabs, then enables more content on the lower scroll view.
     */
    public void showHtml(CommodityHtmlBean html) {
        DetailsWebFragment detailsFragment = (DetailsWebFragment) tabFragments.get(0);
        ParamsFragment paramsFragment = (ParamsFragment) tabFragments.get(1);
        detailsFragment.loadHtml(html.getBody());
        paramsFragment.setAttrs(html.getAttrs());
        moreScrollView.setMore(true);
    }

    /**
     * Pull-up events from the middle view are only forwarded; this fragment does nothing else with
     * them.
     */
    @Override
    public void onPullStateChanged(boolean pull) {
        if (scrollListener != null) {
            scrollListener.onPullStateChanged(pull);
        }
    }

    @Override
    public void onPullReleased(boolean release) {
    }

    /**
     * Scroll events from the top scroll view are forwarded unchanged to the outside listener.
     */
    @Override
    public void onScrolled(int lNew, int tNew, int lOld, int tOld) {
        if (scrollListener != null) {
            scrollListener.onScrolled(lNew, tNew, lOld, tOld);
        }
    }

    @Override
    public void onClick(View view) {
        // Read once per click; the select row and coupon row treat an empty value as logged out.
        String token = prefs.getString(PrefKeys.token);
        switch (view.getId()) {
            // The inline and pinned tab rows are kept in the same highlight state, so whichever
            // row is visible shows the active tab.
            case R.id.commodity_details_top_tv:
            case R.id.commodity_details_tv:
                detailsTab.setTextColor(getResources().getColor(R.color.mainColor));
                paramsTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));
                detailsTopTab.setTextColor(getResources().getColor(R.color.mainColor));
                paramsTopTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));
                switchTab(tabFragments.get(0));
                break;
            case R.id.commodity_params_top_tv:
            case R.id.commodity_params_tv:
                detailsTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));
                paramsTab.setTextColor(getResources().getColor(R.color.mainColor));
                detailsTopTab.setTextColor(getResources().getColor(R.color.fontDarkGrey));
                paramsTopTab.setTextColor(getResources().getColor(R.color.mainColor));
                switchTab(tabFragments.get(1));
                break;
            case R.id.details_collect_tv:
                // Toggles the favorite on the server; the reply under code 50 flips the local flag
                // and the button.
                sendRequest(50, details.getId(), "goods");
                break;
            case R.id.fragment_commodity_select_rl:
            case R.id.state3_container:
                if ("".equals(token)) {
                    LoginActivity.startWithTarget(getContext(), true, ProductDetailsActivity.class);
                } else {
                    skuPanel.show(view);
                }
                break;
            case R.id.commodity_comment_rl:
                ((ProductDetailsActivity) getActivity()).showCommentTab();
                break;
            case R.id.brand_btn_tv:
                // Same guard as in the recommendation handler: with items in the cart and a SKU
                // type other than 3 or 5, the user chooses between submitting the cart and opening
                // the brand page.
                if(selectedSku!=null&&selectedSku.getType()!=3&&selectedSku.getType()!=5
                        &&cartItems!=null&&cartItems.size()>0){
                    new ConfirmTipPopup.ConfirmTipBuilder(getContext()).setMessage(getResources().getString(R.string.is_add_car))
                            .setCancelListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            BrandActivity.start(getContext(),details.getBrand().getId());
                        }
                    }).setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            submitCart();
                        }
                    }).show();
                    break;
                }
                BrandActivity.start(getContext(),details.getBrand().getId());
                break;
            case R.id.fragment_commodity_discount_rl:
                // Logged-out users go to login instead of seeing the coupon popup.
                if ("".equals(token)) {
                    LoginActivity.start(getContext(), true);
                    break;
                }
                couponPopup.showPopup(view);
                break;
        }
    }

    /**
     * The first call only adds the fragment. Later switches hide the current one and add or show
     * the target, so both keep their state. Choosing the tab already shown does nothing.
     */
    private void switchTab(BaseFragment fragment) {
        if (currentFragment == null) {
            currentFragment = fragment;
            getChildFragmentManager().beginTransaction().add(R.id.commodity_details_container_fl, currentFragment).commit();
        } else if (fragment != currentFragment) {
            if (!fragment.isAdded()) {
                getChildFragmentManager().beginTransaction().hide(currentFragment)
                        .add(R.id.commodity_details_container_fl, fragment).commit();
            } else {
                getChildFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    /**
     * Pushes the current cart list into the SKU panel when the cart popup reports a change.
     */
    @Override
    public void onChanged() {
        skuPanel.setCartSkus(cartItems);
    }

    @Override
    public void onSettle() {
        // The cart popup's settle action submits the whole cart.
        submitCart();
    }

    /**
     * A spec change in the panel makes the activity reload, which comes back here through
     * showDetails.
     */
    @Override
    public void onSkuChanged(String skuId) {
        ProductDetailsActivity activity = (ProductDetailsActivity) getActivity();
        activity.refreshData(skuId);
    }

    @Override
    public void onConfirmClick(View v) {
        cartPopup.setSkus(cartItems);
        cartPopup.show(commentIcon);
    }

    /**
     * Matches the cart entry by SKU id and copies the new amount. An amount of 0 removes the
     * entry. An unknown SKU is appended and the panel receives the updated list.
     */
    @Override
    public void onAmountChanged(MSkuBean skuInCart) {
        for (int i = 0; i < cartItems.size(); i++) {
            MSkuBean item = cartItems.get(i);
            if (item.getId().equals(skuInCart.getId())) {
                item.setNumber(skuInCart.getNumber());
                if (item.getNumber() == 0) {
                    // The method returns right after the removal, so the shifted indexes after i
                    // are never used.
                    cartItems.remove(i);
                }
                return;
            }
        }
        cartItems.add(skuInCart);
        skuPanel.setCartSkus(cartItems);
    }

    public ArrayList<MSkuBean> getCartItems() {
        return cartItems;
    }

    @Override
    public void onSpecImageClick(View v) {
        picturePopup.show(new View(getContext()));
    }

    //立即购买
    @Override
    public void onNewGoodsConfirm(String skuId, String amount) {
        sendRequest(310, skuId, amount);
    }

    /**
     * Counts units across all entries but sends only those with a positive amount; amounts 2, 0
     * and 3 send two SKUs and set cartCount to 5.
     */
    public void submitCart() {
        cartCount = 0;
        List<MSkuBean> skus = new ArrayList<>();
        if (cartItems != null && cartItems.size() > 0) {
            for (MSkuBean cartItem : cartItems) {
                if (cartItem.getNumber() > 0) {
                    skus.add(cartItem);
                }
                cartCount += cartItem.getNumber();
            }
        }
        // The filtered list is wrapped in an Object array as the single argument of request 113.
        sendRequest(113, new Object[]{skus});
    }

    @Override
    protected void onSuccess(int reqCode, BaseBean json) {
        switch (reqCode) {
            case 50:
                Toast.makeText(getContext(),json.getMsg(),Toast.LENGTH_SHORT).show();
                // Any value other than 0 becomes 0 and 0 becomes 1, then the button's selection
                // and color follow the new value.
                details.setIsFavorites(details.getIsFavorites()==0?1:0);
                collectButton.setSelected(details.getIsFavorites()!=0);
                collectButton.setTextColor(details.getIsFavorites()==0?getResources().getColor(R.color.fontBlack):getResources().getColor(R.color.mainColor));
                break;
            // After a successful cart submission the local cart is emptied, the popup closed and
            // the panel's amounts reset. Then the activity's tab receives the total counted in
            // submitCart.
            case 113://清空购物车，需要刷新购物车数量
                onCartCleared(json);
                // cartCount still holds the total from the last submitCart call when this reply
                // arrives.
                cartListener.onTabSelected(cartCount);
                break;
            case 310://立即购买
                onBuyNowResult(json);
                break;
            case COUPON_RESULT:
                newTipBuilder(json.getMsg());
                // Removes the claimed coupon at the position stored by onItemAction.
                couponPopup.removeCanGetItem(pendingPosition);
                break;
        }
    }

    //立即购买
    private void onBuyNowResult(BaseBean<BuyNowBean> response) {
        // The buy-now reply carries an id that opens the order confirmation screen; type 3 SKUs
        // open it in presell mode with the "earnest" marker.
        BuyNowBean data = response.getResult();
        if(selectedSku.getType()==3){
            ConfirmOrderActivity.startWithPresell(getContext(), data.getId(), "earnest");
        }else if(selectedSku.getType()==5){
            ConfirmOrderActivity.startWithIds(getContext(), data.getId());
        }else{
            ConfirmOrderActivity.startWithIds(getContext(), data.getId());
        }
    }

    /**
     * Clears the local cart, closes its popup and resets the panel's amounts after a successful
     * submission.
     */
    private void onCartCleared(BaseBean response) {
        newTipBuilder(response.getMsg());
        cartItems.clear();
        cartPopup.dismiss();
        skuPanel.resetAmount();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reloads the page for the tapped SKU from the horizontal strip; the activity comes back
        // through showDetails.
        MSkuBean sku = mapAdapter.getItem(position);
        ProductDetailsActivity activity = (ProductDetailsActivity) getActivity();
        activity.refreshData(sku.getId());
    }

    @Override
    public void onItemAction(String ruleId, int position) {
        // The position is stored before the request so the success reply knows which list item to
        // remove.
        pendingPosition = position;
        sendRequest(COUPON_RESULT, new Object[]{ruleId});
    }

    @Override
    public void onUsableClick() {
        // Uses the brand stored by showBrand; a null brand id does nothing.
        String brandId = brand.getId();
        if (brandId != null) {
            BrandActivity.start(getContext(), brandId);
        }
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Lets an outside class follow scrolling of the top area and the pull-up state, for example to
     * change a header.
     */
    public interface ScrollListener {

        void onScrolled(int lNew, int tNew, int lOld, int tOld);

        void onPullStateChanged(boolean pull);
    }
    /**
     * Index 1 shows and index 2 hides the page indicator and the SKU strip; other indexes are
     * ignored. EventBus delivers the event on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoState(IndexHolder holder) {
        switch (holder.getIndex()) {
            case 1:
                pageIndicator.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                pageIndicator.setVisibility(View.GONE);
                mapContainer.setVisibility(View.GONE);
                break;
        }
    }
}
