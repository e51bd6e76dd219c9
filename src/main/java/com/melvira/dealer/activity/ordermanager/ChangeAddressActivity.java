/*
 * Lets the user edit the shipping address of one order, identified by the order number passed in
 * the launch intent. On creation it sends request 284 for the saved address, and handleResponse
 * passes the result to showAddress, which fills the form and sets addressBean and areaCode.
 * Tapping the area row opens a single-column picker limited to the areas of the saved province and
 * city, and a pick overwrites areaCode. Save sends request 286 with the form text and areaCode.
 * Once the success tip is dismissed, the screen closes and posts a NavTarget naming the order
 * details screen on the default EventBus.
 */
package com.melvira.dealer.activity.ordermanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ordermanager.AddressBean;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.RegionManager;
import com.melvira.dealer.view.popup.BasePopupWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 修改收货地址
 */
public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView addressTv;
    private TextView areaTv;
    private EditText descAddressEdit;
    private TextView cancelTv;
    private TextView saveTv;
    /**
     * Null until the 284 response arrives. showAreaPicker returns early while it is null, so the
     * picker cannot open before the address loads.
     */
    private AddressBean addressBean;
    private String orderSn;
    private RegionManager cityManager;
    /**
     * areaNames and areaIds are parallel lists for one city: the same position holds an area's
     * display name and its id.
     */
    private ArrayList<String> areaNames;
    private ArrayList<String> areaIds;
    /**
     * Area id sent with request 286. It starts as the saved area and changes only when an area is
     * picked.
     */
    private String areaCode;
    private RelativeLayout areaContainer;

    /**
     * The "order_sn" key must match the one readIntent reads. If the extra is missing,
     * getStringExtra returns null and both requests carry null.
     */
    public static void start(Context context, String orderSn) {
        Intent intent = new Intent(context, ChangeAddressActivity.class);
        intent.putExtra("order_sn", orderSn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address_layout);
        // Views are bound first and readIntent() must run before loadAddress(), which sends orderSn
        // with request 284; the presenter must also exist before that request.
        initViews();
        readIntent();
        initPresenter();
        loadAddress();
    }

    private void loadAddress() {
        requestData(284, orderSn);
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderManagerPresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("order_sn");
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.name_edt);
        phoneEdit = (EditText) findViewById(R.id.phone_edt);
        areaContainer = (RelativeLayout) findViewById(R.id.check_area_container);
        areaContainer.setOnClickListener(this);
        addressTv = (TextView) findViewById(R.id.address_tv);
        areaTv = (TextView) findViewById(R.id.area_tv);
        descAddressEdit = (EditText) findViewById(R.id.desc_address_edt);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
        cityManager = RegionManager.getInstance();
    }

    @Override
    protected void handleResponse(int code, BaseBean result) {
        // Codes other than 284 and 286 are ignored.
        switch (code) {
            case 284:
                //获取收货地址详情成功
                showAddress(result);
                break;
            case 286:
                //保存收货地址成功
                newTipBuilder(result.getMsg())
                        .onDismiss(new BasePopupWindow.OnPopupDismissListener() {
                            @Override
                            public void onDismissed() {
                                finish();
                                EventBus.getDefault().post(new NavTarget(OrderManagerDetailsActivity.class));
                            }
                        });
                break;
        }
    }

    private void showAddress(BaseBean<AddressBean> result) {
        addressBean = result.getResult();
        nameEdit.setText(addressBean.getConsignee());
        phoneEdit.setText(addressBean.getMobile());
        // Province and city ids are turned into names through RegionManager and joined with a
        // hyphen, so names A and B show as "A-B". The area name goes to its own view.
        addressTv.setText(cityManager.getProvinceName(addressBean.getProvince()) + "-" + cityManager.getCityName(addressBean.getCity()));
        areaTv.setText(cityManager.getAreaName(addressBean.getArea()));
        descAddressEdit.setText(addressBean.getAddress());
        // Setting areaCode from the saved address means a save without opening the picker resends
        // the existing area id.
        areaCode = addressBean.getArea();
    }

    /**
     * Lists only the areas under the saved province and city. If either index is out of range,
     * areaNames and areaIds are left unchanged.
     */
    private void showAreaPicker() {
        if (addressBean == null) {
            return;
        }
        // Both indexes come from the loaded province and city, not from an earlier pick, so the
        // area list follows the loaded address.
        int pIndex = cityManager.findProvinceIndex(addressBean.getProvince());
        int cIndex = cityManager.findCityIndex(addressBean.getCity());
        ArrayList<ArrayList<ArrayList<String>>> allArea = cityManager.getAreaNames();
        if (pIndex < allArea.size() && pIndex >= 0) {
            // getAreaIds() is nested like getAreaNames(), by province, then city, then area. One
            // index pair therefore selects the matching name list and id list, and areaIds
            // receives the id list.
            ArrayList<ArrayList<String>> allAreaIds = cityManager.getAreaIds().get(pIndex);
            ArrayList<ArrayList<String>> city = allArea.get(pIndex);
            if (cIndex < city.size() && cIndex >= 0) {
                areaIds = allAreaIds.get(cIndex);
                areaNames = city.get(cIndex);
            }
        }
        OptionsPickerView cityPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the first column is used because setPicker receives one list. Position
                // options1 selects the name and the id at the same index, e.g. position 2 shows
                // areaNames[2] and stores areaIds[2] in areaCode.
                String areaName = areaNames.get(options1);
                areaCode = areaIds.get(options1);
                areaTv.setText(areaName);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(getResources().getColor(R.color.hintTextColor))
                .setSubmitColor(getResources().getColor(R.color.mainColor))
                .setCancelColor(getResources().getColor(R.color.mainColor))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(4F)
                .build();
        cityPickerView.setPicker(areaNames);
        // Preselects the wheel at the position findAreaIndex returns for the current areaCode.
        cityPickerView.setSelectOptions(cityManager.findAreaIndex(areaCode));
        cityPickerView.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_tv://保存
                submit();
                break;
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.check_area_container:
                showAreaPicker();
                break;
        }
    }

    private void submit() {
        // Field text is read as typed and passed with areaCode in the order orderSn, consignee,
        // areaCode, address, mobile.
        String consignee = nameEdit.getText().toString();
        String mobile = phoneEdit.getText().toString();
        String address = descAddressEdit.getText().toString();
        requestData(286, orderSn, consignee, areaCode, address, mobile);
    }
}
