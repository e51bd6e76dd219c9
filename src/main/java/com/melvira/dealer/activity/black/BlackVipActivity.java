/*
 * Black-card membership dashboard. It loads one overview response and spreads it over the card
 * header, interests strip, brand list, coupon block, product grid and share button. onCreate
 * builds the views and presenter, then requests code 768. handleResponse routes the reply to
 * onBlackVipLoaded, which keeps blackVipBean, stepBean, goodsBean and shareBean for the click
 * handlers. A BlackTrilogyDialog walks the user through three setup steps and keeps reappearing
 * while any of them is unfinished. EventBus IntHolder events flip the step flags, and onResume
 * checks them again. The top-bar button opens a ShareDialog2 that either shares a web page to
 * WeChat or opens BlackShareActivity.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.EventListActivity;
import com.melvira.dealer.activity.appstore.SetupWechatMallActivity;
import com.melvira.dealer.activity.black.adapter.GoodsAdapter;
import com.melvira.dealer.activity.black.adapter.InterestsAdapter;
import com.melvira.dealer.activity.black.adapter.VipBrandAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.BlackVipBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.IntHolder;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.view.TopBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 黑卡会员
 */
public class BlackVipActivity extends BaseActivity implements View.OnClickListener, BlackTrilogyDialog.TrilogyCallback, OnItemClickListener, TopBarView.TopBarRightClickListener {

    private TextView blackNumberTv;
    private TextView rechargeTv;
    private TextView detailsTv;
    private TextView balanceTv;
    private RelativeLayout firstRechargeRl;
    private TextView firstRechargeTv;
    private InterestsAdapter interestAdapter;
    private RecyclerView interestsRv;
    private ImageView brandsIv;
    private TextView allInterestsTv;
    private TextView brandsHintTv;
    private TextView allBrandTv;
    private RecyclerView brandRv;
    private VipBrandAdapter brandAdapter;
    private RelativeLayout couponRl;
    private TextView rmbTv;
    private TextView couponHintTv;
    private RelativeLayout promoteRl;
    private TextView promoteDetailsTv;
    private TextView allProductTv;
    private RecyclerView productRv;
    private View productView;
    private RelativeLayout titleRl;

