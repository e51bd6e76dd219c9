/*
 * Hosts a product detail screen with a tab bar over a three-page pager, a cart badge and bottom
 * buttons for shop, favourite, customer call, wholesale list, spec choice and deposit payment.
 * onCreate reads the sku and cid extras, builds views and the controller, then creates the pages
 * from those ids. Once bindDetails receives the product, it unlocks the bottom buttons and sends
 * request 294, whose HTML result handleResponse hands to pages 0 and 1. The collect button sends
 * request 50, which toggles the favourite flag. Several actions check the stored token and show a
 * re-login prompt when it is null or empty. Spec, payment and wholesale clicks are passed to
 * whatever ActionListener was set.
 */
package com.melvira.dealer.commodity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.activity.ShareActivity;
import com.melvira.dealer.activity.ShopCarActivity;
import com.melvira.dealer.adapter.DetailPagerAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.CommodityHtmlBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.commodity.details.CommentFragment;
import com.melvira.dealer.commodity.details.CommodityDetailsFragment;
import com.melvira.dealer.commodity.details.DetailsFragment;
import com.melvira.dealer.commodity.request.CommodityController;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnTabSelectListener;
import com.melvira.dealer.listener.OnToggleListener;
import com.melvira.dealer.listener.PageChangeListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.BoolHolder;
import com.melvira.dealer.view.ScrollViewPager;
import com.melvira.dealer.view.popup.CommodityMorePopup;
import com.melvira.dealer.view.popup.ConfirmTipPopup.ConfirmTipBuilder;
import com.zenvidex.imlib.ui.activity.IMActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 商品详情页
 */

