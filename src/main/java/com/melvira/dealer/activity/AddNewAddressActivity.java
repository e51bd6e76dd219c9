/*
 * Creates or edits a delivery address. On start the region ids come from saved preferences; in
 * edit mode request 98 loads the stored address, and showAddress fills the form, finding the
 * province, city and area names by walking RegionManager's parallel id and name lists at the same
 * indexes. The region row opens a picker of the areas in the current province and city, and
 * picking only changes areaId. The top bar's right action checks the form and sends request 3,
 * whose answer shows a tip and posts NavTarget events for the address list and both order
 * confirmation screens. When opened with "not_address" set, leaving posts a FinishEvent.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.appstore.AppConfirmOrderActivity;
import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.bean.AddressDetailsBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.NewIdJsonBean;
import com.melvira.dealer.bean.NewJsonBean;
import com.melvira.dealer.controller.AddressController2;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.model.FinishEvent;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.RegexUtils;
import com.melvira.dealer.utils.RegionManager;
import com.melvira.dealer.view.CompileEditText;
import com.melvira.dealer.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// New, edit, select receiving address interface
public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener, TopBarView.TopBarRightClickListener {

    private CompileEditText nameEdt;
    private CompileEditText phoneEdt;
    private TextView regionTv;
    private CompileEditText detailEdt;
    private RelativeLayout regionLayout;
    private CompileEditText telEdt;
    private CompileEditText emailEdt;
    private TopBarView topBar;
    private ImageView defaultCheckIv;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String provinceName;
    private String cityName;
    private String areaName;
    /**
     * idJsonBeans and jsonBeans are parallel lists, where index i names the same province in both;
     * cityIds/cityNames and areaIds/areaNames are nested the same way by province, city and area
     * index, and showAddress depends on this alignment.
     */
    private ArrayList<NewIdJsonBean> idJsonBeans;
    private ArrayList<NewJsonBean> jsonBeans;
    /**
     * Empty for a new address; showAddress replaces it with the loaded id, and the save request
     * sends whichever value it holds.
     */
    private String addressId = "";
    private TextView regionText;
    private RegionManager cityData;
    /**
     * Read from the "not_address" extra in initData; when true, both back paths post a
     * FinishEvent.
     */
    private boolean notAddress;
    private ArrayList<ArrayList<String>> cityIds;
    private ArrayList<ArrayList<ArrayList<String>>> areaIds;
    private ArrayList<ArrayList<String>> cityNames;
    private ArrayList<ArrayList<ArrayList<String>>> areaNames;
    // 缓存当前区id
    private ArrayList<String> currentAreaIds;
    // 缓存当前区名
    private ArrayList<String> currentAreaNames;

    /**
     * not_address makes both back paths hand a FinishEvent to EventBus before finishing.
     */
    public static void startWithoutAddress(Context context, boolean isToConfirmOrder) {
        Intent intent = new Intent(context, AddNewAddressActivity.class);
        intent.putExtra("not_address", isToConfirmOrder);
        context.startActivity(intent);
    }

    /**
     * No address extra is added here, so initData builds an empty one and request 98 goes out with
     * an empty id.
     */
    public static void startInEditMode(Context context, boolean isEdit) {
        Intent intent = new Intent(context, AddNewAddressActivity.class);
        intent.putExtra("is_edit", isEdit);
        context.startActivity(intent);
    }

    /**
     * Request 98 is sent with this address's id, but the form is filled from the server answer,
     * not from this object.
     */
    public static void startEditAddress(Context context, AddressBean address, boolean isEdit) {
        Intent intent = new Intent(context, AddNewAddressActivity.class);
        intent.putExtra("EDITOR_ADDRESS", address);
        intent.putExtra("is_edit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);

        initViews();
        initPresenter();
        initData();
    }

    @Override
    public void onBackPressed() {
        if (notAddress) {
            EventBus.getDefault().post(new FinishEvent());
        }
        finish();
    }

    @Override
    public void goBack(View view) {
        if (notAddress) {
            EventBus.getDefault().post(new FinishEvent());
        }
        finish();
    }

    private void initData() {
        Intent intent = getIntent();
        boolean isEdit = intent.getBooleanExtra("is_edit", false);
        notAddress = intent.getBooleanExtra("not_address", false);
        // Outside edit mode nothing is requested: the fields start empty and the region ids keep
        // the values read from preferences in initViews.
        if (isEdit) {
            AddressBean address = (AddressBean) intent.getSerializableExtra("EDITOR_ADDRESS");
            // A missing extra is replaced by an address with an empty id, so request 98 is still
            // sent.
            if (address == null) {
                address = new AddressBean();
                address.setId("");
            }
            requestData(98, address.getId());
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new AddressController2(this);
        presenter.setListener(this);
    }

    private void initViews() {
        regionText = (TextView) findViewById(R.id.region_tv);
        defaultCheckIv = (ImageView) findViewById(R.id.set_is_default_iv);
        defaultCheckIv.setOnClickListener(this);
        topBar = (TopBarView) findViewById(R.id.add_address_topbar);
        topBar.setOnTopBarRightClickListener(this);
        nameEdt = (CompileEditText) findViewById(R.id.new_address_name_edt);
        phoneEdt = (CompileEditText) findViewById(R.id.new_address_phone_edt);
        // Phone and tel fields take number input only; mobile is also checked with RegexUtils on
        // save.
        phoneEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        regionTv = (TextView) findViewById(R.id.new_address_region_edt);
        detailEdt = (CompileEditText) findViewById(R.id.new_address_detail_address_edt);
        regionLayout = (RelativeLayout) findViewById(R.id.address_select_region);
        regionLayout.setOnClickListener(this);
        telEdt = (CompileEditText) findViewById(R.id.new_address_tel_edt);
        telEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        emailEdt = (CompileEditText) findViewById(R.id.new_address_email_edt);

        cityData = RegionManager.getInstance();
        jsonBeans = cityData.getProvinces();
        idJsonBeans = cityData.getIdProvinces();

        cityNames = cityData.getCityNames();
        cityIds = cityData.getCityIds();
        areaNames = cityData.getAreaNames();
        areaIds = cityData.getAreaIds();
        // The saved ids are the defaults for a new address. regionText shows the province name
        // joined straight to the city name, with no separator.
        provinceId = prefs.getString("province_id");
        cityId = prefs.getString("city_id");
        areaId = prefs.getString("area_id");
        regionText.setText(cityData.getProvinceName(provinceId) +
                cityData.getCityName(cityId));
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        switch (requestCode) {
            case 98:
                showAddress(response);
                break;
            case 3:
                newTipBuilder(response.getMsg());
                // Three NavTarget events are posted, naming the address manager and the two order
                // confirmation screens. This screen itself is closed in onDismissed, not here.
                EventBus.getDefault().post(new NavTarget(AddressManagerActivity.class));
                EventBus.getDefault().post(new NavTarget(ConfirmOrderActivity.class));
                EventBus.getDefault().post(new NavTarget(AppConfirmOrderActivity.class));
                break;
        }
    }

    private void showAddress(BaseBean<AddressDetailsBean> response) {
        AddressDetailsBean details = response.getResult();
        if (details != null) {
            nameEdt.setText(details.getConsignee());
            phoneEdt.setText(details.getMobile());
            addressId = details.getId();
            provinceId = details.getProvince();
            cityId = details.getCity();
            areaId = details.getArea();
            // Names are found by position: i from the province id match indexes jsonBeans and the
            // area tables, j from the city id match indexes the city name list, and k gives the
            // area name. For a province at index 2 and a city at index 5, the areas come from
            // areaIds.get(2).get(5) and areaNames.get(2).get(5). Any id that is not matched leaves
            // its name field with its earlier value.
            for (int i = 0; i < idJsonBeans.size(); i++) {
                NewIdJsonBean idJsonBean = idJsonBeans.get(i);
                if (idJsonBean.getId().equals(provinceId)) {
                    NewJsonBean jsonBean = jsonBeans.get(i);
                    provinceName = jsonBean.getName();
                    LogUtils.log("省份" + provinceName);
                    List<NewIdJsonBean.CityBean> cityIdList = idJsonBean.getCityList();
                    List<NewJsonBean.CityBean> cityNameList = jsonBean.getCityList();
                    for (int j = 0; j < cityIdList.size(); j++) {
                        if (cityIdList.get(j).getId().equals(cityId)) {
                            cityName = cityNameList.get(j).getName();
                            LogUtils.log("城市" + cityName);
                            // 循环寻找对应的区域id
                            ArrayList<String> areaIdList = areaIds.get(i).get(j);
                            ArrayList<String> areaNameList = areaNames.get(i).get(j);
                            for (int k = 0; k < areaIdList.size(); k++) {
                                if (areaIdList.get(k).equals(areaId)) {
                                    areaName = areaNameList.get(k);
                                    LogUtils.log("地区" + areaName);
                                }
                            }
                        }
                    }
                }
            }
            // regionTv shows only the area name; regionText shows province plus city from
            // RegionManager's own lookups.
            regionTv.setText(areaName);
            regionText.setText(cityData.getProvinceName(provinceId) +
                    cityData.getCityName(cityId));
            telEdt.setText(details.getTel());
            // The zipcode value is shown in emailEdt, and onTopBarRightTvClick sends that field
            // back as zipcode.
            emailEdt.setText(details.getZipcode());
            detailEdt.setText(details.getDesc());
            // The default flag is the string "1"; any other value shows the marker unselected.
            defaultCheckIv.setSelected(details.getIs_default().equals("1"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_select_region:
                showRegionPicker();
                break;
            case R.id.set_is_default_iv:
                // Toggles the marker; on save the selected state becomes "1" and the unselected
                // state "0".
                defaultCheckIv.setSelected(defaultCheckIv.isSelected() ? false : true);
                break;
        }
    }

    private void showRegionPicker() {
        hideKeyboard();
        // The indexes come from the current province and city ids, which belong to the address
        // being edited. The picker therefore lists the areas of that city.
        int provinceIndex = cityData.findProvinceIndex(provinceId);
        int cityIndex = cityData.findCityIndex(cityId);
        ArrayList<ArrayList<ArrayList<String>>> areaNames = cityData.getAreaNames();
        // Both index checks keep the get calls below within range when RegionManager cannot place
        // the province or city id; the toast is shown and no picker opens.
        if (provinceIndex >= areaNames.size() || provinceIndex < 0) {
            Toast.makeText(this, "账号审核地址异常,请联系客服!", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ArrayList<ArrayList<String>>> areaIds = cityData.getAreaIds();
        ArrayList<ArrayList<String>> currentAreaIdList = areaIds.get(provinceIndex);
        ArrayList<ArrayList<String>> currentNameList = areaNames.get(provinceIndex);
        if (cityIndex >= currentNameList.size() || cityIndex < 0) {
            Toast.makeText(this, "账号审核地址异常,请联系客服!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in fields so that the selection callback reads the same lists the picker was given.
        currentAreaIds = currentAreaIdList.get(cityIndex);
        currentAreaNames = currentNameList.get(cityIndex);
        // 城市选择器
        OptionsPickerView regionPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // setPicker gets a single list, so only option1 is used, and it indexes the names
                // and the ids together.
                String regionName = currentAreaNames.get(option1);
                areaId = currentAreaIds.get(option1);
                regionTv.setText(regionName);
            }
        }).setTitleText("城市选择")
                .setDividerColor(getResources().getColor(R.color.hintTextColor))
                .setSubmitColor(getResources().getColor(R.color.mainColor))
                .setCancelColor(getResources().getColor(R.color.mainColor))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).setLineSpacingMultiplier(4f).build();
        regionPickerView.setPicker(currentAreaNames);
        // Preselects the wheel at the index RegionManager finds for the current areaId.
        regionPickerView.setSelectOptions(cityData.findAreaIndex(areaId));
        regionPickerView.show();
    }

    private void hideKeyboard() {

        // The keyboard is hidden only when the input method is active and the focused view has a
        // window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onTopBarRightTvClick(View v) {
        // The region ids are checked first, then the trimmed name, then the mobile number; detail,
        // tel and zipcode are sent without checks.
        if (areaId == null || "".equals(areaId) ||
                cityId == null || "".equals(cityId) ||
                provinceId == null || "".equals(provinceId)) {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = nameEdt.getText().toString().trim();
        String detail = detailEdt.getText().toString();
        String is_default = defaultCheckIv.isSelected() ? "1" : "0";
        String mobile = phoneEdt.getText().toString();
        String tel = telEdt.getText().toString();
        String zipcode = emailEdt.getText().toString();
        if (name == null || "".equals(name)) {
            Toast.makeText(this, "请输入收件人名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtils.isPhoneNumber(mobile)) {
            Toast.makeText(this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Arguments for request 3 go in this order: area, city, name, detail, address id, default
        // flag, mobile, province, tel, zipcode.
        requestData(3, areaId, cityId, name,
                detail, addressId, is_default, mobile, provinceId, tel, zipcode);
    }

    @Override
    public void onDismissed() {
        finish();
    }
}