    /**
     * Set only in onBlackVipLoaded, together with brandsBean, stepBean, goodsBean and shareBean.
     * All of them stay null until the first overview reply arrives.
     */
    private BlackVipBean blackVipBean;
    private BlackVipBean.BrandsBean brandsBean;
    private BlackVipBean.StepBean stepBean;
    private BlackVipBean.GoodsBean goodsBean;
    private GoodsAdapter productAdapter;
    private ShareDialog2 shareDialog;
    private BlackVipBean.ShareBean shareBean;
    private TopBarView topBar;
    private TextView couponPriceTv;
    private TextView couponDetailsTv;
    private BlackTrilogyDialog stepDialog;
    private TextView promotePriceTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, BlackVipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_vip_layout);

        // Views are created before the request goes out, so every widget onBlackVipLoaded writes
        // to already exists when the reply comes back.
        initViews();
        initPresenter();
        loadOverview();
        // Registration lasts from onCreate to onDestroy rather than following resume and pause.
        // Step events posted while another screen is in front, such as the mall setup screen,
        // still reach markStepDone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stepBean is null until the first overview response, so nothing shows before then. After
        // returning from the mall, brand or coupon screens, the flags set by markStepDone decide
        // whether the dialog reappears.
        if (stepBean != null) {
            refreshStep();
        }
    }

    @Override
    public void onLoginRedirect(Class clazz) {
        // Only a redirect aimed at this class triggers a reload. A redirect for any other class is
        // ignored here.
        if (clazz.equals(BlackVipActivity.class)) {
            loadOverview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // request code 768: black card overview
    private void loadOverview() {
        // The reply comes back through handleResponse under the same code 768, which hands it to
        // onBlackVipLoaded.
        requestData(768);
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        blackNumberTv = (TextView) findViewById(R.id.black_number_tv);
        rechargeTv = (TextView) findViewById(R.id.recharge_tv);
        rechargeTv.setOnClickListener(this);
        detailsTv = (TextView) findViewById(R.id.details_tv);
        detailsTv.setOnClickListener(this);
        balanceTv = (TextView) findViewById(R.id.balance_tv);
        firstRechargeRl = (RelativeLayout) findViewById(R.id.first_recharge_rl);
        firstRechargeRl.setOnClickListener(this);
        firstRechargeTv = (TextView) findViewById(R.id.first_recharge_tv);

        interestsRv = (RecyclerView) findViewById(R.id.black_vip_interests_rv);
        // Interests and brands both scroll horizontally. Products further down use a three-column
        // grid.
        interestsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        interestAdapter = new InterestsAdapter(this);
        interestsRv.setAdapter(interestAdapter);

        brandsIv = (ImageView) findViewById(R.id.black_vip_brands_iv);
        brandsIv.setOnClickListener(this);
        allInterestsTv = (TextView) findViewById(R.id.black_vip_all_interests_tv);
        allInterestsTv.setOnClickListener(this);

        brandsHintTv = (TextView) findViewById(R.id.brands_hint_tv);
        allBrandTv = (TextView) findViewById(R.id.black_vip_all_brand_tv);
        allBrandTv.setOnClickListener(this);
        brandRv = (RecyclerView) findViewById(R.id.black_vip_brand_rv);
        brandRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brandAdapter = new VipBrandAdapter(this);
        brandRv.setAdapter(brandAdapter);

        couponRl = (RelativeLayout) findViewById(R.id.black_coupon_rl);
        couponRl.setOnClickListener(this);
        couponHintTv = (TextView) findViewById(R.id.black_vip_coupon_hint_tv);
        rmbTv = (TextView) findViewById(R.id.rmb1);
        couponPriceTv = (TextView) findViewById(R.id.black_coupon_price_tv);
        couponDetailsTv = (TextView) findViewById(R.id.black_vip_coupon_details_tv);

        promoteRl = (RelativeLayout) findViewById(R.id.black_promote_rl);
        promoteRl.setOnClickListener(this);
        promotePriceTv = (TextView) findViewById(R.id.black_promote_price_tv);
        promoteDetailsTv = (TextView) findViewById(R.id.black_vip_promote_details_tv);

        titleRl = (RelativeLayout) findViewById(R.id.black_vip_title_rl);
        productView = findViewById(R.id.product_view);
        allProductTv = (TextView) findViewById(R.id.black_vip_all_product_tv);
        allProductTv.setOnClickListener(this);
        productRv = (RecyclerView) findViewById(R.id.black_vip_product_rv);
        productRv.setLayoutManager(new MyGridLayoutManager(this, 3));
        productAdapter = new GoodsAdapter(this);
        productRv.setAdapter(productAdapter);
        productAdapter.setClickListener(this);

        // This dialog's save option is labelled "生成图片". Here it opens BlackShareActivity with the
        // current shareBean instead of saving anything.
        shareDialog = new ShareDialog2(this, "生成图片");
        shareDialog.setListener(new SimpleCallback() {
            @Override
            public void onResult(Object data) {
                int id = (int) data;
                BlackVipActivity.this.onSharePicked(id);
            }
        });

        // One dialog instance is reused for the life of the activity. refreshStep gives it the
        // latest stepBean before each show.
        stepDialog = new BlackTrilogyDialog(this);
        stepDialog.setCallback(this);
    }


    /**
     * Both WeChat options share a web page built from shareBean. Any id, including one not listed,
     * ends with the dialog dismissed.
     */
    private void onSharePicked(int id) {
        switch (id) {
            case R.id.share_moments_tv:
                shareTo(WechatMoments.NAME);
                break;
            case R.id.share_wechat_tv:
                shareTo(Wechat.NAME);
                break;
            case R.id.save_picture_tv:
                BlackShareActivity.start(this, shareBean);
                break;
        }
        shareDialog.dismiss();
    }

    @Override
    public void onTopBarRightTvClick(View v) {
        // onBlackVipLoaded shows this right-hand button only when shareBean is present and its
        // state is not "0".
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_tv:
                // The recharge link and the first-recharge banner lead to the same recharge
                // screen.
                ReChargeActivity.start(this);
                break;
            case R.id.details_tv:
                BlackBalanceActivity.start(this);
                break;
            case R.id.first_recharge_rl:
                ReChargeActivity.start(this);
                break;
            case R.id.black_vip_all_interests_tv:
                InterestsDetailsActivity.start(this);
                break;
            case R.id.black_vip_brands_iv:
                BlackBrandsActivity.start(this);
                break;
            case R.id.black_vip_all_brand_tv:
                // blackVipBean is set only after the overview loads. Tapping before then
                // does nothing.
                if (blackVipBean != null) {
                    BlackChooseBrandsActivity.start(this, true, blackVipBean.getProxy());
                }
                break;
            case R.id.black_coupon_rl:
                MineCashCouponActivity.start(this);
                break;
            case R.id.black_promote_rl:
                PromotionEarningsActivity.start(this, 1);
                break;
            case R.id.black_vip_all_product_tv:
                // goodsBean.getSpecial() is passed as the id string for the product list. This
                // link is hidden when that value is "0", and the branch relies on goodsBean having
                // been set by onBlackVipLoaded.
                EventListActivity.startWithIds(
                        this, "黑卡专属", goodsBean.getSpecial(), "");
                break;
        }
    }

    @Override
    protected void handleResponse(int code, BaseBean baseResult) {
        switch (code) {
            // Only the overview code is handled. Replies with any other code fall through with no
            // effect.
            case 768:
                onBlackVipLoaded(baseResult);
                break;
        }
    }

    /**
     * Uses the recharge, brands, caseAccount, step and goods sub-beans without null checks. Only
     * the goods list and shareBean are checked for null further down.
     */
    private void onBlackVipLoaded(BaseBean<BlackVipBean> baseResult) {
        blackVipBean = baseResult.getResult();
        blackNumberTv.setText("NO." + blackVipBean.getCardNo());
        balanceTv.setText(blackVipBean.getBalance());
        BlackVipBean.RechargeBean rechargeBean = blackVipBean.getRecharge();
        // The first-recharge banner is shown only while the recharge state is true. Its text is
        // set either way.
        firstRechargeRl.setVisibility(rechargeBean.isState() ? View.VISIBLE : View.GONE);
        firstRechargeTv.setText(rechargeBean.getTxt());

        interestAdapter.setItems(blackVipBean.getEquity());

        brandsBean = blackVipBean.getBrands();
        // A brands type of 0 labels the list "专属品牌", and any other value labels it "推荐品牌".
        brandsHintTv.setText(brandsBean.getType() == 0 ? "专属品牌" : "推荐品牌");
        brandAdapter.setItems(brandsBean.getList());

        BlackVipBean.CaseAccountBean vipCash = blackVipBean.getCaseAccount();
        // When state is true the block shows an unclaimed amount. For example, money "200" gives
        // "您本季度还有200元现金券待领取" with the label "去领取", and the price and ¥ sign are hidden. Otherwise
        // it shows getCashCoupon() with the ¥ sign and the label "查看明细".
        if (vipCash.isState()) {
            couponHintTv.setText("您本季度还有" + vipCash.getMoney() + "元现金券待领取");
            couponDetailsTv.setText("去领取");
            couponHintTv.setVisibility(View.VISIBLE);
            couponPriceTv.setVisibility(View.GONE);
            rmbTv.setVisibility(View.GONE);
        } else {
            couponDetailsTv.setText("查看明细");
            couponPriceTv.setText(vipCash.getCashCoupon());
            couponHintTv.setVisibility(View.GONE);
            couponPriceTv.setVisibility(View.VISIBLE);
            rmbTv.setVisibility(View.VISIBLE);
        }

        // Each reload replaces stepBean with the server's copy. Any flags markStepDone set locally
        // are dropped, and refreshStep decides from the fresh values.
        stepBean = blackVipBean.getStep();
        refreshStep();
        goodsBean = blackVipBean.getGoods();
        // Compares with "0" by calling equals on the special value, so a null special would throw
        // here.
        if (goodsBean.getSpecial().equals("0")) {
            allProductTv.setVisibility(View.GONE);
        } else {
            allProductTv.setVisibility(View.VISIBLE);
        }
        // A null or empty list hides the title, the grid and the product_view divider together.
        // The adapter is only given items when there is at least one.
        if (goodsBean.getList() == null || goodsBean.getList().size() == 0) {
            titleRl.setVisibility(View.GONE);
            productRv.setVisibility(View.GONE);
            productView.setVisibility(View.GONE);
        } else {
            productAdapter.setItems(goodsBean.getList());
            productRv.setVisibility(View.VISIBLE);
            titleRl.setVisibility(View.VISIBLE);
            productView.setVisibility(View.VISIBLE);
        }
        shareBean = blackVipBean.getShare();
        // The share button is hidden when the server sends no share data or sends state "0", so
        // the share callbacks only run with a non-null shareBean.
        if (shareBean == null || shareBean.getState().equals("0")) {
            topBar.showRight(false);
        } else {
            topBar.showRight(true);
        }
    }

    /**
     * The dialog is shown if any of the three flags is false. For example, agency true, cashCoupon
     * true and wap false still shows it, while all three true skips show. This method never
     * dismisses the dialog itself.
     */
    private void refreshStep() {
        stepDialog.setStep(stepBean);
        if (!stepBean.isAgency() || !stepBean.isCashCoupon() || !stepBean.isWap()) {
            stepDialog.show();
        }
    }

    /**
     * The share content is filled in by ShareCallback at share time, so it always reflects the
     * shareBean stored when the share runs.
     */
    private void shareTo(String type) {
        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareCallback());
        oks.setPlatform(type);
        oks.show(this);

    }

    class ShareCallback implements ShareContentCustomizeCallback {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

            // Shares as a web page with the title, subtitle and URL from shareBean. The image URL
            // is shareBean's image with ApiEndpoints.descSuffix appended.
            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
            paramsToShare.setImageUrl(shareBean.getImage() + ApiEndpoints.descSuffix);
            paramsToShare.setTitle(shareBean.getTitle());
            paramsToShare.setText(shareBean.getSubtitle());
            paramsToShare.setUrl(shareBean.getUrl());
        }
    }


    @Override
    public void onOpenCmall() {
        SetupWechatMallActivity.start(this);
    }

    @Override
    public void onAgencyBrands() {
        // Reading blackVipBean without a null check holds here: the dialog only shows from
        // refreshStep, which needs stepBean, and stepBean is set after blackVipBean in
        // onBlackVipLoaded.
        BlackChooseBrandsActivity.start(this, true, blackVipBean.getProxy());
    }

    @Override
    public void onCashCoupon() {
        MineCashCouponActivity.start(this);
    }

    // 1: mall opened, 2: agency set up, 3: cash coupon received
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void markStepDone(IntHolder event) {
        // Events that arrive before the first overview are dropped, and values other than 1, 2 or
        // 3 are ignored. The flag changes only update the local copy, and the dialog is not
        // re-checked until the next onResume.
        if (stepBean == null) {
            return;
        }
        switch (event.getValue()) {
            case 1:
                stepBean.setWap(true);
                break;
            case 2:
                stepBean.setAgency(true);
                break;
            case 3:
                stepBean.setCashCoupon(true);
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The tapped grid position is turned into a product through the adapter, and that
        // product's id opens its details screen.
        ProductDetailsActivity.start(this, productAdapter.getItem(position).getId());
    }
}