public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, OnToggleListener, CommodityMorePopup.CommodityMoreListener {

    private final int requestCode = 100;
    private TextView topTv;
    private ImageView shopCartIv;
    private TabLayout tabLayout;
    private TextView paymentEarnestTv;
    private ImageView moreIv;
    private TextView shopTv, collectTv, kefuTv;
    private TextView wholesaleTv, checkSpecTv;
    private ActionListener actionListener;
    private ConfirmTipBuilder loginDialog;
    /**
     * Product shown on this page, assigned only in bindDetails; the collect, shop and call
     * handlers and the comment page read it without a null check.
     */
    private CommodityDetailsBean details;
    /**
     * Telephone field split on commas, for example "a,b" gives two entries; a null telephone gives
     * an empty array.
     */
    private String[] telephones;
    /**
     * Count behind the cart badge, set from the product in bindDetails and then adjusted by
     * onTabSelected and onRedirectWithCode.
     */
    private int cartTotal;
    private TextView cartTotalTv;
    private CommodityMorePopup morePopup;
    /**
     * Selected sku from setSku; while null, back closes the page at once and the share action does
     * nothing.
     */
    private MSkuBean sku;
    private ConfirmTipBuilder callDialog;
    /**
     * Starts as the sku_id extra and is replaced by the product id in bindDetails before the HTML
     * request is sent.
     */
    private String skuId;
    private String cid;
    private ScrollViewPager viewPager;
    private ArrayList<BaseFragment> fragments;
    private DetailPagerAdapter pagerAdapter;

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        // Request codes match the ones passed to requestData: 50 from the collect button and 294
        // from bindDetails and reloadHtml.
        switch (requestCode) {
            case 50:
                Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                // Flips the flag: 0 becomes 1, and any nonzero value, for example 2, becomes 0;
                // the selected state and colour then follow the new value.
                details.setIsFavorites(details.getIsFavorites() == 0 ? 1 : 0);
                collectTv.setSelected(details.getIsFavorites() != 0);
                collectTv.setTextColor(details.getIsFavorites() == 0 ? getResources().getColor(R.color.fontDarkGrey) : getResources().getColor(R.color.mainColor));
                break;
            case 294:
                onHtmlLoaded(bean);
                break;
        }
    }

    private void onHtmlLoaded(BaseBean<CommodityHtmlBean> bean) {
        CommodityHtmlBean result = bean.getResult();
        // Depends on the fixed page order set up in initFragments; the same HTML result goes to
        // both the detail page and the description page.
        CommodityDetailsFragment detailsFragment = (CommodityDetailsFragment) fragments.get(0);
        DetailsFragment descFragment = (DetailsFragment) fragments.get(1);
        if (result.getBody() == null) {
        }
        detailsFragment.setHtmlContent(result);
        descFragment.setHtmlData(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details_layout);
        // Intent parsing must come before initFragments, because the detail page is created from
        // skuId and cid.
        parseIntent();
        initViews();
        initPresenter();
        // Runs after initViews, which assigns the tabLayout and viewPager this step wires to the
        // adapter.
        initFragments();
        // Paired with the unregister call in onDestroy so the bus drops this activity when it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * 更新购物车数量角标
     *
     * @param cls
     * @param total
     */
    @Override
    public void onRedirectWithCode(Class cls, int total) {
        // Only reacts when the target class is this activity and the badge view exists; the total
        // is shown as is, with no 99+ cap.
        if (cls.equals(CommodityDetailsActivity.class) && cartTotalTv != null) {
            this.cartTotal = total;
            cartTotalTv.setVisibility(View.VISIBLE);
            cartTotalTv.setText(cartTotal + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new CommodityController(this);
        presenter.setListener(this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        skuId = intent.getStringExtra("sku_id");
        cid = intent.getStringExtra("cid");
        // Missing extras become empty strings so the detail page and later requests always get
        // non-null ids.
        if (skuId == null) {
            skuId = "";
        }
        if (cid == null) {
            cid = "";
        }
    }

    private void initViews() {
        paymentEarnestTv = (TextView) findViewById(R.id.payment_earnest_tv);
        paymentEarnestTv.setOnClickListener(this);
        moreIv = (ImageView) findViewById(R.id.commodity_details_more_iv);
        moreIv.setOnClickListener(this);
        cartTotalTv = (TextView) findViewById(R.id.commodity_details_cart_total_tv);
        tabLayout = (TabLayout) findViewById(R.id.commodity_details_tab);
        topTv = (TextView) findViewById(R.id.commodity_details_top_tv);
        shopCartIv = (ImageView) findViewById(R.id.commodity_details_shopcart_iv);
        shopCartIv.setOnClickListener(this);
        viewPager = (ScrollViewPager) findViewById(R.id.commodity_details_vp);
        // Swiping is off on the first page; the page listener below turns it on for every other
        // page.
        viewPager.setCanScroll(false);
        viewPager.addOnPageChangeListener(new PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 2 receives the product cid when selected, so this assumes bindDetails has
                // already set details.
                viewPager.setCanScroll(position != 0);
                if (position == 2) {
                    ((CommentFragment) fragments.get(position)).setProductId(details.getCid());
                }
            }
        });
        shopTv = (TextView) findViewById(R.id.fragment_commodity_shop_tv);
        shopTv.setOnClickListener(this);
        collectTv = (TextView) findViewById(R.id.fragment_commodity_collect_tv);
        collectTv.setOnClickListener(this);
        kefuTv = (TextView) findViewById(R.id.fragment_commodity_kefu_tv);
        kefuTv.setOnClickListener(this);
        wholesaleTv = (TextView) findViewById(R.id.wholesale_list_tv);
        wholesaleTv.setOnClickListener(this);
        checkSpecTv = (TextView) findViewById(R.id.check_spec_tv);
        checkSpecTv.setOnClickListener(this);
        // One shared re-login dialog, used by the cart and spec buttons; confirming opens the
        // login screen with the detail fragment class as target.
        loginDialog = new ConfirmTipBuilder(this)
                .setMessage(getString(R.string.re_login))
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        LoginActivity.startWithTarget(CommodityDetailsActivity.this, true, CommodityDetailsFragment.class);
                    }
                });
        // Buttons that read details stay unclickable until bindDetails switches them on; the more
        // button and the payment button are not in this set.
        setButtonsClickable(false);
        morePopup = new CommodityMorePopup(this);
        morePopup.setMoreListener(this);
    }

    /**
     * Toggles clickability of exactly six views: wholesale, spec, shop, collect, cart icon and
     * customer call.
     */
    public void setButtonsClickable(boolean clickable) {
        wholesaleTv.setClickable(clickable);
        checkSpecTv.setClickable(clickable);
        shopTv.setClickable(clickable);
        collectTv.setClickable(clickable);
        shopCartIv.setClickable(clickable);
        kefuTv.setClickable(clickable);

    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // Fragment positions are fixed: 0 is the details fragment, 1 the description and 2 the
        // comments. The casts in onHtmlLoaded, handleBack and the page listener, and
        // setCurrentItem(2), all depend on this order.
        CommodityDetailsFragment detailsFragment = CommodityDetailsFragment.newInstance(skuId, cid);
        // The activity is passed to the detail page as its scroll listener.
        detailsFragment.setScrollListener(this);
        fragments.add(detailsFragment);
        fragments.add(DetailsFragment.newInstance());
        fragments.add(CommentFragment.newInstance());
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new DetailPagerAdapter(fm, fragments);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void goBack(View view) {
        handleBack();
    }

    /**
     * A confirmation is shown only when a sku is set, its type is not 3, and getCartSkus returns a
     * non-empty list. In every other case the page closes at once. Choosing confirm keeps the page
     * open and calls the fragment's submitCart.
     */
    private void handleBack() {
        final CommodityDetailsFragment fragment = (CommodityDetailsFragment) fragments.get(0);
        // The cart list is read first but only used when a sku of a type other than 3 is set.
        ArrayList<MSkuBean> list = fragment.getCartSkus();
        if (sku != null) {
            if (sku.getType() != 3) {
                if (list == null || list.size() <= 0) {
                    finish();
                } else {
                    new ConfirmTipBuilder(CommodityDetailsActivity.this)
                            .setMessage(getResources().getString(R.string.is_add_car))
                            .setCancelListener(new SimpleCallback() {
                                // Cancel closes the page, so declining the prompt still leaves.
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            }).setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            // Confirm leaves the page open and lets the fragment send the cart.
                            fragment.submitCart();
                        }
                    }).show();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View view) {
        // The token is read once per click and only checked by the cart and spec branches; other
        // branches proceed without login.
        String token = prefs.getString(PrefKeys.token);
        switch (view.getId()) {
            case R.id.fragment_commodity_shop_tv:
                BrandActivity.start(this, details.getBid());
                break;
            case R.id.fragment_commodity_collect_tv:
                // Sends request 50 with the product id; the flag flips only after handleResponse
                // receives the reply.
                requestData(50, details.getId(), "goods");
                break;
            case R.id.fragment_commodity_kefu_tv:
                callService();
                break;
            case R.id.commodity_details_more_iv:
                morePopup.showAsDropDown(view);
                break;
            case R.id.commodity_details_shopcart_iv:
                if (token == null || "".equals(token)) {
                    loginDialog.show();
                } else {
                    ShopCarActivity.start(this);
                }

                break;
            case R.id.payment_earnest_tv:
                // Payment, wholesale and spec clicks are passed on to the ActionListener and
                // ignored while none is set.
                if (actionListener != null) {
                    actionListener.onPaymentClick();
                }
                break;
            case R.id.wholesale_list_tv:
                if (actionListener != null) {
                    actionListener.onWholesaleClick(view);
                }
                break;
            case R.id.check_spec_tv:
                if (token == null || "".equals(token)) {
                    loginDialog.show();
                } else {
                    if (actionListener != null) {
                        actionListener.onSpecClick(view);
                    }
                }
                break;
        }
    }

    @Override
    public void onToggled(boolean close) {
        // Tab bar and top title are mutually exclusive: a close toggle hides the tabs and shows
        // the title, and the reverse.
        tabLayout.setVisibility(close ? View.GONE : View.VISIBLE);
        topTv.setVisibility(close ? View.VISIBLE : View.GONE);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void bindDetails(CommodityDetailsBean details) {
        this.details = details;
        // A product not on sale greys out the spec button and disables it; an on-sale product
        // restores the selector background.
        if (!this.details.isOnsale()) {
            checkSpecTv.setBackgroundColor(getResources().getColor(R.color.hintTextColor));
            checkSpecTv.setEnabled(false);
        } else {
            checkSpecTv.setBackgroundResource(R.drawable.blue_btn_selector);
            checkSpecTv.setEnabled(true);
        }
        skuId = this.details.getId();
        telephones = this.details.getTelephone() == null ? new String[0] : this.details.getTelephone().split(",");
        // The tabs are only revealed here if the top title is not showing, so a page already
        // toggled closed stays in title mode.
        if (!topTv.isShown()) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        setButtonsClickable(true);
        collectTv.setSelected(this.details.getIsFavorites() != 0);
        collectTv.setTextColor(this.details.getIsFavorites() == 0 ? getResources().getColor(R.color.fontDarkGrey) : getResources().getColor(R.color.mainColor));
        cartTotal = this.details.getCartTotal();
        // Zero or a negative total hides the badge, and 100 or more shows "99+"; for example 150
        // displays 99+ and 42 displays 42.
        if (cartTotal <= 0) {
            cartTotalTv.setVisibility(View.GONE);
        } else {
            cartTotalTv.setVisibility(View.VISIBLE);
        }
        if (cartTotal >= 100) {
            cartTotalTv.setText("99+");
        } else {
            cartTotalTv.setText(cartTotal + "");
        }
        // Requests HTML with the product id just stored and the cid from the intent; the reply
        // arrives in handleResponse as code 294.
        requestData(294, skuId, cid);
    }

    public void reloadHtml(String cid) {
        // The argument replaces the sku id in the request while the cid from the intent is kept.
        requestData(294, cid, this.cid);
    }

    @Override
    public void onTabSelected(int number) {
        // Adds a signed change to the total and shows the raw sum with no 99+ cap, so 98 plus 3
        // displays 101; the badge is only ever shown here, never hidden.
        cartTotal += number;
        cartTotalTv.setText(cartTotal + "");
        if (cartTotal > 0) {
            cartTotalTv.setVisibility(View.VISIBLE);
        }
    }

    public void showComments() {
        // Page 2 is the comments page in the fixed order from initFragments.
        viewPager.setCurrentItem(2);
    }

    /**
     * 处理拨打客服电话
     */
    private void callService() {
        String token = prefs.getString(PrefKeys.token);
        // Without a token, a new re-login prompt is built on each call instead of reusing
        // loginDialog.
        if (token == null || "".equals(token)) {
            new ConfirmTipBuilder(this)
                    .setMessage(getString(R.string.re_login))
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(CommodityDetailsActivity.this, true, CommodityDetailsFragment.class);
                        }
                    }).show();
        } else {
            String telephone = details.getTelephone();
            if (telephone == null || "".equals(telephone)) {
                Toast.makeText(CommodityDetailsActivity.this, "此商家暂未开通客服热线!", Toast.LENGTH_SHORT).show();
            } else {
                // The call prompt appears only when checkCallPermission returns true; confirming
                // dials the whole telephone string, not an entry of the split telephones array.
                if (checkCallPermission(this)) {
                    callDialog = new ConfirmTipBuilder(CommodityDetailsActivity.this)
                            .setConfirmText("确认拨打")
                            .setMessage("拨打" + details.getTelephone())
                            .setConfirmListener(new SimpleCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + details.getTelephone()));
                                    // The call intent is started as a new task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                    callDialog.show();
                }
            }
        }

    }

    /**
     * Receives the spec, payment and wholesale clicks from this activity; set through
     * setActionListener.
     */
    public interface ActionListener {

        void onSpecClick(View view);

        void onPaymentClick();

        void onWholesaleClick(View view);
    }

    /**
     * 分享
     */
    @Override
    public void onKefu() {
        String token = prefs.getString(PrefKeys.token);
        if (token == null || "".equals(token)) {
            new ConfirmTipBuilder(this)
                    .setMessage(getString(R.string.re_login))
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(CommodityDetailsActivity.this, true, CommodityDetailsFragment.class);
                        }
                    }).show();
        } else {
            // With a token but no sku set, nothing happens; otherwise the product and sku are
            // handed to ShareActivity.
            if (sku != null) {
                ShareActivity.launch(CommodityDetailsActivity.this, details, sku);
            }
        }
    }

    /**
     * 关闭并回到首页
     */
    @Override
    public void onHome() {
        // Posts a true BoolHolder on the event bus before opening the main screen and closing this
        // page.
        EventBus.getDefault().post(new BoolHolder(true));
        MainActivity.start(CommodityDetailsActivity.this);
        finish();
    }

    /**
     * 打开聊天
     */
    @Override
    public void onSearch() {
        if (details == null) {
            return;
        }
        String token = prefs.getString(PrefKeys.token);
        // loadImInfo runs before the check so imInfo is current; chat opens only with a non-empty
        // token and an imInfo that has an id, and every other case shows the re-login prompt.
        loadImInfo();
        if (!"".equals(token) && token != null && imInfo != null && imInfo.getId() != null) {
            // The chat screen gets a login bean built from imInfo and the product's IM value.
            IMActivity.launch(this, LoginBean.generateBean(imInfo), details.getIm());
        } else {
            new ConfirmTipBuilder(this)
                    .setMessage(getString(R.string.re_login))
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(CommodityDetailsActivity.this, true, CommodityDetailsFragment.class);
                        }
                    }).show();
        }
    }

    @Override
    public void onPeipei() {

    }

    /**
     * Stores the sku read by handleBack and onKefu.
     */
    public void setSku(MSkuBean sku) {
        this.sku = sku;
    }

    public void setBottomVisible(boolean visible) {
        // The deposit button and the wholesale and spec pair are mutually exclusive: showing one
        // side hides the other.
        paymentEarnestTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        wholesaleTv.setVisibility(visible ? View.GONE : View.VISIBLE);
        checkSpecTv.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

}
