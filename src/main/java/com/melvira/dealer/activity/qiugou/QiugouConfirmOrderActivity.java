/*
 * Shows an order confirmation screen for one item, identified by the "id" extra, and then submits
 * the order. onCreate binds the views, reads the id, sets up an OfferApi presenter and sends
 * request 804. handleResponse passes the 804 result to showConfirmData, which fills in the
 * address, the goods and the total. The selected address id is shared state, set either by
 * showAddress or by the picker result in onActivityResult. The confirm click sends request 805
 * with the goods id, the quantity and that address id, and the 805 response opens the cashier desk
 * and closes this screen.
 */
package com.melvira.dealer.activity.qiugou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.AddNewAddressActivity;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.CashierDeskActivity;
import com.melvira.dealer.activity.ChangedAddressActivity;
import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.QiugouConfirmBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.OfferApi;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.AmmountView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;

import java.io.Serializable;
import java.util.List;

/**
 * The quantity view's minus and plus presses arrive here as onReduce and onAdd, next to ordinary
 * view clicks.
 */
public class QiugouConfirmOrderActivity extends BaseActivity implements View.OnClickListener, AmmountView.AmountChangeListener {

    private TextView consigneeNameTv, consigneePhoneTv, consigneeAddressTv;
    private TextView storeNameTv;
    private ImageView goodsImage;
    private TextView goodsNameTv, goodsTypeTv, goodsPriceTv;
    private AmmountView amountView;
    private TextView confirmTv, totalPriceTv;

    private String goodsId;
    private RelativeLayout addressChangedLayout;
    /**
     * Stays null until the 804 response arrives, and onAdd and onReduce do nothing while it is
     * null.
     */
    private QiugouConfirmBean.GoodsBean goods;
    /**
     * The address list from the 804 response, which is also handed whole to the picker screen.
     */
    private List<AddressBean> addressList;
    /**
     * Reset to true on every showAddress call and cleared only when the address list has at least
     * one entry.
     */
    private boolean noAddress;
    /**
     * Set true once the picker screen returns an address.
     */
    private boolean addressChanged;

    /**
     * While this is null or empty, the confirm click only shows a toast and does not send 805.
     */
    private String selectedAddressId;

