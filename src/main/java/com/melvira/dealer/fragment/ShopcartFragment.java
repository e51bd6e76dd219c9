/*
 * Shows the cart as one flattened list of store header rows, each followed by its goods, above a
 * paged two-column recommendation grid. Every server call goes out through sendRequest with a
 * numeric action code, and each reply comes back to onSuccess, which picks the matching handler by
 * that code. Adapter callbacks for selecting goods or stores recompute the select-all flag, the
 * total price and which bottom buttons are enabled. A quantity change keeps its row, item and
 * number in fields until the reply arrives, so the server's price can be applied to that same row.
 * Collecting goods is followed by deleting them from the cart.
 */
package com.melvira.dealer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.RecommendAdapter2;
import com.melvira.dealer.adapter.ShopcartAdapter;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.ConfirmOrderActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.RecommendBean;
import com.melvira.dealer.bean.ShopcarTipBean;
import com.melvira.dealer.bean.ShopcarUpdateBean;
import com.melvira.dealer.bean.ShopcartBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.ShopcarController;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.commodity.details.ProductDetailsFragment;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.GridItemDecoration;
import com.melvira.dealer.view.HomeScrollView;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.SwipeItemLayout;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ShopcarTipDialog;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.ui.activity.IMActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车管理
 */
public class ShopcartFragment extends BaseFragment implements View.OnClickListener, ShopcartAdapter.OnCartActionListener, ShopcarTipDialog.ShopcarTipListener {

    private RecyclerView cartRecycler; //购物车recycler
    private TextView selectAllTv, totalPriceTv, paymentTv, deleteTv, editTv;
    private RecyclerView  recommendRecycler; //推荐商品recycler
    private ShopcartAdapter shopcartAdapter;
    private RecommendAdapter2 recommendAdapter;
    private ArrayList<ShopcartBean.GoodsBean> goodsList;
    /**
     * allSelected is written only by updateAllSelected; isActivity comes from the fragment
     * arguments and is passed to the top bar.
     */
    private boolean allSelected, isActivity = false;
    /**
     * currentGoods, currentPosition and currentNumber are set in onAmountChanged and read back in
     * applyAmountChange when the reply to request 53 arrives.
     */
    private ShopcartBean.GoodsBean currentGoods;
    /**
     * page is the recommendation page last requested; 1 means replace the grid, anything higher
     * means append.
     */
    private int currentPosition, currentNumber, page = 1;
    private HomeScrollView scrollView;
    private ImageView backTopIv;
    private NoDataView noDataView;
    /**
     * Comma-joined SKUs from the adapter; the collect-all path splits this string on ",".
     */
    private String selectedGoodsIds;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout recommendLayout, bottomBar;
    private ShopcarTipDialog cartTipDialog;
    private List<ShopcarTipBean> cartTipList;
    private TextView collectAllTv;
    /**
     * Item id of a row collected on its own; while it is non-empty, a successful collect deletes
     * only that row instead of the selected ones.
     */
    private String pendingGoodsId;
    private TopBarView topBar;
    private TextView expressCostTv;

