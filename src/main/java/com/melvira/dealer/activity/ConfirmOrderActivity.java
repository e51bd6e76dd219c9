/*
 * Drives an order confirmation screen in three modes chosen by the "form_presell" extra: "earnest"
 * for a presale deposit order, "final" for paying a presale balance, and any other value for a
 * normal order across several shops. onCreate reads the intent, binds views and popups, then
 * loadOrder sends one request, and handleResponse routes its response to showPresellOrder or
 * showOrderConfirm. Those methods fill the address, goods and price rows. Later popup choices for
 * samples, delivery, logistics and coupons write into shared fields such as selectedIndex,
 * selectedFlow, freights and couponBean, then call refreshPrices. The pay button checks each
 * shop's delivery choice, attaches selected coupons to payOrders and submits; the payment response
 * opens the cashier and closes this screen.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CheckGoodsAdapter;
import com.melvira.dealer.adapter.QuicksAdapter;
import com.melvira.dealer.activity.black.BlackVipActivity;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BuyNowPresellBean;
import com.melvira.dealer.bean.CheckGoodsBean;
import com.melvira.dealer.bean.ConfirmOrderPopBean;
import com.melvira.dealer.bean.OrderConfirmBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.PayOrderBean;
import com.melvira.dealer.controller.OrderPresenter;
import com.melvira.dealer.model.FinishEvent;
import com.melvira.dealer.model.AddressList;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.AmmountView;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.CommodityPopup;
import com.melvira.dealer.view.popup.ConfirmOrderPopup;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.CouponSelectPopup;
import com.melvira.dealer.view.popup.LogisticsPopup;
import com.melvira.dealer.view.popup.SamplePopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.melvira.dealer.utils.BigDecimalUtils.add;
import static com.melvira.dealer.utils.BigDecimalUtils.format2;
import static com.melvira.dealer.utils.BigDecimalUtils.multiply;
import static com.melvira.dealer.utils.BigDecimalUtils.subtract;

/**
 * Acts as click listener for its own views, item listener for the adapter rows, amount listener
 * for the presale quantity stepper and confirm listener for the coupon popup. Each of these
 * callbacks feeds back into the same price fields.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        AmmountView.AmountChangeListener, CouponSelectPopup.OnConfirmListener {

    private TextView consigneeNameTv;
    private TextView consigneePhoneTv;
    private ImageView consigneeIv;
    private TextView consigneeAddressTv;
    private TextView commodityTotalPriceTv;
    private TextView logisticsTotalPriceTv;
    private TextView discountsPriceTv;
    private TextView totalPriceTv;
    private RecyclerView orderRv;
    /**
     * Set only from the "ids" extra and passed unchanged as the request argument in loadOrder.
     */
    private String goodsIds;
    private CheckGoodsAdapter orderAdapter;

    private List<AddressBean> addresses;
    private List<CheckGoodsBean> checkGoodsList;
    private RelativeLayout addressChangedRl;

    /**
     * Launches the normal mode: with no "form_presell" extra, readIntent turns the mode into an
     * empty string, so loadOrder sends tag 56.
     */
    public static void startWithIds(Context context, String goodsIds) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("ids", goodsIds);
        context.startActivity(intent);
    }

    /**
     * The tag becomes fromPresell. "earnest" and "final" choose the presale request and layout,
     * and any other value behaves like the normal mode.
     */
    public static void startWithPresell(Context context, String goodsIds, String tag) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("ids", goodsIds);
        intent.putExtra("form_presell", tag);
        context.startActivity(intent);
    }

    private ScrollView contentView;
    private LinearLayout orderContentLl;

    /**
     * Sent with each submit request. It is filled by checkAddress from the single or default
     * address, or by the address returned from ChangedAddressActivity.
     */
    private String addressId = "";
    /**
     * Fetched again from the adapter after each row change. The submit methods write messages and
     * coupon ids into it by shop index, using the same index as checkGoodsList.
     */
    private List<PayOrderBean> payOrders;
    private View confirmOrderBottomRl;
    private TextView paymentTv;
    private RelativeLayout vipDiscountContainer;
    /**
     * Cleared by checkAddress whenever the server returned at least one address; while it is set,
     * the add-address prompt is shown.
     */
    private boolean needAddress = true;
    /**
     * Cleared when checkAddress finds a single or default address. It stays set when several
     * addresses exist and none is default, which triggers the choose-address prompt.
     */
    private boolean needSelectAddress = true;
    private TextView vipDiscountTv;
    private LogisticsPopup logisticsCompanyPopup;
    private ConfirmOrderPopup deliveryMethodPopup;
    /**
     * Shop row whose delivery or logistics choice is being edited. getFreightTotal writes
     * selectedFlow's price into freights at this index, and the submit methods point it at the
     * first shop that has no choice.
     */
    private int selectedIndex;
    private CommodityPopup goodsPopup;
    private LinearLayout normalFootDiscountView;
    private LinearLayout presellFinalFootDiscountView;
    private ConfirmTipPopup.ConfirmTipBuilder exitDialog;
    /**
     * One freight per shop, indexed like checkGoodsList and sized in showOrderConfirm. Entries
     * start at 0 and are filled only through getFreightTotal.
     */
    private double[] freights;
    private TextView expressCostRegulationTv;
    /**
     * readIntent replaces null with an empty string, so the many equals calls made on this field
     * cannot throw.
     */
    private String fromPresell;

    /**
     * 预售确认页面的控件
     */
    private View presellContainer;
    private TextView storeNameTv;
    private ImageView goodsImageView;
    private TextView goodsNameTv;
    private TextView goodsSpecTv;
    private TextView priceTv;
    private AmmountView presellCountView;
    private BuyNowPresellBean.GoodsBean presellGoods;
    private TextView earnestPriceTv;
    private TextView finalPriceTv;
    private int presellCount;
    private BuyNowPresellBean presellBean;
    private TextView presellConfirmTv;
    private OrderConfirmBean orderConfirmBean;
    private View normalFootView;
    private View presellFinalFootView;
    private TextView commodityEarnestPriceTv;
    private TextView commodityFinalPriceTv;
    private TextView freightTv;
    private TextView discountPriceTv;
    private TextView discountCouponTitleTv;
    private TextView discountCouponPriceTv;
    private TextView finalDiscountCouponTitleTv;
    private TextView finalDiscountCouponPriceTv;
    private TextView presellVipDiscountTv;
    private RelativeLayout presellVipDiscountContainer;
    private TextView presellVipDiscountTitleTv;
    private TextView vipDiscountTitleTv;
    /**
     * Set by the delivery or logistics popups and reset to null whenever a popup is opened for a
     * row. Without that reset, getFreightTotal would write the old choice into the newly selected
     * shop's freight slot.
     */
    private ConfirmOrderPopBean selectedFlow;
    private QuicksAdapter discountHelper;
    private CheckGoodsBean.SampleBean selectedSample;
    private SamplePopup samplePopup;
    /**
     * Shop row the sample popup was opened for; the popup's select and confirm callbacks read it.
     */
    private int selectedBrandIndex;
    private RelativeLayout discountCouponContainer;
    private CouponSelectPopup couponPopup;
    /**
     * Usable and disabled coupons of all shops merged into one bean by initCoupons. onClick sets
     * the usable flags on it, and applyCoupons reads its selections.
     */
    private CheckGoodsBean.CouponBean couponBean;
    private RelativeLayout finalDiscountCouponContainer;

    @Override
    protected void handleResponse(int tag, BaseBean response) {
        switch (tag) {
            case 56:
            case 257:
                showOrderConfirm(response);
                break;
            case 146:
            case 256:
            case 260:
                showCashier((PayBean) response.getResult());
                EventBus.getDefault().post(new NavTarget(BlackVipActivity.class));
                break;
            case 255:
                showPresellOrder(response);
                break;
        }
    }

    @Override
    protected void onErrorResponse(int tag, BaseBean bean) {
        switch (tag) {
            case 255:
                tipDialog.setOnDismissListener(new BasePopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismissed() {
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * Fills the single-product presale layout. The deposit and balance rows are unit price times
     * the server's quantity, while the bottom total shows only the deposit. Example: deposit 50,
     * final price 150 and number "2" give 100.00, 300.00 and a total of 100.00. It then hides the
     * shop list and normal footer that showOrderConfirm uses.
     */
    private void showPresellOrder(BaseBean<BuyNowPresellBean> response) {
        presellBean = response.getResult();
        addresses = presellBean.getAddress();
        // checkAddress may open a prompt, but the rest of the presale layout is still filled
        // behind it.
        checkAddress();
        BuyNowPresellBean.BrandBean brand = presellBean.getBrand();
        storeNameTv.setText(brand.getName());
        presellGoods = presellBean.getGoods();
        confirmOrderBottomRl.setVisibility(View.VISIBLE);
        orderContentLl.setVisibility(View.VISIBLE);
        ImageLoader.getInstance(this).displayImage(presellGoods.getImg() + ApiEndpoints.thumb160Suffix, goodsImageView);
        goodsNameTv.setText(presellGoods.getTitle());
        goodsSpecTv.setText("规格:" + presellGoods.getSpec());
        priceTv.setText("¥ " + format2(presellGoods.getPrice()));
        presellCountView.setMin(1);
        // Integer.valueOf throws NumberFormatException when the server's number is not an integer
        // string. The stepper and updatePresellPrices start from this count.
        presellCount = Integer.valueOf(presellGoods.getNumber());
        presellCountView.setAmount(presellCount);
        earnestPriceTv.setText("¥ " + format2(
                multiply("" + presellGoods.getDeposit(), "" + presellGoods.getNumber(), 2).doubleValue()
        ));
        finalPriceTv.setText("¥ " + format2(
                multiply("" + presellGoods.getFinalPrice(), "" + presellGoods.getNumber(), 2).doubleValue()
        ));
        totalPriceTv.setText("¥ " + format2(
                multiply("" + presellGoods.getDeposit(), "" + presellCount, 2).doubleValue()
        ));
        presellConfirmTv.setVisibility(View.VISIBLE);
        presellContainer.setVisibility(View.VISIBLE);
        orderRv.setVisibility(View.GONE);
        normalFootView.setVisibility(View.GONE);
    }

    /**
     * Builds the normal or final-balance view from the server's shop list. It prepares the sample
     * choices, hands the list to the adapter, sizes freights, fills the footer that matches
     * fromPresell and rebuilds the coupon set. On first load selectedFlow is null and no popup
     * coupon is chosen, so these totals carry no freight or popup coupons; refreshPrices adds
     * those later.
     */
    private void showOrderConfirm(BaseBean<OrderConfirmBean> response) {
        orderConfirmBean = response.getResult();
        addresses = orderConfirmBean.getAddress();
        checkAddress();
        checkGoodsList = orderConfirmBean.getLists();
        freights = new double[checkGoodsList.size()];
        // Every shop with a sample list gets an extra "no discount" entry with zero amounts. When
        // samples exist, the first one is preselected and the extra entry is not; when the list is
        // empty, the extra entry is preselected. A null list is left untouched.
        for (int i = 0; i < checkGoodsList.size(); i++) {
            List<CheckGoodsBean.SampleBean> samples = checkGoodsList.get(i).getSample();
            if (samples != null) {
                if (samples.size() >= 1) {
                    samples.get(0).setSelected(true);
                    samples.add(new CheckGoodsBean.SampleBean("0", "0", "不使用优惠", false));
                } else {
                    samples.add(new CheckGoodsBean.SampleBean("0", "0", "不使用优惠", true));
                }
            }
        }
        confirmOrderBottomRl.setVisibility(View.VISIBLE);
        orderContentLl.setVisibility(View.VISIBLE);
        orderAdapter.setItems(checkGoodsList);
        // 初始化 payOrders
        payOrders = orderAdapter.getPayOrders();
        // Final mode reads its prices only from the first goods item of the first shop.
        if (fromPresell.equals("final")) {
            normalFootView.setVisibility(View.GONE);
            normalFootDiscountView.setVisibility(View.GONE);
            presellFinalFootView.setVisibility(View.VISIBLE);
            presellFinalFootDiscountView.setVisibility(View.VISIBLE);
            CheckGoodsBean.GoodsBean bean = checkGoodsList.get(0).getGoods().get(0);
            commodityEarnestPriceTv.setText("¥ " + format2(
                    Double.valueOf(bean.getDeposit())));
            commodityFinalPriceTv.setText("¥ " + format2(
                    Double.valueOf(bean.getFinalPrice())));
            // 商品运费
            freightTv.setText("¥ " + format2(getFreightTotal()));
            // 优惠金额
            double cashCouponTotal = orderAdapter.getCashCouponTotal();
            String bcDiscount = orderConfirmBean.getBcGeneralDiscount();
            // Example: final price 200, freight 10, sample money 20, cash coupons 5 and general
            // discount "10" give a discountTotal of 15. The discount row then shows 35, and the
            // total is 200 + 10 − 20 − 15 = 175.
            double discountTotal = add("" + cashCouponTotal, bcDiscount, 2);
            discountPriceTv.setText("- ¥ " + format2(add(orderAdapter.getSampleMoneyTotal(), discountTotal, 2)));
            // 总金额
            double totalPrice = subtract(
                    subtract(
                            add("" + bean.getFinalPrice(), "" + getFreightTotal(), 2),
                            orderAdapter.getSampleMoneyTotal(),
                            2),
                    discountTotal,
                    2);
            totalPriceTv.setText("¥ " + format2(totalPrice));
            presellVipDiscountTitleTv.setText("95折优惠");
            // Shows the server's general discount string as sent, without format2. The row is
            // hidden when that goods item's black-card state is true.
            presellVipDiscountTv.setText("- ￥ " + orderConfirmBean.getBcGeneralDiscount());
            if (bean.getBlackCard().isState()) {
                presellVipDiscountContainer.setVisibility(View.GONE);
            }
        } else {
            normalFootView.setVisibility(View.VISIBLE);
            normalFootDiscountView.setVisibility(View.VISIBLE);
            presellFinalFootView.setVisibility(View.GONE);
            presellFinalFootDiscountView.setVisibility(View.GONE);
            // Example: goods 300, sample money 20, cash coupons 10, general discount "5" and
            // freight 0 give a goodsPrice of 280 and a discountTotal of 15. The discount row then
            // shows 35, and the total is 265.
            double commodityPrice = add(orderAdapter.getTotalGoodsPrice(), 0, 2);
            double goodsPrice = subtract(commodityPrice, orderAdapter.getSampleMoneyTotal(), 2);
            double cashCouponTotal = orderAdapter.getCashCouponTotal();
            String bcDiscount = orderConfirmBean.getBcGeneralDiscount();
            double discountTotal = add("" + cashCouponTotal, bcDiscount, 2);
            double totalPrice = subtract(add("" + goodsPrice, "" + getFreightTotal(), 2), discountTotal, 2);
            commodityTotalPriceTv.setText("¥ " + format2(commodityPrice));
            logisticsTotalPriceTv.setText("¥ " + format2(getFreightTotal()));
            discountsPriceTv.setText("- ¥ " +
                    format2(add(orderAdapter.getSampleMoneyTotal(), discountTotal, 2)));
            totalPriceTv.setText("¥" + format2(totalPrice));
            // The title and amount depend only on the first shop's black-card state. When it is
            // true, the row shows the cash coupon total; otherwise it shows the server's general
            // discount string.
            if (checkGoodsList.get(0).getBlackCard().isState()) {
                vipDiscountTitleTv.setText("专享现金券");
                vipDiscountTv.setText("- ￥ " + format2(cashCouponTotal));
            } else {
                vipDiscountTitleTv.setText("95折优惠");
                vipDiscountTv.setText("- ￥ " + orderConfirmBean.getBcGeneralDiscount());
            }
        }
        // 不需要预售的头
        presellConfirmTv.setVisibility(View.GONE);
        presellContainer.setVisibility(View.GONE);
        orderRv.setVisibility(View.VISIBLE);
        // Must run after checkGoodsList is set, and it needs couponPopup from initViews.
        initCoupons();
    }

    /**
     * Stamps each usable coupon with its shop's brand id, so onClick, onItemClick and applyCoupons
     * can tie it back to a shop. Disabled coupons are merged without setting a brand id.
     * couponBean is rebuilt from scratch on every call and rebound to the popup.
     */
    private void initCoupons() {
        couponBean = new CheckGoodsBean.CouponBean();
        List<CheckGoodsBean.CouponListBean> useList = new ArrayList<>();
        List<CheckGoodsBean.CouponListBean> disuseList = new ArrayList<>();
        for (int i = 0; i < checkGoodsList.size(); i++) {
            CheckGoodsBean checkGoodsBean = checkGoodsList.get(i);
            CheckGoodsBean.CouponBean coupon = checkGoodsBean.getCoupon();
            List<CheckGoodsBean.CouponListBean> used = coupon.getUse();
            for (int j = 0; j < used.size(); j++) {
                CheckGoodsBean.CouponListBean couponListBean = used.get(j);
                couponListBean.setBid(checkGoodsBean.getBrand_id());
            }
            disuseList.addAll(coupon.getDisable());
            useList.addAll(used);
        }
        couponBean.setUse(useList);
        couponBean.setDisable(disuseList);

        couponPopup.bindData(couponBean);
        // With no usable coupon the title says none is available. Otherwise the title keeps its
        // layout text until onConfirm sets it.
        if (useList.size() == 0) {
            discountCouponTitleTv.setText("无可用优惠券");
        }
    }

    /**
     * Picks the delivery address from the server list and prompts when none can be chosen. A
     * single address is used directly. With several, the loop has no break, so if more than one is
     * flagged default the last one wins; if none is flagged, needSelectAddress stays set and the
     * choose-address prompt appears. A null or empty list leaves needAddress set and shows the
     * add-address prompt, whose cancel button finishes this screen.
     */
    private void checkAddress() {
        if (addresses != null && addresses.size() != 0) {
            if (addresses.size() == 1) {
                AddressBean addressBean = addresses.get(0);
                consigneeNameTv.setText(addressBean.getConsignee());
                consigneePhoneTv.setText(addressBean.getMobile());
                consigneeAddressTv.setText(addressBean.getRegion());
                addressId = addressBean.getId();
                needSelectAddress = false;
            } else {
                for (int i = 0; i < addresses.size(); i++) {
                    AddressBean addressBean = addresses.get(i);
                    if (addressBean.getIs_default().equals("1")) {
                        consigneeNameTv.setText(addressBean.getConsignee());
                        consigneePhoneTv.setText(addressBean.getMobile());
                        consigneeAddressTv.setText(addressBean.getRegion());
                        addressId = addressBean.getId();
                        needSelectAddress = false;
                    }
                }
            }
            needAddress = false;
        }
        if (needAddress) {
            new ConfirmTipPopup.ConfirmTipBuilder(this)
                    .setMessage("请先添加收货地址!")
                    .setConfirmListener(new SimpleCallback() {

                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            // Opens AddNewAddressActivity with the flag set to true, while this
                            // screen stays open behind it.
                            AddNewAddressActivity.startWithoutAddress(ConfirmOrderActivity.this, true);
                        }
                    })
                    .setCancelListener(new SimpleCallback() {

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    })
                    .showAt(new View(this));
        } else {
            if (needSelectAddress) {
                new ConfirmTipPopup.ConfirmTipBuilder(this)
                        .setMessage("请选择收货地址!")
                        .setConfirmListener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                // changeAddress hands the current list to ChangedAddressActivity;
                                // the choice comes back in onActivityResult.
                                changeAddress();
                            }
                        })
                        .setCancelListener(new SimpleCallback() {

                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Recomputes totals after a sample, delivery, logistics or coupon change. Here the discount
     * also includes the coupons chosen in couponPopup and the sample money, and the general
     * discount is added to the cash coupons. Example: goods 300, chosen coupons 10, sample 20,
     * cash 10, discount "0", freight 15 gives a discount of 40 and a total of 260 + 15 = 275.
     */
    private void refreshPrices() {
        if (fromPresell.equals("final")) {
            CheckGoodsBean.GoodsBean bean = checkGoodsList.get(0).getGoods().get(0);
            freightTv.setText("¥ " + format2(getFreightTotal()));
            double cashCouponTotal = orderAdapter.getCashCouponTotal();
            // Unlike showOrderConfirm, the total here does not subtract sample money separately,
            // because discountTotal already contains it.
            double bcDiscount = add(orderConfirmBean.getBcGeneralDiscount(), "" + cashCouponTotal, 2);
            double discountTotal = add(
                    add(couponPopup.getTotalDiscount(), orderAdapter.getSampleMoneyTotal(), 2),
                    bcDiscount,
                    2);
            discountPriceTv.setText("-¥ " + format2(discountTotal));
            double totalPrice = subtract(
                    add("" + bean.getFinalPrice(), "" + getFreightTotal(), 2),
                    discountTotal, 2);
            totalPriceTv.setText("¥ " + format2(totalPrice));
        } else {
            // goodsPrice here is the goods total minus every discount, whereas showOrderConfirm
            // subtracts only the sample money. The resulting total is the same formula with the
            // popup coupons also taken off.
            double commodityPrice = add(orderAdapter.getTotalGoodsPrice(), 0, 2);
            double cashCouponTotal = orderAdapter.getCashCouponTotal();
            double bcDiscount = add(orderConfirmBean.getBcGeneralDiscount(), "" + cashCouponTotal, 2);
            double discountTotal = add(
                    add(couponPopup.getTotalDiscount(), orderAdapter.getSampleMoneyTotal(), 2),
                    bcDiscount,
                    2);
            double goodsPrice = subtract(commodityPrice, discountTotal, 2);
            commodityTotalPriceTv.setText("¥ " + format2(commodityPrice));
            logisticsTotalPriceTv.setText("¥ " + format2(getFreightTotal()));
            discountsPriceTv.setText("-¥ " + format2(discountTotal));
            totalPriceTv.setText("¥" + format2(add("" + goodsPrice, "" + getFreightTotal(), 2)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addNewLogistics(ConfirmOrderPopBean bean) {
        orderAdapter.addFlow(bean);
    }

    @Override
    public void onLoginRedirect(Class clazz) {
        // Reloads the order only when the redirect target is this class, running loadOrder again
        // with the same mode and ids.
        if (clazz.equals(ConfirmOrderActivity.class)) {
            loadOrder();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // readIntent must run before initViews, which reads fromPresell for the adapter's sale
        // type and the pay button text. The presenter is created before loadOrder sends the first
        // request, and the bus is registered last and released in onDestroy.
        readIntent();
        initViews();
        initPresenter();
        loadOrder();
        EventBus.getDefault().register(this);
    }

    private void loadOrder() {
        // Example: an intent with "form_presell" set to "final" sends tag 257, whose response goes
        // to showOrderConfirm with the final-balance footer.
        if (fromPresell.equals("earnest")) {
            requestData(255, goodsIds);
        } else if (fromPresell.equals("final")) {
            requestData(257, goodsIds);
        } else {
            requestData(56, goodsIds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderPresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        goodsIds = intent.getStringExtra("ids");
        fromPresell = intent.getStringExtra("form_presell");
        if (fromPresell == null) {
            fromPresell = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 合计各店铺的运费, 当前选中的配送方式写入对应店铺
     */
    public double getFreightTotal() {
        // The write-back happens on every call, so this is where a popup choice gets stored.
        // Example: freights [8, 0], selectedIndex 1 and a selectedFlow price of "12" become [8,
        // 12], and the method returns 20. freights must already be sized by showOrderConfirm, and
        // Double.valueOf throws if the price is not numeric.
        double freightPrice = 0;
        if (selectedFlow != null) {
            freights[selectedIndex] = add(0, Double.valueOf(selectedFlow.getPrice()), 2);
        }
        for (int i = 0; i < freights.length; i++) {
            freightPrice = add(freightPrice, freights[i], 2);
        }
        return freightPrice;
    }

    /**
     * Binds every view and builds the popups once. The response and click handlers rely on fields
     * created here, such as couponPopup, deliveryMethodPopup, logisticsCompanyPopup and
     * exitDialog, which is why onCreate calls this before loadOrder.
     */
    private void initViews() {
        orderRv = (RecyclerView) findViewById(R.id.confirm_order_rv);
        orderRv.setLayoutManager(new MyLinearLayoutManager(this));
        orderAdapter = new CheckGoodsAdapter(this);
        orderRv.setAdapter(orderAdapter);
        orderAdapter.setClickListener(this);
        orderAdapter.setSaleType(fromPresell);
        confirmOrderBottomRl = findViewById(R.id.confirm_order_bottom_rl);
        orderContentLl = (LinearLayout) findViewById(R.id.order_content_ll);
        consigneeNameTv = (TextView) findViewById(R.id.consignee_name_tv);
        consigneePhoneTv = (TextView) findViewById(R.id.consignee_phone_tv);
        consigneeIv = (ImageView) findViewById(R.id.consignee_iv);
        consigneeAddressTv = (TextView) findViewById(R.id.consignee_address_tv);
        addressChangedRl = (RelativeLayout) findViewById(R.id.address_changed_rl);
        addressChangedRl.setOnClickListener(this);
        commodityTotalPriceTv = (TextView) findViewById(R.id.commodity_total_price_tv);
        logisticsTotalPriceTv = (TextView) findViewById(R.id.logistics_total_price_tv);
        discountsPriceTv = (TextView) findViewById(R.id.discounts_price_tv);
        contentView = (ScrollView) findViewById(R.id.content_view);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        paymentTv = (TextView) findViewById(R.id.confirm_order_payment_tv);
        paymentTv.setOnClickListener(this);
        // In final mode the pay button is relabelled to pay the balance.
        if (fromPresell.equals("final")) {
            paymentTv.setText("支付尾款");
        }
        expressCostRegulationTv = (TextView) findViewById(R.id.express_cost_regulation_tv);
        expressCostRegulationTv.setOnClickListener(this);
        discountHelper = new QuicksAdapter(this);
        // 商品详情底部
        normalFootView = findViewById(R.id.normal_foot_view); // 通用的脚部
        discountCouponContainer = (RelativeLayout) findViewById(R.id.discount_coupon_container); // 优惠券
        discountCouponContainer.setOnClickListener(this);
        discountCouponTitleTv = (TextView) findViewById(R.id.discount_coupon_title_tv);
        discountCouponPriceTv = (TextView) findViewById(R.id.discount_coupon_price_tv);
        vipDiscountContainer = (RelativeLayout) findViewById(R.id.vip_discount_container); // VIP折扣
        vipDiscountTv = (TextView) findViewById(R.id.vip_discount_tv);
        vipDiscountTitleTv = (TextView) findViewById(R.id.vip_discount_title_tv);
        normalFootDiscountView = (LinearLayout) findViewById(R.id.normal_foot_discount_view);
        // 优惠券
        finalDiscountCouponContainer = (RelativeLayout) findViewById(R.id.final_discount_coupon_container); // 优惠券
        finalDiscountCouponContainer.setOnClickListener(this);
        finalDiscountCouponTitleTv = (TextView) findViewById(R.id.final_discount_coupon_title_tv);
        finalDiscountCouponPriceTv = (TextView) findViewById(R.id.final_discount_coupon_price_tv);

        presellContainer = findViewById(R.id.presell_container);
        presellConfirmTv = (TextView) findViewById(R.id.presell_confirm_order_tv);
        storeNameTv = (TextView) findViewById(R.id.store_name_tv);
        goodsImageView = (ImageView) findViewById(R.id.iv);
        goodsNameTv = (TextView) findViewById(R.id.name);
        goodsSpecTv = (TextView) findViewById(R.id.spec);
        priceTv = (TextView) findViewById(R.id.price);
        presellCountView = (AmmountView) findViewById(R.id.presell_count_view);
        presellCountView.setAmmountClickListener(this);
        earnestPriceTv = (TextView) findViewById(R.id.earnest_price_tv);
        finalPriceTv = (TextView) findViewById(R.id.final_price_tv);
        // 尾款的脚部
        presellFinalFootView = findViewById(R.id.presell_final_foot_view);
        commodityEarnestPriceTv = (TextView) findViewById(R.id.commodity_total_earnest_price_tv);
        commodityFinalPriceTv = (TextView) findViewById(R.id.commodity_total_final_price_tv);
        freightTv = (TextView) findViewById(R.id.freight_tv);
        discountPriceTv = (TextView) findViewById(R.id.discount_price_tv);
        presellFinalFootDiscountView = (LinearLayout) findViewById(R.id.presell_final_foot_discount_view);
        presellVipDiscountContainer = (RelativeLayout) findViewById(R.id.presell_vip_discount_container);
        presellVipDiscountTitleTv = (TextView) findViewById(R.id.presell_vip_discount_title_tv);
        presellVipDiscountTv = (TextView) findViewById(R.id.presell_vip_discount_tv);

        samplePopup = new SamplePopup(this);
        samplePopup.setOnConfirmListener(new ConfirmOrderPopup.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // The index points into the sample list of the shop at selectedBrandIndex,
                // including the "no discount" entry that showOrderConfirm appended.
                CheckGoodsBean bean = checkGoodsList.get(selectedBrandIndex);
                List<CheckGoodsBean.SampleBean> sample = bean.getSample();
                selectedSample = sample.get(index);
                samplePopup.selectItem(index);
            }

            @Override
            public void onConfirm() {
                // After the row redraws, payOrders is fetched again so it reflects the new sample
                // before prices are recomputed.
                orderAdapter.notifyItemChanged(selectedBrandIndex);
                payOrders = orderAdapter.getPayOrders();
                refreshPrices();
            }
        });
        deliveryMethodPopup = new ConfirmOrderPopup(this);
        deliveryMethodPopup.setTitle("配送方式");
        deliveryMethodPopup.setDismissListener(new BasePopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismissed() {

            }
        });
        deliveryMethodPopup.setOnItemSelectListener(new ConfirmOrderPopup.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // The index points into the delivery methods of the shop at selectedIndex, which
                // is the same list the popup was filled with in onItemClick or a submit method.
                CheckGoodsBean checkGoodsBean = checkGoodsList.get(selectedIndex);
                List<ConfirmOrderPopBean> flowsMethos = checkGoodsBean.getFlowsMethos();
                selectedFlow = flowsMethos.get(index);
                deliveryMethodPopup.selectItem(index);
            }

            @Override
            public void onConfirm() {
                orderAdapter.notifyItemChanged(selectedIndex);
                refreshPrices();
                payOrders = orderAdapter.getPayOrders();
                // A chosen method with a non-empty type completes the choice. A null or empty type
                // chains into the logistics company popup for the same shop, with the
                // restore-alpha flag off on the first popup and on for the second.
                boolean hasDeliveryType = deliveryMethodPopup.getSelectedItem().getType() != null
                        && !"".equals(deliveryMethodPopup.getSelectedItem().getType());
                if (hasDeliveryType) {
                    deliveryMethodPopup.setRestoreAlphaOnDismiss(true);
                } else {
                    // 未选具体配送类型时, 继续选择物流公司
                    deliveryMethodPopup.setRestoreAlphaOnDismiss(false);
                    logisticsCompanyPopup.setData(orderAdapter.getFlows(selectedIndex));
                    logisticsCompanyPopup.showPopup(expressCostRegulationTv);
                    logisticsCompanyPopup.setRestoreAlphaOnDismiss(true);
                }
            }
        });
        logisticsCompanyPopup = new LogisticsPopup(this);
        logisticsCompanyPopup.setOnItemSelectListener(new ConfirmOrderPopup.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // The choice applies at once: selectedFlow is taken from this shop's flows list,
                // and the row, prices and payOrders are updated without a separate confirm step.
                logisticsCompanyPopup.selectItem(-1);
                logisticsCompanyPopup.selectItem(index);
                CheckGoodsBean checkGoodsBean = checkGoodsList.get(selectedIndex);
                List<ConfirmOrderPopBean> flows = checkGoodsBean.getFlows();
                selectedFlow = flows.get(index);
                orderAdapter.notifyItemChanged(selectedIndex);
                refreshPrices();
                payOrders = orderAdapter.getPayOrders();
            }

            @Override
            public void onConfirm() {
                // The confirm button opens CompileLogisticsActivity with request code 16 and the
                // "FORM_CONFIRM_ORDER" flag. onActivityResult here only acts on request 1.
                Intent intent = new Intent(ConfirmOrderActivity.this, CompileLogisticsActivity.class);
                intent.putExtra("FORM_CONFIRM_ORDER", true);
                startActivityForResult(intent, 16);
            }
        });
        // 商品详情
        goodsPopup = new CommodityPopup(this);
        // 创建离开页面的对话框
        exitDialog = new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage("确认离开?").setConfirmText("我再想想")
                .setCancelText("下次再买").setCancelListener(new SimpleCallback() {

                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
        couponPopup = new CouponSelectPopup(this);
        couponPopup.setConfirmListener(this);
        // When the stored "is_bc" value is not 1, both VIP discount rows are hidden, even though
        // showOrderConfirm still sets their text.
        if (prefs.getInt("is_bc") != 1) {
            vipDiscountContainer.setVisibility(View.GONE);
            presellVipDiscountContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    @Override
    public void goBack(View view) {
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_changed_rl:
                changeAddress();
                break;
            case R.id.confirm_order_payment_tv:
                // Earnest mode asks the user to accept a non-refundable deposit notice before
                // calling submitEarnest. Final and normal modes validate and submit right away.
                if (fromPresell.equals("earnest")) {
                    new ConfirmTipPopup.ConfirmTipBuilder(this)
                            .setMessage("预售商品,定金不退哦!")
                            .setConfirmText("同意并下单")
                            .setCancelText("我在想想")
                            .setConfirmListener(new SimpleCallback() {

                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    submitEarnest();
                                }
                            }).show();
                } else if (fromPresell.equals("final")) {
                    submitFinal();
                } else {
                    submitNormal();
                }
                break;
            case R.id.final_discount_coupon_container:
            case R.id.discount_coupon_container:
                // With no brand ids, every usable coupon is enabled. Otherwise the first brand pass
                // clears the flag on every other coupon, and each pass disables the coupons that
                // belong to its brand and whose region is "0".
                List<String> brandIds = orderAdapter.getBrandIds();
                if (brandIds.size() == 0) {
                    List<CheckGoodsBean.CouponListBean> all = couponBean.getUse();
                    for (int i = 0; i < all.size(); i++) {
                        CheckGoodsBean.CouponListBean coupon = all.get(i);
                        coupon.setNoUse(false);
                    }
                } else {
                    // Example: brand ids [A, B] and a shop B coupon with region "0": the A pass
                    // clears its flag and the B pass sets it, so it ends disabled. A shop B coupon
                    // with region "1" ends enabled.
                    for (int i = 0; i < brandIds.size(); i++) {
                        String brandId = brandIds.get(i);
                        List<CheckGoodsBean.CouponListBean> all = couponBean.getUse();
                        for (int j = 0; j < all.size(); j++) {
                            CheckGoodsBean.CouponListBean bean = all.get(j);
                            String bid = bean.getBid();
                            /**
                             * 该店铺的优惠券不能与补贴金一起使用时置为不可用
                             * 否则,允许选择
                             */
                            if (bid.equals(brandId) && bean.getRegion().equals("0")) {
                                bean.setNoUse(true);
                            } else if (i == 0) {
                                bean.setNoUse(false);
                            }
                        }
                    }
                }
                // The popup is shown only after the flags are updated, so it opens with the
                // current enabled state.
                couponPopup.showPopup(v);
                break;
        }
    }

    /**
     * 提交 尾款
     */
    private void submitFinal() {
        // Walks the messages and copies each one into payOrders at the same index. The first shop
        // with a null, "null" or empty tid or type stops the submit, reopens that shop's
        // delivery-method popup and hides the loading indicator; messages already copied stay on
        // payOrders. Only when every shop passes are coupons attached and request 260 sent.
        List<String> messages = orderAdapter.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            PayOrderBean item = payOrders.get(i);
            item.setMessage(messages.get(i));
            if (item.getTid() == null || item.getType() == null ||
                    "null".equals(item.getTid()) || "null".equals(item.getType()) ||
                    "".equals(item.getTid()) || "".equals(item.getType())) {
                selectedIndex = i;
                selectedFlow = null;
                deliveryMethodPopup.setData(orderAdapter.getFlowsMethos(i));
                deliveryMethodPopup.showPopup(normalFootView);
                Toast.makeText(MyApp.appContext, "请选择物流公司", Toast.LENGTH_SHORT).show();
                hideLoading();
                return;
            }
        }
        applyCoupons();
        requestData(260, addressId, checkGoodsList, payOrders);
    }

    /**
     * 提交 定金单
     */
    private void submitEarnest() {
        // Sends only the address id and the goods id; the stepper's count is not part of this
        // request.
        String goodsId = presellBean.getGoods().getId();
        requestData(256, addressId, goodsId);
    }

    private void submitNormal() {
        // Same validation as submitFinal; only the request tag 146 differs.
        List<String> messages = orderAdapter.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            PayOrderBean item = payOrders.get(i);
            item.setMessage(messages.get(i));
            if (item.getTid() == null || item.getType() == null ||
                    "null".equals(item.getTid()) || "null".equals(item.getType()) ||
                    "".equals(item.getTid()) || "".equals(item.getType())) {
                selectedIndex = i;
                selectedFlow = null;
                deliveryMethodPopup.setData(orderAdapter.getFlowsMethos(i));
                deliveryMethodPopup.showPopup(normalFootView);
                Toast.makeText(MyApp.appContext, "请选择物流公司", Toast.LENGTH_SHORT).show();
                hideLoading();
                return;
            }
        }
        applyCoupons();
        requestData(146, addressId, checkGoodsList, payOrders);
    }

    /**
     * For each selected usable coupon, sets its id on the payOrder of every shop whose brand id
     * matches. When two selected coupons share a brand, the later one in the list overwrites the
     * earlier.
     */
    private void applyCoupons() {
        List<CheckGoodsBean.CouponListBean> allCoupon = couponBean.getUse();
        for (int i = 0; i < allCoupon.size(); i++) {
            CheckGoodsBean.CouponListBean bean = allCoupon.get(i);
            if (bean.isSelected()) {
                for (int j = 0; j < checkGoodsList.size(); j++) {
                    CheckGoodsBean checkGoodsBean = checkGoodsList.get(j);
                    if (bean.getBid().equals(checkGoodsBean.getBrand_id())) {
                        payOrders.get(j).setCoupon(bean.getId());
                    }
                }
            }
        }
    }

    public void changeAddress() {
        // The list is sent under "changed_data", and the result comes back with request code 1.
        Intent intent = new Intent(this, ChangedAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("changed_data", (Serializable) addresses);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 1 is handled. A null address in the result finishes this
        // screen. A non-null one replaces the consignee rows and addressId, and needSelectAddress
        // is set back to true.
        if (resultCode == 1 && requestCode == 1) {
            AddressBean bean = (AddressBean) data.getSerializableExtra("changed_data");
            if (bean != null) {
                consigneeNameTv.setText(bean.getConsignee());
                consigneePhoneTv.setText(bean.getMobile());
                consigneeAddressTv.setText(bean.getRegion());
                addressId = bean.getId();
                needSelectAddress = true;
            } else {
                finish();
            }
        }
    }

    private void showCashier(PayBean bean) {
        // The cashier receives the total exactly as displayed, currency sign included, so the
        // label format set by the price methods reaches it.
        CashierDeskActivity.start(this, bean, totalPriceTv.getText().toString());
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Dispatches row clicks by the clicked view's id, with position being the shop row.
        switch (view.getId()) {
            case R.id.goods_rv:
                List<CheckGoodsBean.GoodsBean> result = checkGoodsList.get(position).getGoods();
                goodsPopup.setData(result);
                goodsPopup.showPopup(view);
                break;
            case R.id.discount_price_rl:
                // Returns with a toast and opens no popup when any already selected coupon belongs
                // to this shop and has region "0".
                ArrayList<CheckGoodsBean.CouponListBean> list = couponPopup.getSelectedCoupons();
                for (int i = 0; i < list.size(); i++) {
                    CheckGoodsBean.CouponListBean couponListBean = list.get(i);
                    String brandId = checkGoodsList.get(position).getBrand_id();
                    /**
                     * 已选的该店铺优惠券不能与补贴金一起使用
                     */
                    if (couponListBean.getBid().equals(brandId)
                            && couponListBean.getRegion().equals("0")) {

                        Toast.makeText(this, "当前选择的优惠券不能与补贴金一起使用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                selectedBrandIndex = position;
                CheckGoodsBean bean = checkGoodsList.get(position);
                List<CheckGoodsBean.SampleBean> sampleList = bean.getSample();
                samplePopup.setSampleList(sampleList);
                samplePopup.show(view);
                break;
            case R.id.delivery_method_rl:
                // selectedFlow is reset so this shop's freight slot is written only after a new
                // choice.
                selectedIndex = position;
                selectedFlow = null;
                deliveryMethodPopup.setData(orderAdapter.getFlowsMethos(position));
                deliveryMethodPopup.showPopup(view);
                break;
            case R.id.logistics_company_rl:
                selectedIndex = position;
                selectedFlow = null;
                logisticsCompanyPopup.setData(orderAdapter.getFlows(position));
                logisticsCompanyPopup.showPopup(view);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(AddressList list) {
        // Replaces only the list that changeAddress passes on; the shown address and addressId are
        // unchanged.
        addresses = list.getAddresses();
    }

    @Override
    public void onReduce() {
        // Reads the stepper's amount, steps it down by one, writes it back and reprices.
        presellCount = presellCountView.getAmount();
        presellCountView.setAmount(--presellCount);
        updatePresellPrices();
    }

    @Override
    public void onAdd() {
        // Mirrors onReduce but steps the amount up by one.
        presellCount = presellCountView.getAmount();
        presellCountView.setAmount(++presellCount);
        updatePresellPrices();
    }

    private void updatePresellPrices() {
        // Example: deposit 50, final price 150 and count 3 give a deposit of 150.00, a balance of
        // 450.00 and a bottom total of 150.00. The new count is also sent as request 53 with the
        // goods id.
        earnestPriceTv.setText("¥ " + format2(multiply(
                presellGoods.getDeposit(),
                presellCount,
                2)));
        finalPriceTv.setText("¥ " + format2(multiply(
                presellGoods.getFinalPrice(),
                presellCount,
                2)));
        totalPriceTv.setText("¥ " + format2(multiply(
                "" + presellGoods.getDeposit(),
                "" + presellCount,
                2).doubleValue()));
        requestData(53, presellGoods.getId(), presellCount);
    }

    @Override
    public void onConfirm() {
        // Runs when the coupon popup is confirmed. Both the normal and final coupon rows get the
        // same text, since only one of their footers is visible. A total of exactly 0 shows the
        // "no discount chosen" label with an empty amount.
        double total = couponPopup.getTotalDiscount();
        if (total != 0) {
            finalDiscountCouponTitleTv.setText("已优惠");
            finalDiscountCouponPriceTv.setText("¥" + format2(total));
            discountCouponTitleTv.setText("已优惠");
            discountCouponPriceTv.setText("¥" + format2(total));
        } else {
            finalDiscountCouponTitleTv.setText("不选择优惠");
            finalDiscountCouponPriceTv.setText("");
            discountCouponTitleTv.setText("不选择优惠");
            discountCouponPriceTv.setText("");
        }
        refreshPrices();
    }

}