    /**
     * The goods id travels under the "id" key, which readIntent reads back.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, QiugouConfirmOrderActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiugou_confirm_order_layout);
        bindViews();
        // The id must be read before refresh() so that the 804 request carries it.
        readIntent();
        initPresenter();
        refresh();
    }

    private void refresh() {
        // The response comes back through handleResponse with what equal to 804.
        requestData(804, goodsId);
    }

    @Override
    protected void initPresenter() {
        presenter = new OfferApi(this);
        presenter.setListener(this);

    }

    private void readIntent() {
        goodsId = getIntent().getStringExtra("id");
    }

    private void bindViews() {
        consigneeNameTv = (TextView) findViewById(R.id.consignee_name_tv);
        consigneePhoneTv = (TextView) findViewById(R.id.consignee_phone_tv);
        consigneeAddressTv = (TextView) findViewById(R.id.consignee_address_tv);
        addressChangedLayout = (RelativeLayout) findViewById(R.id.address_changed_rl);
        addressChangedLayout.setOnClickListener(this);

        storeNameTv = (TextView) findViewById(R.id.store_name_tv);
        goodsImage = (ImageView) findViewById(R.id.img_iv);
        goodsNameTv = (TextView) findViewById(R.id.name_tv);
        goodsTypeTv = (TextView) findViewById(R.id.type_tv);
        goodsPriceTv = (TextView) findViewById(R.id.price_tv);
        amountView = (AmmountView) findViewById(R.id.ammount_view);
        amountView.setAmmountClickListener(this);

        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        confirmTv.setOnClickListener(this);
    }

    @Override
    protected void handleResponse(int what, BaseBean body) {
        // Response codes that are not listed here are ignored.
        switch (what) {
            case 804:
                showConfirmData(body);
                break;
            case 805:
                onPaid((PayBean) body.getResult());
                break;
        }
    }

    private void onPaid(PayBean payBean) {
        // The total is passed as the text currently shown, "¥" prefix included, so it matches the
        // last quantity the user set.
        CashierDeskActivity.start(this, payBean, totalPriceTv.getText().toString());
        // finish() takes this screen off the back stack, so going back from the cashier desk skips
        // it.
        finish();
    }

    private void showConfirmData(BaseBean<QiugouConfirmBean> body) {
        QiugouConfirmBean result = body.getResult();
        // The address is shown before the goods fields are read.
        addressList = result.getAddress();
        showAddress();
        goods = result.getGoods();
        storeNameTv.setText(goods.getBrand());
        ImageLoader.getInstance(this).displayImage(goods.getImg() + ApiEndpoints.thumb240Suffix, goodsImage);
        goodsNameTv.setText(goods.getTitle());
        goodsTypeTv.setText("规格：" + goods.getSpec());
        // Parsing the price with Double.valueOf throws NumberFormatException if the server sends a
        // non-numeric price.
        goodsPriceTv.setText("¥" + BigDecimalUtils.format2(Double.valueOf(goods.getPrice())));
        // The starting quantity comes from the server's number, and the minimum is then set to 1.
        amountView.setAmount(Integer.valueOf(goods.getNumber()));
        amountView.setMin(1);
        // The first total uses the server's number and price strings, e.g. "3" times "12.5" gives
        // 37.5 before formatting.
        showTotal(goods.getNumber(), goods.getPrice());
    }

    private void showTotal(String number, String price) {
        String total = BigDecimalUtils.format2(BigDecimalUtils.multiply(number, price, 2).doubleValue());
        SpannableString spannableString = new SpannableString("¥" + total);
        // Only index 0 to 1, the "¥" sign, gets the 13dp absolute size, and the digits keep the
        // view's own text size.
        spannableString.setSpan(new AbsoluteSizeSpan(StatusBarUtils.dpToPx(this, 13.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceTv.setText(spannableString);
    }

    // 刚进入，显示默认地址
    private void showAddress() {

        noAddress = true;
        if (addressList != null && addressList.size() != 0) {
            // A single address is used whether or not it is flagged as the default.
            if (addressList.size() == 1) {
                AddressBean addressBean = addressList.get(0);
                consigneeNameTv.setText(addressBean.getConsignee());
                consigneePhoneTv.setText(addressBean.getMobile());
                consigneeAddressTv.setText(addressBean.getRegion());
                selectedAddressId = addressBean.getId();
                addressChanged = false;
            } else {
                // The loop does not break, so if several entries are flagged "1" the last one is
                // shown; if none is flagged, nothing is shown and selectedAddressId stays unset.
                for (int i = 0; i < addressList.size(); i++) {
                    AddressBean addressBean = addressList.get(i);
                    if (addressBean.getIs_default().equals("1")) {
                        consigneeNameTv.setText(addressBean.getConsignee());
                        consigneePhoneTv.setText(addressBean.getMobile());
                        consigneeAddressTv.setText(addressBean.getRegion());
                        selectedAddressId = addressBean.getId();
                        addressChanged = false;
                    }
                }
            }
            // A non-empty list counts as having an address even when no default matched.
            noAddress = false;
        }

        if (noAddress) {
            // Confirming opens the add-address screen, and cancelling closes this order screen.
            new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage("请先添加收货地址!").
                    setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            AddNewAddressActivity.startWithoutAddress(QiugouConfirmOrderActivity.this, true);
                        }
                    }).setCancelListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }).showAt(new View(this));
        } else if (addressChanged) {
            // Reached only when addressChanged was already true on entry and no branch above set
            // it back to false; confirming opens the picker.
            new ConfirmTipPopup.ConfirmTipBuilder(this).setMessage("请选择收货地址!").
                    setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            pickAddress();
                        }
                    }).setCancelListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    finish();
                }
            }).show();

        }
    }

    public void pickAddress() {
        Intent intent = new Intent(this, ChangedAddressActivity.class);
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the list type built from the response has to
        // implement it, otherwise a ClassCastException is thrown.
        bundle.putSerializable("changed_data", (Serializable) addressList);
        intent.putExtras(bundle);
        // Request code 1 matches the inner switch in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 1 is handled, so other results, such as a cancelled
        // picker, keep the current address.
        switch (resultCode) {
            case 1:
                switch (requestCode) {
                    case 1:
                        // data is assumed to be non-null whenever the result code is 1.
                        AddressBean addressBean = (AddressBean) data.getSerializableExtra("changed_data");
                        if (addressBean != null) {
                            consigneeNameTv.setText(addressBean.getConsignee());
                            consigneePhoneTv.setText(addressBean.getMobile());
                            consigneeAddressTv.setText(addressBean.getRegion());
                            selectedAddressId = addressBean.getId();
                            addressChanged = true;
                        } else {
                            // A result of code 1 that carries no address closes the whole order
                            // screen.
                            finish();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_tv: {
                if (TextUtils.isEmpty(selectedAddressId)) {
                    Toast.makeText(this, "请选择收货地址！", Toast.LENGTH_SHORT).show();
                } else {
                    // The quantity is sent as a decimal string, taken from the view at the moment
                    // of the click.
                    requestData(805, goodsId, amountView.getAmount() + "", selectedAddressId);
                }
            }
            break;
            case R.id.address_changed_rl: {
                pickAddress();
            }
            break;
            default: {
            }
        }
    }

    @Override
    public void onReduce() {
        // Presses that arrive before the 804 response are ignored.
        if (goods == null) {
            return;
        }
        amountView.setAmount(amountView.getAmount() - 1);
        // The amount is read back after it is set, so the total follows whatever value the view
        // now holds.
        showTotal(amountView.getAmount() + "", goods.getPrice());
    }

    @Override
    public void onAdd() {
        if (goods == null) {
            return;
        }
        amountView.setAmount(amountView.getAmount() + 1);
        showTotal(amountView.getAmount() + "", goods.getPrice());
    }
}