    /**
     * onCreate reads "IS_ACTIVITY" back through getArguments(), so the fragment has to be built
     * here; without arguments that call returns null and onCreate fails.
     */
    public static ShopcartFragment newInstance(boolean isActivity){
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_ACTIVITY",isActivity);
        ShopcartFragment fragment = new ShopcartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void onSuccess(int action, BaseBean result) {
        // Each case matches a code passed to sendRequest in this class; replies with any other
        // code are ignored.
        switch (action) {
            case 52: //购物车
                showShopcart(result);
                break;
            case 53: //修改购物车商品数量
                applyAmountChange(result);
                break;
            case 54: //删除购物车商品
                // After a single row is deleted, the whole cart is fetched again instead of
                // removing the row locally.
                loadShopcart();
                break;
            case 55: //删除选中的商品
                // After the delete succeeds, the total is redrawn at once, and onLoginRedirect then
                // reloads the whole cart from the server.
                totalPriceTv.setText("合计:" + '\u00A5' + "0.00");
                onLoginRedirect(ShopcartFragment.class);
                break;
            case 551: //收藏商品
                newTipBuilder("收藏成功");
                // A non-empty pendingGoodsId means the collect started from onCollectClick. That
                // one row is deleted, and the field is cleared so that a later collect-all deletes
                // the selected rows. For example, collecting the row with item id 42 sends request
                // 55 with "42".
                if (pendingGoodsId != null && !"".equals(pendingGoodsId)) {
                    sendRequest(55,pendingGoodsId);
                    pendingGoodsId = "";
                    return;
                }
                // Collect-all path: the goods just collected are removed through the current
                // selection.
                deleteSelected();
                break;
            case 515: //加入到购物车
                newTipBuilder("加入购物车成功,请刷新查看!");
                break;
            case 548: //商品推荐列表
                showRecommend(result);
                break;
        }
    }
    /**
     * The quantity shown is the number this fragment requested, while the price and discount come
     * from the server. Only the changed row is redrawn before the adapter totals the selected rows
     * again.
     */
    private void applyAmountChange(BaseBean<ShopcarUpdateBean> result) {
        ShopcarUpdateBean bean = result.getResult();
        currentGoods.setNumber(currentNumber + "");
        currentGoods.setPrice(bean.getPrice());
        currentGoods.setSale_discount(bean.getSale_discount());
        shopcartAdapter.notifyItemChanged(currentPosition);
        double total = shopcartAdapter.getTotalPrice();
        totalPriceTv.setText("合计:" + '\u00A5' + BigDecimalUtils.format2(total));
    }
    /**
     * Page 1 replaces the grid, ends the refresh, clears the no-more-data state and shows the
     * section. An empty page 1 returns before any of that, so the section keeps its current
     * visibility. Later pages either append their items or end loading with a toast and the
     * no-more-data state.
     */
    private void showRecommend(BaseBean<List<RecommendBean>> result) {
        List<RecommendBean> products = result.getResult();
        if (page == 1) {
            if (products == null || products.size() == 0) return;
            recommendAdapter.setItems(products);
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            if (products == null || products.size() == 0) {
                Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                recommendAdapter.addItems(products);
                refreshLayout.finishLoadmore();
            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) { //切换时重载数据
        super.onHiddenChanged(hidden);
        if (!hidden){
            loadShopcart();
            selectAllTv.setSelected(false);
            totalPriceTv.setText("合计:" + '\u00A5' + "0.00");
        }

    }
    @Override
    protected void onLoginRedirect(Class target) {
        if (target.equals(ShopcartFragment.class)) {
            loadShopcart();
        }
    }
    /**
     * Each store becomes a header bean with isFirst set, carrying its IM value, brand, bid and
     * black-card flag, followed by its goods, which are stamped with the same brand and black-card
     * flag. For example, stores with 2 and 1 goods give five rows: header, goods, goods, header,
     * goods. With quantities "3", "1" and "2", number ends at 6. A quantity that is not an integer
     * string makes Integer.valueOf throw. An empty or null result hides the list and bottom bar,
     * shows the no-data view and leaves the adapter's list as it was.
     */
    private void showShopcart(BaseBean<List<ShopcartBean>> result) {
        cartTipList = new ArrayList<>();
        goodsList = new ArrayList<>();
        List<ShopcartBean> list = result.getResult();
        int number = 0; // 购物车商品数量
        List<ShopcartBean.GoodsBean> goods = null;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                ShopcartBean bean = list.get(i);
                goods = bean.getGoods(); //店铺下的商品
                ShopcartBean.GoodsBean shopBean = new ShopcartBean.GoodsBean();
                shopBean.setIsFirst(true); //店铺
                shopBean.setIm(bean.getIm());
                shopBean.setBrandName(list.get(i).getBrand());
                shopBean.setBid(list.get(i).getBid());
                shopBean.setBlackCard(bean.getBlackCard());
                goodsList.add(shopBean);
                for (int j = 0; j < goods.size(); j++) {
                    ShopcartBean.GoodsBean good = goods.get(j); //店铺下的商品
                    good.setBrandName(list.get(i).getBrand());
                    good.setBlackCard(bean.getBlackCard());
                    goodsList.add(good);
                    number += Integer.valueOf(good.getNumber());
                }
            }
            // 商品相关更新
            shopcartAdapter.setGoodsList(goodsList);
            cartRecycler.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
            cartRecycler.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        // The reloaded lines come back unselected, so the total starts at 0.00 again.
        totalPriceTv.setText("合计:" + '\u00A5' + "0.00");
        // The cart and recommendation requests both end here, and either one can close a
        // pull-to-refresh.
        refreshLayout.finishRefresh();

        // 通知购物车商品数量
        EventBus.getDefault().post(new NavTarget(ProductDetailsActivity.class, number));
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; the two have to stay in
        // matching lifecycle callbacks.
        EventBus.getDefault().register(this);
        isActivity = getArguments().getBoolean("IS_ACTIVITY");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopcat_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init creates requestHelper, so it has to run before the first sendRequest below.
        init();
        // 加载购物车和推荐商品
        loadShopcart();
        loadRecommendFirstPage();
    }
    private void loadRecommendFirstPage() {
        // Resetting to 1 makes showRecommend replace the grid instead of appending to it.
        page = 1;
        sendRequest(548,"" + page);
    }
    private void loadShopcart() {
        sendRequest(52);
    }

    @Override
    protected void init() {
        requestHelper = new ShopcarController(getContext(), ShopcartFragment.class);
        requestHelper.setListener(this);
    }
    private void initViews(View contentView) {

        backTopIv = (ImageView) contentView.findViewById(R.id.mall_back_top_iv);
        backTopIv.setOnClickListener(this);
        scrollView = (HomeScrollView) contentView.findViewById(R.id.scroll_view);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.shopcar_smart_refresh);
        bottomBar = (RelativeLayout) contentView.findViewById(R.id.shopcar_bottom_rl); //购物车底部

        //事件处理
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the cart and restarts the recommendations at page 1.
                loadShopcart();
                loadRecommendFirstPage();
            }
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // The page is raised before the request, so the reply is treated as a later page
                // and appended.
                page++;
                sendRequest(548,"" + page);
            }
        });

        /*头部工具栏*/

        topBar = (TopBarView) contentView.findViewById(R.id.shopcar_top_view);
        topBar.setInActivity(isActivity);
        editTv = (TextView) topBar.findViewById(R.id.top_bar_right_tv);
        editTv.setOnClickListener(this);

        cartRecycler = (RecyclerView) contentView.findViewById(R.id.shop_car_lv); //购物车list

        // 推荐商品
        recommendRecycler = (RecyclerView) contentView.findViewById(R.id.recommend_rv); //推荐商品列表
        recommendRecycler.setLayoutManager(new MyGridLayoutManager(getContext(), 2));
        recommendAdapter = new RecommendAdapter2(getContext());
        recommendRecycler.setAdapter(recommendAdapter);
        // Two columns with 5dp spacing, matching the span count of the layout manager.
        recommendRecycler.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(getContext(), 5.0F), 2));
        recommendAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (v.getId()) {
                    // The add-to-cart icon adds one unit of that item (action 515); a tap anywhere
                    // else on the item opens its detail page.
                    case R.id.recommend_add_car_iv:
                        sendRequest(515,
                                recommendAdapter.getItemIdAt(position),"1");
                        break;
                    default:
                        ProductDetailsActivity.start(ShopcartFragment.this.getContext(),
                                recommendAdapter.getItemIdAt(position));
                        break;
                }
            }
        });

        //无商品默认显示
        noDataView = (NoDataView) contentView.findViewById(R.id.no_data_view);

        //底部编辑
        selectAllTv = (TextView) contentView.findViewById(R.id.select_all_tv);//全选
        selectAllTv.setOnClickListener(this);

        totalPriceTv = (TextView) contentView.findViewById(R.id.total_price_tv);//总价格
        recommendLayout = (RelativeLayout) contentView.findViewById(R.id.recommend_rl);//相关商品推荐

        paymentTv = (TextView) contentView.findViewById(R.id.shopcar_payment_tv);//确认下单
        paymentTv.setOnClickListener(this);
        deleteTv = (TextView) contentView.findViewById(R.id.shopcar_delete_tv);//删除
        deleteTv.setOnClickListener(this);
        expressCostTv = (TextView) contentView.findViewById(R.id.express_cost_regulation_tv);//运费规定
        expressCostTv.setOnClickListener(this);
        collectAllTv = (TextView) contentView.findViewById(R.id.shopcar_collect_all_tv);//收藏全部
        collectAllTv.setOnClickListener(this);

        shopcartAdapter = new ShopcartAdapter(getContext());
        shopcartAdapter.setOnCartActionListener(this);
        cartRecycler.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // Lets cart rows be swiped sideways to show their row actions.
        cartRecycler.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(getContext()));
        cartRecycler.setAdapter(shopcartAdapter);
        scrollView.setIScrollChangedListener(new OnScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // t is the new vertical scroll offset; the back-to-top button appears only once it
                // passes 200.
                if (t > 200){
                    backTopIv.setVisibility(View.VISIBLE);
                }else {
                    backTopIv.setVisibility(View.GONE);
                }
            }
        });
        cartTipDialog = new ShopcarTipDialog(getContext());
        cartTipDialog.setListener(this);
    }
    @Override
    public void onClick(View v) {
        // An empty token counts as logged out. In that case every click routed here shows a login
        // prompt and does nothing else.
        boolean isLogin = !"".equals(prefs.getString(PrefKeys.token));
        if (!isLogin){
            new ConfirmTipPopup.ConfirmTipBuilder(getContext()).setMessage(getString(R.string.re_login)).setConfirmListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    startActivityOf(getContext(),LoginActivity.class);
                }
            }).show();
            return;
        }
        switch (v.getId()) {
            case R.id.mall_back_top_iv: //返回顶部
                scrollView.smoothScrollTo(0,0);
                break;
            case R.id.select_all_tv: //全选
                // Flips select-all and pushes that state to every row before the total and buttons
                // are recomputed.
                selectAllTv.setSelected(!selectAllTv.isSelected());
                shopcartAdapter.selectAll(selectAllTv.isSelected());
                double total = shopcartAdapter.getTotalPrice();
                totalPriceTv.setText("合计:" + '\u00A5' + BigDecimalUtils.format2(total));
                updateBottomButtons();
                break;
            case R.id.shopcar_payment_tv: //确认结算
                /** 多于一项提示时显示对话框,否则直接确认订单*/
                selectedGoodsIds = shopcartAdapter.getSelectedSkus();
                if (selectedGoodsIds == null || selectedGoodsIds.length() == 0) {
                    Toast.makeText(getContext(), "请选择需要结算的商品", Toast.LENGTH_SHORT).show();
                } else  {
                    List<ShopcarTipBean> tips = shopcartAdapter.getBlackCardTips();
                    if (tips.size() > 1) { //提示对话框
                        cartTipDialog.setTips(tips);
                        cartTipDialog.show();
                    } else {
                        //普通订单确认
                        ConfirmOrderActivity.startWithIds(getContext(), selectedGoodsIds);
                    }
                }
                break;
            case R.id.shopcar_delete_tv:
                    // Deletion waits for the user to confirm and then sends request 55 through
                    // deleteSelected.
                    new ConfirmTipPopup.ConfirmTipBuilder(getContext()).setMessage("是否删除?").setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            deleteSelected();
                            super.onConfirm();
                        }
                    }).show();
                break;
            case R.id.shopcar_collect_all_tv: //收藏商品
                // The selected SKU string is split into a list for request 551.
                // updateBottomButtons keeps this button disabled while the adapter reports no
                // selected ids.
                List<String> list = new ArrayList<>();
                selectedGoodsIds = shopcartAdapter.getSelectedSkus();
                String[] ids = selectedGoodsIds.split(",");
                for (int i = 0; i < ids.length; i++) {
                    list.add(ids[i]);
                }
                sendRequest(551,list);
                break;
            case R.id.top_bar_right_tv: //编辑
                // The label text tells the mode: "编辑" switches into edit mode, which shows delete
                // and collect and hides pay and total; "完成" switches back.
                if (editTv.getText().equals("编辑")){
                    editTv.setText("完成");
                    paymentTv.setVisibility(View.GONE);
                    deleteTv.setVisibility(View.VISIBLE);
                    collectAllTv.setVisibility(View.VISIBLE);
                    totalPriceTv.setVisibility(View.GONE);
                }else{
                    editTv.setText("编辑");
                    paymentTv.setVisibility(View.VISIBLE);
                    deleteTv.setVisibility(View.GONE);
                    collectAllTv.setVisibility(View.GONE);
                    totalPriceTv.setVisibility(View.VISIBLE);
                }
                updateBottomButtons();
                break;
        }
    }
    private void updateBottomButtons() {
        //更新底部按钮可用状态
        if ("".equals(shopcartAdapter.getSelectedIds())) {
            deleteTv.setEnabled(false);
            collectAllTv.setEnabled(false);
        }else {
            deleteTv.setEnabled(true);
            collectAllTv.setEnabled(true);
        }
    }

    /**
     * 删除选中的商品
     */
    public void deleteSelected() {
        sendRequest(55,shopcartAdapter.getSelectedIds());
    }
    /**
     * 判断是否全部选中
     */
    public void updateAllSelected() {
        // Scans the flattened list: header rows are checked by their store flag and goods rows by
        // their goods flag. The first unchecked row sets false and stops. For example, a selected
        // header followed by an unselected goods row gives false at index 1. An empty list never
        // enters the loop, so the flag keeps its previous value.
        for (int i = 0; i < goodsList.size(); i++) {
            ShopcartBean.GoodsBean good = goodsList.get(i);
            if (good.getIsFirst()) { // 店铺项
                if (!good.getIsStoreSelected()) {
                    allSelected = false;
                    return;
                }
            } else { // 商品项
                if (!good.getIsShopSelected()) {
                    allSelected = false;
                    return;
                }
            }
            allSelected = true;
        }
    }

    /**
     * 商品选择/取消
     *
     */
    @Override
    public void onGoodsSelected(int position) {
        // The adapter toggles the row first, so the select-all check and the total already see the
        // new state.
        shopcartAdapter.toggleGoodsSelected(position);
        updateAllSelected();//商品选择影响店铺选择
        selectAllTv.setSelected(allSelected);
        double total = shopcartAdapter.getTotalPrice();
        totalPriceTv.setText("合计:" + '\u00A5' + BigDecimalUtils.format2(total));
        updateBottomButtons();
    }

    /**
     * 店铺选择状态变化
     *
     */
    @Override
    public void onStoreSelected(int position) {
        // Same order as onGoodsSelected, but the toggle applies to a store header row.
        shopcartAdapter.toggleStoreSelected(position);
        updateAllSelected(); // 判断此时全选状态
        selectAllTv.setSelected(allSelected);
        double total = shopcartAdapter.getTotalPrice();
        totalPriceTv.setText("合计:" + '\u00A5' + BigDecimalUtils.format2(total));
        updateBottomButtons();
    }

    /**
     * 商品删除
     *
     */
    @Override
    public void onDeleteClick(int position) {
        // Deletes one row by the adapter's item id under action 54; the reply triggers a full
        // reload.
        sendRequest(54,"" + shopcartAdapter.getItemId(position));
    }

    /**
     * 即时通讯
     *
     */
    @Override
    public void onLogoClick(String imLogo) {
        // Chat opens only when the token is non-null and non-empty and, after loadImInfo, imInfo
        // has an id. Otherwise a login prompt is shown that targets ProductDetailsFragment.
        loadImInfo();
        String token = prefs.getString(PrefKeys.token);
        if (!"".equals(token) && (token != null) && imInfo != null && imInfo.getId() != null) {
            IMActivity.launch(getContext(), LoginBean.generateBean(imInfo), imLogo);
        } else {
            /** 未登录时跳转登录
             */
            new ConfirmTipPopup.ConfirmTipBuilder(getContext()).setMessage(getString(R.string.re_login)).setConfirmListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    LoginActivity.startWithTarget(getContext(), true, ProductDetailsFragment.class);
                }
            }).show();
        }
    }

    /**
     * 数量变化
     *
     */
    @Override
    public void onAmountChanged(int position, int number) {
        // The fields are filled before the request, because the reply handler has only the server
        // result to work with.
        currentPosition = position;
        currentGoods = goodsList.get(position);
        currentNumber = number;
        sendRequest(53,currentGoods.getSku(),number);
    }

    /**
     * 图片点击
     *
     */
    @Override
    public void onPictureClick(View v, int position) {
        // Opens the detail page for the SKU of the tapped row.
        ProductDetailsActivity.start(getContext(), shopcartAdapter.getSkuAt(position));
    }

    /**
     * 单个商品收藏
     *
     */
    @Override
    public void onCollectClick(View v, int position) {
        // The SKU is what gets collected, while the item id is kept so the row can be deleted once
        // the collect succeeds.
        selectedGoodsIds = shopcartAdapter.getSkuAt(position);
        pendingGoodsId = shopcartAdapter.getItemId(position) + "";
        List<String> list = new ArrayList<>();
        list.add(selectedGoodsIds);
        sendRequest(551,list);
    }

    /**
     * 品牌名称
     *
     */
    @Override
    public void onStoreNameClick(View v, int position) {
        // Opens the brand page for the store row's bid.
        BrandActivity.start(getContext(), shopcartAdapter.getBidAt(position));
    }

     @Override
     public void onCancel() {
         cartTipDialog.dismiss();
     }

     @Override
      public void onConfirm() {
        String ids = cartTipDialog.getSelectedIds();
        if (ids == null || ids.length() == 0) {
            Toast.makeText(getContext(), "请选择需要结算的商品", Toast.LENGTH_SHORT).show();
        } else {
            ConfirmOrderActivity.startWithIds(getContext(), ids);
            cartTipDialog.dismiss();
        }
      }
}
