/*
 * Confirms an app-store order. It reads the app id and buy type from its intent, requests the
 * order with code 563, then fills the address block and the price block from the reply. Apps whose
 * app_type is "1" need a delivery address, so the screen either picks one automatically or prompts
 * the user to add or choose one in other activities. Submitting asks for confirmation and sends
 * request 564 with the order id, buy type and address id. handleResponse dispatches replies by
 * request code, a 565 reply moves on to the cashier, and a FinishEvent on the EventBus closes the
 * screen.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.AddNewAddressActivity;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.CashierDeskActivity;
import com.melvira.dealer.activity.ChangedAddressActivity;
import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.appstore.ConfirmOrderBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.FinishEvent;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.AmmountView;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private TextView hintTv;
    private TextView consigneeNameTv;
    private TextView consigneePhoneTv;
    private TextView consigneeAddressTv;
    private RelativeLayout addressChangedLayout;
    private ImageView appIcon;
    private TextView appNameTv;
    private RelativeLayout goodsLayout;
    private AmmountView ammountView;
    private TextView totalPrice;
    private TextView totalPriceTv;
    private TextView submitTv;
    private RelativeLayout bottomLayout;
    private TextView priceCountTv;
    private TextView goodsCountTv;
    private TextView appPriceTv;
    private TextView appSpecTv;
    /**
     * Holds the app id from the "id" extra; it is sent with both 563 and 564.
     */
    private String orderId;
    /**
     * Decides the price text in showOrder and is sent with 564. "2" shows the real price, while
     * "3" and any other value show zero.
     */
    private String buyType = "";
    /**
     * Sent with 564 but never assigned here, so it always goes out empty.
     */
    private String remark = "";
    /**
     * Filled by showAddress, onActivityResult or submitOrder, and sent with 564.
     */
    private String addressId = "";
    private List<AddressBean> addressList;
    private ConfirmOrderBean.ApplicationBean application;
    /**
     * Cleared once the order reply holds at least one address. While it is true, showOrder prompts
     * the user to add an address.
     */
    private boolean needAddAddress = true;
    /**
     * Cleared by showAddress. If addresses exist but none was shown, showOrder prompts the user to
     * choose one.
     */
    private boolean needChooseAddress = true;
    private AddressBean selectedAddress;

    /**
     * The extras "id" and "buy_type" must match the keys read in readIntent.
     */
    public static void start(Context context, String appId, String buytype) {
        Intent intent = new Intent(context, AppConfirmOrderActivity.class);
        intent.putExtra("id", appId);
        intent.putExtra("buy_type", buytype);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_confirm_order_layout);
        initViews();
        // orderId has to be read from the intent before loadOrder sends it with request 563.
        readIntent();
        initPresenter();
        loadOrder();
        // Registered here and unregistered in onDestroy, so finishActivity receives FinishEvent
        // only while this screen exists.
        EventBus.getDefault().register(this);
    }

    /**
     * After a login redirect back to this screen, the order is requested again.
     */
    @Override
    public void onLoginRedirect(Class clazz) {
        if (clazz.equals(AppConfirmOrderActivity.class)) {
            loadOrder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadOrder() {
        // The reply arrives in handleResponse under code 563 and is passed to showOrder.
        requestData(563, orderId);
    }

    private void readIntent() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("id");
        buyType = intent.getStringExtra("buy_type");
    }

    @Override
    protected void initPresenter() {
        presenter = new AppStoreRequester(this);
        presenter.setListener(this);
    }

    private void initViews() {
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        consigneeNameTv = (TextView) findViewById(R.id.consignee_name_tv);
        consigneePhoneTv = (TextView) findViewById(R.id.consignee_phone_tv);
        consigneeAddressTv = (TextView) findViewById(R.id.consignee_address_tv);
        addressChangedLayout = (RelativeLayout) findViewById(R.id.address_changed_rl);
        addressChangedLayout.setOnClickListener(this);
        appIcon = (ImageView) findViewById(R.id.app_iv);
        appNameTv = (TextView) findViewById(R.id.app_name_tv);
        appSpecTv = (TextView) findViewById(R.id.app_spec_tv);
        appPriceTv = (TextView) findViewById(R.id.app_price_tv);
        goodsLayout = (RelativeLayout) findViewById(R.id.goods_rl);
        ammountView = (AmmountView) findViewById(R.id.ammount_view);
        // The quantity control starts with storage, minimum and amount all set to one, and nothing
        // here changes them later.
        ammountView.setGoodsStorage(1);
        ammountView.setMin(1);
        ammountView.setAmount(1);
        totalPrice = (TextView) findViewById(R.id.total_price);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        priceCountTv = (TextView) findViewById(R.id.price_count_tv);
        goodsCountTv = (TextView) findViewById(R.id.goods_count_tv);
    }

    @Override
    protected void handleResponse(int responseCode, BaseBean bean) {
        switch (responseCode) {
            case 563:
                showOrder(bean);
                break;
            case 564:
                // A reply to 564 only shows the server's message, in a tip built by the base
                // class.
                newTipBuilder(bean.getMsg());
                break;
            case 565:
                goToCashier((PayBean) bean.getResult());
                break;
        }
    }

    /**
     * Finishes this screen and posts a NavTarget naming AppDetailsActivity on the EventBus.
     */
    @Override
    public void onDismissed() {
        this.finish();
        EventBus.getDefault().post(new NavTarget(AppDetailsActivity.class));
    }

    private void goToCashier(PayBean payBean) {
        // This screen finishes right after opening the cashier, so it is no longer on the back
        // stack.
        CashierDeskActivity.start(this,payBean,true);
        finish();
    }

    private void showOrder(BaseBean<ConfirmOrderBean> bean) {
        ConfirmOrderBean result = bean.getResult();
        addressList = result.getAddress();
        // Only the first application drives the icon, title, spec and price, while the item count
        // uses the full list size.
        application = result.getApplication().get(0);
        if (application.getApp_type().equals("1")) {
            hintTv.setText("订购成功后，工作人员将在24小时内与您联系");
            addressChangedLayout.setVisibility(View.VISIBLE);
            // For example, a single address is shown directly, and with three addresses where the
            // second is marked default, the second is shown. Any non-empty list clears
            // needAddAddress even if no default was found.
            if (addressList != null && addressList.size() != 0) {
                if (addressList.size() == 1) {
                    selectedAddress = addressList.get(0);
                    showAddress(selectedAddress);
                } else {
                    // With several addresses, the first one whose is_default is "1" is shown. If
                    // none is default, nothing is selected or shown, so needChooseAddress stays
                    // true and the choose prompt follows.
                    for (int i = 0; i < addressList.size(); i++) {
                        AddressBean item = addressList.get(i);
                        if (item.getIs_default().equals("1")) {
                            selectedAddress = item;
                            showAddress(selectedAddress);
                            break;
                        }
                    }
                }
                needAddAddress = false;
            }
            // This is the add-address prompt: confirming opens AddNewAddressActivity, and
            // cancelling closes this screen.
            if (needAddAddress) {
                new ConfirmTipPopup.ConfirmTipBuilder(this)
                        .setMessage("请先添加收货地址!")
                        .setConfirmListener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                AddNewAddressActivity.startWithoutAddress(AppConfirmOrderActivity.this, true);
                            }
                        }).setCancelListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        AppConfirmOrderActivity.this.finish();
                    }
                }).showAt(new View(this));
            } else if (needChooseAddress) {
                // This is the choose-address prompt: confirming opens the address chooser, and
                // cancelling closes this screen.
                new ConfirmTipPopup.ConfirmTipBuilder(this)
                        .setMessage("请选择收货地址!")
                        .setConfirmListener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                chooseAddress();
                            }
                        })
                        .setCancelListener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                AppConfirmOrderActivity.this.finish();
                            }
                        }).show();
            }
        } else {
            hintTv.setText("订购成功后，请前往我的应用进行设置！");
            addressChangedLayout.setVisibility(View.GONE);
        }
        ImageLoader.getInstance(this).displayImage(application.getIcon() + ApiEndpoints.thumb160Suffix, appIcon);
        appNameTv.setText(application.getTitle());
        appSpecTv.setText(application.getSynopsis());
        goodsCountTv.setText("共" + result.getApplication().size() + "件商品:");
        // For example, buy type "2" with price 30, buy_number 1 and buy_unit "yr" shows "¥ 30/1yr"
        // per unit and "¥ 30" in both totals. The last branch shows try_out_time followed by days
        // instead.
        if (buyType.equals("2")) {
            appPriceTv.setText("¥ " + application.getPrice() + "/" + application.getBuy_number() + application.getBuy_unit());
            priceCountTv.setText("¥ " + application.getPrice());
            totalPriceTv.setText("¥ " + application.getPrice());
        } else if (buyType.equals("3")) {
            appPriceTv.setText("¥ 0/" + application.getBuy_number() + application.getBuy_unit());
            priceCountTv.setText("¥ 0");
            totalPriceTv.setText("¥ 0");
        } else {
            appPriceTv.setText("¥ 0/" + application.getTry_out_time() + "天");
            priceCountTv.setText("¥ 0");
            totalPriceTv.setText("¥ 0");
        }
    }

    /**
     * Hands the whole address list to ChangedAddressActivity under "changed_data" with request
     * code 1; the chosen address comes back through onActivityResult.
     */
    public void chooseAddress() {
        Intent intent = new Intent(this, ChangedAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("changed_data", (Serializable) addressList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Shows an address with name and phone labels, records its id for the submit request and marks
     * the choice as made.
     */
    private void showAddress(AddressBean item) {
        consigneeNameTv.setText("收件人:" + item.getConsignee());
        consigneePhoneTv.setText("联系电话:" + item.getMobile());
        consigneeAddressTv.setText(item.getRegion());
        addressId = item.getId();
        needChooseAddress = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1. A result that carries no address
        // closes this screen.
        if (resultCode == 1 && requestCode == 1) {
            selectedAddress = (AddressBean) data.getSerializableExtra("changed_data");
            if (selectedAddress != null) {
                consigneeNameTv.setText(selectedAddress.getConsignee());
                consigneePhoneTv.setText(selectedAddress.getMobile());
                consigneeAddressTv.setText(selectedAddress.getRegion());
                addressId = selectedAddress.getId();
                needChooseAddress = true;
            } else {
                this.finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishEvent event) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_tv:
                submitOrder();
                break;
            case R.id.address_changed_rl:
                chooseAddress();
                break;
        }
    }

    private void submitOrder() {
        // For app_type "1", the selected address, when there is one, supplies addressId.
        if (application.getApp_type().equals("1") && selectedAddress != null) {
            addressId = selectedAddress.getId();
        }
        new ConfirmTipPopup.ConfirmTipBuilder(this)
                .setMessage("订购成功后不能退款，请确认！")
                .setCancelText("我再想想")
                .setConfirmText("确定")
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        // The order is sent only here, after the user confirms, and its reply
                        // comes back under 564.
                        requestData(564, orderId, buyType, addressId, remark);
                    }
                }).show();
    }
}
