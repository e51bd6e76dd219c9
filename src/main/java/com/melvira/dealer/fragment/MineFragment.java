/*
 * Builds the personal-center screen and keeps it in step with the logged-in account. onCreateView
 * inflates the layout and initViews binds every view and click target. onActivityCreated then
 * creates the PersonalController and sends three request codes, and onSuccess routes each reply by
 * code to the mall-order badges, the profile binder or the black-card hint. bindMineBean fills the
 * header, order badges, mall cards and black-card panel, and caches mallSetBean and blackCard for
 * later clicks. EventBus events reset the screen on logout or raise the purchase-request count.
 * Every click except the settings icon, and every grid item click, first checks the stored token
 * and shows a login prompt when it is empty or null.
 */
package com.melvira.dealer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.MineServiceAdapter;
import com.melvira.dealer.adapter.MineStoreAdapter;
import com.melvira.dealer.activity.AddressManagerActivity;
import com.melvira.dealer.activity.CollectActivity;
import com.melvira.dealer.activity.DiscountCouponActivity;
import com.melvira.dealer.activity.FootprintActivity;
import com.melvira.dealer.activity.InformationDetailsActivity;
import com.melvira.dealer.activity.LogisticsManageActivity;
import com.melvira.dealer.activity.MallTemplateActivity;
import com.melvira.dealer.activity.PersonageCenterActivity;
import com.melvira.dealer.activity.PersonageInfoActivity;
import com.melvira.dealer.activity.PersonalFansActivity;
import com.melvira.dealer.activity.PersonalFollowActivity;
import com.melvira.dealer.activity.SetupActivity;
import com.melvira.dealer.activity.StoreShareActivity;
import com.melvira.dealer.activity.aftersale.AfterSaleListActivity;
import com.melvira.dealer.activity.appstore.AppStoreActivity;
import com.melvira.dealer.activity.appstore.CMallHomeActivity;
import com.melvira.dealer.activity.appstore.SetupWechatMallActivity;
import com.melvira.dealer.activity.appstore.ShopIntroducedActivity;
import com.melvira.dealer.activity.black.BlackCardActivity;
import com.melvira.dealer.activity.black.BlackVipActivity;
import com.melvira.dealer.activity.distri.DistributionManagerActivity;
import com.melvira.dealer.activity.guide.GuideManagerActivity;
import com.melvira.dealer.activity.order.OrderActivity;
import com.melvira.dealer.activity.ordermanager.OrderManagerActivity;
import com.melvira.dealer.activity.qiugou.QiugouActivity;
import com.melvira.dealer.activity.sample.MineCouponActivity;
import com.melvira.dealer.activity.scene.MineSceneActivity;
import com.melvira.dealer.activity.shoppers.ShoppersActivity;
import com.melvira.dealer.activity.wallet.WalletActivity;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.MineBean;
import com.melvira.dealer.bean.black.EquityBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerTabCountBean;
import com.melvira.dealer.controller.PersonalController;
import com.melvira.dealer.model.LogoutEvent;
import com.melvira.dealer.model.QiugouReleasedEvent;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.BounceScrollView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    private CircleImageView avatarIv;
    /**
     * Drives the four-column service grid. bindMineBean hands it the profile, emptyDatas refreshes
     * it on logout, and its item clicks land in onItemClick.
     */
    private MineServiceAdapter serviceAdapter;
    private TextView nameTv;
    private TextView dynamicTv;
    private TextView followTv;
    private TextView fansTv;
    private LinearLayout dynamicLl;
    private LinearLayout followLl;
    private LinearLayout fansLl;
    private RecyclerView serviceRv;
    private RecyclerView storeRv;
    private RelativeLayout openBlackCardRl;
    private BounceScrollView bounceScrollView;
    private RelativeLayout checkOrderRl;
    private RelativeLayout waitPayRl;
    private RelativeLayout waitDeliverRl;
    private RelativeLayout waitCollectRl;
    private RelativeLayout waitCommentRl;
    private RelativeLayout afterSaleRl;
    private RelativeLayout headContainer;
    private ImageView setupIv;
    private CardView storeContainer;
    private CardView mallOrderCard;
    /**
     * Drives the four-column store grid inside storeContainer. It shares onItemClick with the
     * service grid, so item tags must be unique across both grids.
     */
    private MineStoreAdapter storeAdapter;
    private TextView waitPaymentNumTv;
    private TextView waitDeliveryNumTv;
    private TextView waitReceivingNumTv;
    private TextView waitCommentNumTv;
    private TextView afterSaleNumTv;
    private RelativeLayout mallAllOrderTv;
    private RelativeLayout mallExamineRl;
    private RelativeLayout mallWaitPayRl;
    private RelativeLayout mallWaitDeliverRl;
    private RelativeLayout mallWaitCollectRl;
    private TextView mallExamineNumTv;
    private TextView mallPaymentNumTv;
    private TextView mallDeliveryNumTv;
    private TextView mallReceivingNumTv;
    private TextView blackOpenTv;
    private TextView blackInterestsTv;
    private TextView blackHintTv1;
    private TextView blackHintTv2;
    private TextView blackNumTv;
    /**
     * Latest profile result, replaced on every code-289 reply. It stays null until the first reply
     * arrives, and bindMineBean skips all binding while the result is null.
     */
    private MineBean mineBean;

    private LinearLayout qiugouLl;
    private TextView qiugouNumTv;
    private ImageView userTypeIv;
    /**
     * Re-read from prefs at the start of every guarded click, so a login or logout elsewhere takes
     * effect on the next tap without a reload.
     */
    private String token;
    /**
     * Cached by bindMineBean and read later by the 我的商城, 微名片 and 二维码分享 grid items. Its value is
     * whatever the last profile reply carried.
     */
    private MineBean.MallSetBean mallSetBean;
    /**
     * Null until a profile is bound. onClick treats null the same as a card whose state is false
     * and opens the purchase screen.
     */
    private MineBean.BlackBean blackCard;
    private NestedScrollView scrollView;

    @Override
    protected void onSuccess(int what, BaseBean bean) {
        // Dispatches on the request code sent by loadProfile and loadBlackCardEquity. Codes not
        // listed here are ignored.
        switch (what){
            // Code 273 is sent by loadProfile together with 289, and its reply fills only the
            // mall-order badges.
            case 273://订单数量
                showOrderCounts(bean);
                break;
            case 774://黑卡会员权益
                // Puts the equity count into the hint text. For example, a getEquity value of 8
                // produces "开通黑卡会员享 8 大权益". The hint is visible only while
                // setBlackCardState(false) is in effect.
                blackHintTv2.setText("开通黑卡会员享 " + (((EquityBean)bean.getResult()).getEquity()) + " 大权益");
                break;
            case 289://个人信息
                // Code 289, also sent by loadProfile, carries the whole profile.
                bindMineBean(bean);
                break;
        }
    }

    /**
     * Sets each of the four mall-order badges to its count and shows it only when the count is
     * above zero. For example, paying = 3 shows "3", and paying = 0 hides that badge. A null
     * result leaves every badge as it was.
     */
    private void showOrderCounts(BaseBean<OrderManagerTabCountBean> bean) {
        OrderManagerTabCountBean result = bean.getResult();
        if (result != null) {
            int auditing = result.getAuditing();
            mallExamineNumTv.setText(auditing + "");
            mallExamineNumTv.setVisibility(auditing > 0 ? View.VISIBLE : View.GONE);

            int paying = result.getPaying();
            mallPaymentNumTv.setText(paying + "");
            mallPaymentNumTv.setVisibility(paying > 0 ? View.VISIBLE : View.GONE);

            int shipping = result.getShipping();
            mallDeliveryNumTv.setText(shipping + "");
            mallDeliveryNumTv.setVisibility(shipping > 0 ? View.VISIBLE : View.GONE);

            int receipt = result.getReceipt();
            mallReceivingNumTv.setText(receipt + "");
            mallReceivingNumTv.setVisibility(receipt > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on the main thread because it touches views. It returns the screen to its logged-out
     * look: default avatar, "登录" as the name, zeroed counters, every badge hidden, and the mall
     * cards and member icon hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyDatas(LogoutEvent event){
        avatarIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.mine_photo));
        nameTv.setText("登录");
        followTv.setText("0");
        dynamicTv.setText("0");
        fansTv.setText("0");
        waitPaymentNumTv.setVisibility(View.GONE);
        waitDeliveryNumTv.setVisibility(View.GONE);
        waitReceivingNumTv.setVisibility(View.GONE);
        waitCommentNumTv.setVisibility(View.GONE);
        afterSaleNumTv.setVisibility(View.GONE);
        storeContainer.setVisibility(View.GONE);
        mallOrderCard.setVisibility(View.GONE);
        userTypeIv.setVisibility(View.GONE);
        mallExamineNumTv.setVisibility(View.GONE);
        mallPaymentNumTv.setVisibility(View.GONE);
        mallDeliveryNumTv.setVisibility(View.GONE);
        mallReceivingNumTv.setVisibility(View.GONE);
        mallExamineNumTv.setText("0");
        mallPaymentNumTv.setText("0");
        mallDeliveryNumTv.setText("0");
        mallReceivingNumTv.setText("0");
        qiugouNumTv.setText("0");
        // Clears the stored membership flag so that anything reading "black" from prefs sees a
        // non-member after logout.
        prefs.putBoolean("black", false);
        serviceAdapter.notifyDataSetChanged();
        // Puts the black-card panel back into its "open a card" layout, matching the cleared flag.
        setBlackCardState(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with the registration in onCreate. Without it, EventBus would keep a reference to the
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads profile and order counts only for redirects tagged with MineFragment.class, which is
     * the tag both login prompts here pass to startLoginActivity. Other tags are ignored.
     */
    @Override
    protected void onLoginRedirect(Class clazz) {
        if (clazz.equals(MineFragment.class))
            loadProfile();
    }
    /**
     * Bumps the displayed purchase-request count locally instead of fetching the profile again.
     * The label must hold a plain integer at this point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshQiugou(QiugouReleasedEvent event){
        String s = qiugouNumTv.getText().toString();
        // Example: with "4" shown, Integer.valueOf gives 4 and the label becomes "5".
        qiugouNumTv.setText((Integer.valueOf(s)+1)+"");
    }
    /**
     * 绑定我的信息 bean
     *
     * @param bean
     */
    private void bindMineBean(BaseBean<MineBean> bean) {
        // Binding proceeds in this order: header, mall cards, buyer-order badges, black-card
        // panel, stored prefs, and finally the bounce animation and the service grid.
        mineBean = bean.getResult();
        if (mineBean != null) {
            // A null or empty portrait falls back to the bundled mine_photo drawable. Otherwise
            // Picasso loads the portrait URL with ApiEndpoints.descSuffix appended, center-cropped
            // to 132×132 pixels.
            if(mineBean.getPortrait() != null&&!"".equals(mineBean.getPortrait()))
                Picasso.with(getContext()).load(mineBean.getPortrait()+ApiEndpoints.descSuffix).centerCrop().resize(132, 132).into(avatarIv);
            else
                avatarIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.mine_photo));
            nameTv.setText(mineBean.getNickname());
            dynamicTv.setText(mineBean.getDynamic());
            followTv.setText(mineBean.getMy());
            fansTv.setText(mineBean.getFans());
            mallSetBean = mineBean.getMall_set();
            qiugouNumTv.setText(mineBean.getQiugou());
            if (mallSetBean != null) {
                // Only the exact string "1" shows the store grid card and the mall-order card; any
                // other value hides both. When mallSetBean is null, both cards keep their current
                // visibility.
                storeContainer.setVisibility(mallSetBean.getCan_mall_app().equals("1") ? View.VISIBLE : View.GONE);
                mallOrderCard.setVisibility(mallSetBean.getCan_mall_app().equals("1") ? View.VISIBLE : View.GONE);
            }
            MineBean.OrderBean order = mineBean.getOrder();
            // A missing order block leaves the five buyer-order badges as they were, rather than
            // zeroing them.
            if (order != null) {
                int pay = order.getPay();
                waitPaymentNumTv.setText(pay + "");
                // Each badge follows the same rule as showOrderCounts. For example, pay = 2 shows
                // "2", and pay = 0 hides the badge.
                waitPaymentNumTv.setVisibility(pay > 0 ? View.VISIBLE : View.GONE);

                int shipping = order.getShipping();
                waitDeliveryNumTv.setText(shipping + "");
                waitDeliveryNumTv.setVisibility(shipping > 0 ? View.VISIBLE : View.GONE);

                int receipt = order.getReceipt();
                waitReceivingNumTv.setText(receipt + "");
                waitReceivingNumTv.setVisibility(receipt > 0 ? View.VISIBLE : View.GONE);

                int comment = order.getComment();
                waitCommentNumTv.setText(comment + "");
                waitCommentNumTv.setVisibility(comment > 0 ? View.VISIBLE : View.GONE);

                int saleAfter = order.getSaleAfter();
                afterSaleNumTv.setText(saleAfter + "");
                afterSaleNumTv.setVisibility(saleAfter > 0 ? View.VISIBLE : View.GONE);

            }
            blackCard = mineBean.getBlackCard();
            // Persists the membership state under "black" so it outlives this screen. The same
            // state sets the member icon's selected look and the panel layout.
            prefs.putBoolean("black", blackCard.isState());
            userTypeIv.setSelected(blackCard.isState());
            userTypeIv.setVisibility(View.VISIBLE);
            setBlackCardState(blackCard.isState());
            // The card number is shown with an "NO." prefix, but it is visible only in the member
            // layout that setBlackCardState(true) switches on.
            blackNumTv.setText("NO." + blackCard.getCardNo());
            // mall_name is stored only when the profile carried a mall block. Otherwise the
            // previous stored value stays.
            if (mallSetBean != null)
                prefs.putString("mall_name", mineBean.getMall_set().getMall_name());
            // Replays the bounce animation once fresh data is in place.
            bounceScrollView.startBounceAnimation();
            serviceAdapter.setMineBean(mineBean);
        }
    }

    /**
     * Switches the black-card panel between its two layouts. Both branches set the same six views,
     * so every call leaves the panel fully consistent. The selected flag on openBlackCardRl lets
     * its drawable reflect membership.
     */
    private void setBlackCardState(boolean state) {
        if (state){
            openBlackCardRl.setSelected(true);
            blackOpenTv.setVisibility(View.GONE);
            blackInterestsTv.setVisibility(View.VISIBLE);
            blackHintTv1.setVisibility(View.GONE);
            blackHintTv2.setVisibility(View.GONE);
            blackNumTv.setVisibility(View.VISIBLE);

        }else{
            openBlackCardRl.setSelected(false);
            blackOpenTv.setVisibility(View.VISIBLE);
            blackInterestsTv.setVisibility(View.GONE);
            blackHintTv1.setVisibility(View.VISIBLE);
            blackHintTv2.setVisibility(View.VISIBLE);
            blackNumTv.setVisibility(View.GONE);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and wires views here. Data is requested later in onActivityCreated, after
        // init has built the request helper.
        View view = inflater.inflate(R.layout.fragment_mine_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first so that requestHelper, with this fragment as its listener, exists
        // before codes 289, 273 and 774 are sent. onSuccess then dispatches their results.
        init();
        loadProfile();
        loadBlackCardEquity();
    }

    /**
     * 获取黑卡会员权益
     */
    private void loadBlackCardEquity() {
        // The reply is handled under code 774 in onSuccess, which fills the second hint line.
        sendRequest(774);
    }


    /**
     * 获取个人信息
     */
    private void loadProfile() {
        // Both requests go out together and their replies may arrive in either order. Code 289
        // binds the profile and code 273 fills the mall-order badges independently.
        sendRequest(289);
        sendRequest(273);

    }

    @Override
    protected void init() {
        // The MineFragment.class tag passed here is the same one onLoginRedirect checks.
        requestHelper = new PersonalController(getContext(), MineFragment.class);
        requestHelper.setListener(this);
    }

    /**
     * Looks up every view in the inflated layout and attaches this fragment as the click listener.
     * It also sets up both grids and the scroll and layout listeners, then shows the logged-out
     * black-card layout until a profile arrives.
     */
    private void initViews(View view) {
        scrollView = (NestedScrollView) view.findViewById(R.id.mine_scroll_view);
        headContainer = (RelativeLayout) view.findViewById(R.id.head_container);
        avatarIv = (CircleImageView) view.findViewById(R.id.mine_head_iv);
        avatarIv.setOnClickListener(this);
        nameTv = (TextView) view.findViewById(R.id.mine_name_tv);
        nameTv.setOnClickListener(this);
        dynamicTv = (TextView) view.findViewById(R.id.mine_dynamic_tv);
        followTv = (TextView) view.findViewById(R.id.mine_follow_tv);
        fansTv = (TextView) view.findViewById(R.id.mine_fans_tv);
        qiugouNumTv = (TextView) view.findViewById(R.id.mine_qiugou_tv);
        checkOrderRl = (RelativeLayout) view.findViewById(R.id.check_order_tv);
        checkOrderRl.setOnClickListener(this);
        setupIv = (ImageView) view.findViewById(R.id.mine_setup_iv);
        setupIv.setOnClickListener(this);
        userTypeIv = (ImageView) view.findViewById(R.id.user_type_iv);
        openBlackCardRl = (RelativeLayout) view.findViewById(R.id.open_black_card_rl);
        openBlackCardRl.setOnClickListener(this);
        bounceScrollView = (BounceScrollView) view.findViewById(R.id.bsv);
        blackOpenTv = (TextView) view.findViewById(R.id.black_open_tv);
        blackInterestsTv = (TextView) view.findViewById(R.id.black_interests_tv);
        blackHintTv1 = (TextView) view.findViewById(R.id.black_hint_tv1);
        blackHintTv2 = (TextView) view.findViewById(R.id.black_hint_tv2);
        blackNumTv = (TextView) view.findViewById(R.id.black_num_tv);
        waitPayRl = (RelativeLayout) view.findViewById(R.id.mine_wait_pay_rl);
        waitPayRl.setOnClickListener(this);
        waitDeliverRl = (RelativeLayout) view.findViewById(R.id.mine_wait_deliver_rl);
        waitDeliverRl.setOnClickListener(this);
        waitCollectRl = (RelativeLayout) view.findViewById(R.id.mine_wait_collect_rl);
        waitCollectRl.setOnClickListener(this);
        waitCommentRl = (RelativeLayout) view.findViewById(R.id.mine_wait_comment_rl);
        waitCommentRl.setOnClickListener(this);
        afterSaleRl = (RelativeLayout) view.findViewById(R.id.mine_after_sale_rl);
        afterSaleRl.setOnClickListener(this);
        dynamicLl = (LinearLayout) view.findViewById(R.id.mine_dynamic_ll);
        dynamicLl.setOnClickListener(this);
        followLl = (LinearLayout) view.findViewById(R.id.mine_follow_ll);
        followLl.setOnClickListener(this);
        fansLl = (LinearLayout) view.findViewById(R.id.mine_fans_ll);
        fansLl.setOnClickListener(this);
        qiugouLl = (LinearLayout) view.findViewById(R.id.mine_qiugou_ll);
        qiugouLl.setOnClickListener(this);
        serviceRv = (RecyclerView) view.findViewById(R.id.mine_service_rv);
        // Both grids use four columns through MyGridLayoutManager.
        serviceRv.setLayoutManager(new MyGridLayoutManager(getContext(), 4));
        serviceAdapter = new MineServiceAdapter(getContext());
        serviceRv.setAdapter(serviceAdapter);
        // Grid clicks go to onItemClick, where the clicked view's String tag selects the target
        // screen.
        serviceAdapter.setClickListener(this);

        waitPaymentNumTv = (TextView) view.findViewById(R.id.wait_payment_num_tv);
        waitDeliveryNumTv = (TextView) view.findViewById(R.id.wait_delivery_num_tv);
        waitReceivingNumTv = (TextView) view.findViewById(R.id.wait_receving_num_tv);
        waitCommentNumTv = (TextView) view.findViewById(R.id.wait_comment_num_tv);
        afterSaleNumTv = (TextView) view.findViewById(R.id.after_sale_num_tv);

        mallOrderCard = (CardView) view.findViewById(R.id.mall_order_card);
        mallAllOrderTv = (RelativeLayout) view.findViewById(R.id.mall_all_order_tv);
        mallAllOrderTv.setOnClickListener(this);
        mallExamineRl = (RelativeLayout) view.findViewById(R.id.mall_examine_rl);
        mallExamineRl.setOnClickListener(this);
        mallExamineNumTv = (TextView) view.findViewById(R.id.mall_examine_num_tv);
        mallWaitPayRl = (RelativeLayout) view.findViewById(R.id.mall_wait_pay_rl);
        mallWaitPayRl.setOnClickListener(this);
        mallPaymentNumTv = (TextView) view.findViewById(R.id.mall_payment_num_tv);
        mallWaitDeliverRl = (RelativeLayout) view.findViewById(R.id.mall_wait_deliver_rl);
        mallWaitDeliverRl.setOnClickListener(this);
        mallDeliveryNumTv = (TextView) view.findViewById(R.id.mall_delivery_num_tv);
        mallWaitCollectRl = (RelativeLayout) view.findViewById(R.id.mall_wait_collect_rl);
        mallWaitCollectRl.setOnClickListener(this);
        mallReceivingNumTv = (TextView) view.findViewById(R.id.mall_receving_num_tv);

        storeContainer = (CardView) view.findViewById(R.id.store_container);
        storeRv = (RecyclerView) view.findViewById(R.id.mine_store_rv);
        storeRv.setLayoutManager(new MyGridLayoutManager(getContext(), 4));
        storeAdapter = new MineStoreAdapter(getContext());
        storeRv.setAdapter(storeAdapter);
        storeAdapter.setClickListener(this);

        //滑动NestedScrollView 中内部容器的底部边缘
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The page is at its bottom when scrollY equals the content height minus the
                // viewport height. For example, 2000 − 1200 = 800, so at scrollY 800 movement of
                // the bounce view is switched off, and any other position switches it back on.
                if(scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())){
                    bounceScrollView.setCanMove(false);
                }else{
                    bounceScrollView.setCanMove(true);
                }
            }
        });
        // This listener is never removed, so the trigger offset is recomputed on every layout pass
        // and follows any change in the black-card panel's height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredHeight = openBlackCardRl.getMeasuredHeight();
                // The trigger offset is the panel height minus a 40dp margin in pixels. For
                // example, a 300px panel with dp2px returning 120 for 40dp gives an offset of 180.
                bounceScrollView.setTriggerOffset(measuredHeight - StatusBarUtils.dp2px(getContext(), 40.0F));
            }
        });
        // Starts in the non-member layout so the panel never shows stale member views before the
        // first profile reply.
        setBlackCardState(false);
        bounceScrollView.startBounceAnimation();
    }

    /**
     * The settings icon is the only click that skips the token check. Every other handled id needs
     * a non-empty stored token, or the login prompt appears instead.
     */
    @Override
    public void onClick(View v) {
        //如果点击的 设置 ,则不需要登录,直接到设置界面
        if(v.getId() == R.id.mine_setup_iv) {
            startActivityOf(getContext(), SetupActivity.class);
            return ;
        }else {
            //判断token,未登录去登录
            token = prefs.getString(PrefKeys.token);
            if ("".equals(token) || token == null) {
                new ConfirmTipPopup.ConfirmTipBuilder(getContext())
                        .setMessage("请先登录").setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        // Starting login with the MineFragment.class tag lets onLoginRedirect
                        // reload this screen afterwards.
                        startLoginActivity(MineFragment.class);
                    }
                }).show();
                return;
            }
            switch (v.getId()) {
                // The avatar and the name share one target, the personal-info screen.
                case R.id.mine_head_iv://头像
                case R.id.mine_name_tv:
                    startActivityOf(getContext(), PersonageInfoActivity.class);
                    break;
                case R.id.mine_dynamic_ll://动态
                    PersonageCenterActivity.start(getContext(), "");
                    break;
                case R.id.mine_follow_ll:
                    PersonalFollowActivity.start(getContext());
                    break;
                case R.id.mine_fans_ll:
                    PersonalFansActivity.start(getContext());
                    break;
                case R.id.mine_qiugou_ll://求购
                    QiugouActivity.start(getContext(), true);
                    break;
                case R.id.open_black_card_rl:
                    // A missing card or a card with state false leads to the purchase screen. Only
                    // an active card opens the VIP screen.
                    if(blackCard == null || !blackCard.isState()) {
                        BlackCardActivity.start(getContext());
                    }else {
                        BlackVipActivity.start(getContext());
                    }
                    break;
                case R.id.check_order_tv://查看订单
                case R.id.mine_wait_pay_rl://待付款
                case R.id.mine_wait_deliver_rl://待发货
                case R.id.mine_wait_collect_rl://待收货
                case R.id.mine_wait_comment_rl://待评价
                    // All five buyer-order rows open the same screen and pass the clicked view's
                    // id, so the receiving screen can tell which row was tapped.
                    OrderActivity.start(getContext(), v.getId());
                    break;

                case R.id.mine_after_sale_rl://售后
                    AfterSaleListActivity.start(getContext());
                    break;

                case R.id.mall_all_order_tv:
                    // The mall-order rows map to fixed indices: examine 0, wait-pay 1,
                    // wait-deliver 2, wait-collect 3, and the all-orders row 4.
                    OrderManagerActivity.start(getContext(), 4);
                    break;
                case R.id.mall_examine_rl:
                    OrderManagerActivity.start(getContext(), 0);
                    break;
                case R.id.mall_wait_pay_rl:
                    OrderManagerActivity.start(getContext(), 1);
                    break;
                case R.id.mall_wait_deliver_rl:
                    OrderManagerActivity.start(getContext(), 2);
                    break;
                case R.id.mall_wait_collect_rl:
                    OrderManagerActivity.start(getContext(), 3);
                    break;
            }
        }
    }

    /**
     * Uses the same login guard as onClick, then selects a target screen by matching the clicked
     * item's String tag. A tag with no matching case falls through without starting anything.
     */
    @Override
    public void onItemClick(View view, int position) {

        //判断token,未登录去登录
        token = prefs.getString(PrefKeys.token);
        if ("".equals(token) || token == null) {
            new ConfirmTipPopup.ConfirmTipBuilder(getContext())
                    .setMessage("请先登录").setConfirmListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    startLoginActivity(MineFragment.class);
                }
            }).show();
            return;
        }
        switch ((String) view.getTag()) {
            case "我的优惠券"://优惠卷
                startActivityOf(getContext(), DiscountCouponActivity.class);
                break;

            case "我的补贴金":
                startActivityOf(getContext(), MineCouponActivity.class);
                break;
            case "认证中心":
                startActivityOf(getContext(), InformationDetailsActivity.class);
                break;
            case "收藏管理":
                startActivityOf(getContext(), CollectActivity.class);
                break;
            case "地址管理":
                startActivityOf(getContext(), AddressManagerActivity.class);
                break;
            case "物流管理":
                startActivityOf(getContext(), LogisticsManageActivity.class);
                break;
            case "应用商店":
                startActivityOf(getContext(), AppStoreActivity.class);
                break;
            case "我的足迹":
                startActivityOf(getContext(), FootprintActivity.class);
                break;
            case "商城设置":
                SetupWechatMallActivity.start(getContext(), true);
                break;
            case "我的商城":
                // Chooses a destination in three steps. If the mall is not set up or has no c_wap
                // address, the setup screen opens. Otherwise, if is_set_tv is 0, the introduction
                // screen opens. Only when both checks pass does CMallHomeActivity open with c_wap,
                // the mall name and mode 1.
                if (mallSetBean.getIs_set_mall() == 0 || mallSetBean.getC_wap() == null || "".equals(mallSetBean.getC_wap()))
                    SetupWechatMallActivity.start(getContext());
                else if(mallSetBean.getIs_set_tv() == 0)
                    ShopIntroducedActivity.start(getContext(), true);
                else
                    CMallHomeActivity.start(getContext(), mallSetBean.getC_wap(), mallSetBean.getMall_name(), 1);
                break;
            case "订单管理":
                break;
            case "我的钱包":
                startActivityOf(getContext(), WalletActivity.class);
                break;
            case "名片设置":
                ShopIntroducedActivity.start(getContext(), true);
                break;
            case "微名片":
                // Follows the same three-step choice as 我的商城, but checks and opens wap_about
                // instead of c_wap and passes mode 2.
                if (mallSetBean.getIs_set_mall() == 0 || mallSetBean.getWap_about() == null || "".equals(mallSetBean.getWap_about()))
                    SetupWechatMallActivity.start(getContext());
                else if(mallSetBean.getIs_set_tv() == 0)
                    ShopIntroducedActivity.start(getContext(), true);
                else
                    CMallHomeActivity.start(getContext(), mallSetBean.getWap_about(), mallSetBean.getMall_name(), 2);
                break;
            case "分销商管理":
                DistributionManagerActivity.start(getContext());
                break;
            case "我的导购员":
                ShoppersActivity.start(getContext());
                break;
            case "商城模板":
                MallTemplateActivity.start(getContext());
                break;
            case "会员管理":
                GuideManagerActivity.start(getContext());
                break;
            case "我的场景":
                MineSceneActivity.start(getContext());
                break;
            case "二维码分享":
                // Shares the c_wap address from the cached mall settings as it stands, without the
                // setup checks the mall item applies.
                StoreShareActivity.start(getContext(), mallSetBean.getC_wap());
                break;
        }
    }
}
