/*
 * Collects a dealer's profile for review: store name, contact name, yearly sales, a street
 * address, a province/city/district choice and six photos. Each photo comes back from a picker
 * activity, is compressed on a background thread, and is handed to the main thread through a
 * Handler. It is then uploaded under a code whose reply stores the returned server path in a
 * matching field. The audit status passed at start decides which fields are editable and whether
 * request 137 loads the saved profile into the form. submit and resubmit validate and then send
 * request 32, whose reply opens WaitAuditActivity and finishes.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationBean;
import com.melvira.dealer.bean.NewIdJsonBean;
import com.melvira.dealer.bean.NewJsonBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.RegisterFindDatasBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.InformationApi;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.RegionManager;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CompleteInformationItemVIew;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.NotPassTipDialog;
import com.zenvidex.imlib.util.ImageCompressor;
import com.zenvidex.imlib.util.TaskExecutor;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 完善经销商资料
 *
 */
public class CompleteInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each File is set when the picker returns that photo; submit only tests it for null to know a
     * photo was chosen.
     */
    private File licenseFile;       //营业执照上传
    private File storeImgFile;      //门头图片上传
    private File idCardFile;        //身份证上传
    private File storeInsideFile;   //店内图上传
    private File businessCardFile;  //名片上传
    private File qrCodeFile;        //二维码上传

    /**
     * Each path is filled by handlePictureResult from the upload reply; request 32 sends these
     * strings, not the files.
     */
    private String licensePath;     //营业执照图片上传后返回的URL
    private String storeImgPath;    //门店图片上传后返回的URL
    private String idCardPath;      //身份证上传后返回的URL
    private String storeInsidePath; //店内图上传后返回的URL
    private String businessCardPath;//名片图上传后返回的URL
    private String qrCodePath;      //二维码上传后返回的URL
    private ImageView licenseIv;    //营业执照
    private ImageView storeImgIv;   //门头图
    private ImageView idCardIv;     //身份证图片
    private ImageView storeInsideIv;//店内图
    private ImageView businessCardIv;//名片图
    private ImageView qrCodeIv;     //二维码
    private TextView addressTv;
    private TopBarView topBar;
    private EditText addressEdt;    //详细地址
    private CompleteInformationItemVIew companyNameItem;    //实体店名称
    private CompleteInformationItemVIew contactNameItem;    //真实姓名
    private CompleteInformationItemVIew yearSaleItem;       //年销售额
    private TextView auditTv;
    private String yearSale;        //年销售
    /**
     * Read from prefs in initData and removed from prefs in onDestroy.
     */
    private String token;           //登录时保存的token
    /**
     * These hold region ids taken from the id lists, not display names; submit and resubmit treat
     * an empty value as no region picked.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String companyName;     //实体店名称
    private String shopAddress;     //店铺详细地址
    /**
     * From the start extra; applyAuditStatus branches on it, and resubmit sends it as submitType.
     */
    private String auditStatus;     //审核状态类型
    /**
     * Set to "0" by submit and to auditStatus by resubmit just before request 32.
     */
    private String submitType;      //提交审核的类型
    private TextView auditAgainTv;
    /**
     * Set when the request-137 reply arrives; resubmit reads its saved values as fallbacks.
     */
    private InformationBean informationBean;

    //上传图片的handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            int requestCode = msg.what;
            requestData(requestCode, file);
        }
    };

    /**
     * The name lists feed the picker and the id lists give the stored values, indexed by the same
     * positions, so each name list must match its id list in shape.
     */
    private ArrayList<NewJsonBean> provinceNameList = RegionManager.getInstance().getProvinces();
    private ArrayList<NewIdJsonBean> provinceIdList = RegionManager.getInstance().getIdProvinces();
    private ArrayList<ArrayList<String>> cityNameList = RegionManager.getInstance().getCityNames();
    private ArrayList<ArrayList<String>> cityIdList = RegionManager.getInstance().getCityIds();
    private ArrayList<ArrayList<ArrayList<String>>> districtNameList = RegionManager.getInstance().getAreaNames();
    private ArrayList<ArrayList<ArrayList<String>>> districtIdList = RegionManager.getInstance().getAreaIds();

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 292:
                showRegisterData(baseBean);
                break;
            //公司资质图像上传
            case 24:
            case 25:
            case 401:
            case 402:
            case 403:
            case 404:
                handlePictureResult(requestCode, baseBean);
                break;
            case 137:
                showInformation(baseBean);
                break;

                //提交经销商资料
            case 32:
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                // The form is locked before WaitAuditActivity opens and this screen finishes.
                setEditable(false);
                WaitAuditActivity.start(this);
                finish();
                break;

        }

    }

    /**
     * 初始化信息
     *
     * @param baseBean 请求后返回的内容
     */
    private void showRegisterData(BaseBean<RegisterFindDatasBean> baseBean) {
        RegisterFindDatasBean resultBean = baseBean.getResult();
        companyNameItem.setContentText(resultBean.getEntityName());
        yearSaleItem.setContentText(resultBean.getEntitySale());
        addressEdt.setText(resultBean.getAddress());
        // Thumbnails are loaded by appending thumb240Suffix to the returned image URL.
        Picasso.with(this).load(resultBean.getLicense_src() + ApiEndpoints.thumb240Suffix)
                .transform(new ImageLoader.ScaleToWidthTransformation(licenseIv))
                .into(licenseIv);
        Picasso.with(this).load(resultBean.getStoreImg_src() + ApiEndpoints.thumb240Suffix)
                .transform(new ImageLoader.ScaleToWidthTransformation(storeImgIv))
                .into(storeImgIv);


    }

    /**
     * 图片上传后的回调处理
     *
     * @param requestCode 请求处理码
     * @param baseBean    请求到的内容
     */
    private void handlePictureResult(int requestCode, BaseBean<PictureUploadBean> baseBean) {
        PictureUploadBean bean = baseBean.getResult();
        // Maps upload codes to fields: 24 license, 25 storefront, 401 ID card, 402 store interior,
        // 403 business card, 404 QR code; any other code is ignored.
        switch (requestCode) {
            case 24:
                licensePath = bean.getPath();
                LogUtils.log(licensePath);
                break;
            case 25:
                storeImgPath = bean.getPath();
                LogUtils.log(storeImgPath);
                break;
            case 401:
                idCardPath = bean.getPath();
                break;
            case 402:
                storeInsidePath = bean.getPath();
                break;
            case 403:
                businessCardPath = bean.getPath();
                break;
            case 404:
                qrCodePath = bean.getPath();
                break;
        }
    }

    //启动方法,跳转进此Activity
    public static void start(Context context, String token, String legacyAuditNum) {
        // initData reads the token from prefs rather than from this extra, and reads the audit
        // status from the auditLegacy extra.
        Intent intent = new Intent(context, CompleteInformationActivity.class);
        intent.putExtra(PrefKeys.token, token);
        intent.putExtra(PrefKeys.auditLegacy, legacyAuditNum);
        context.startActivity(intent);

    }

    /**
     * initData must run before initViews, because initViews calls applyAuditStatus, which reads
     * auditStatus and token. The presenter must exist before applyAuditStatus can call
     * requestData(137).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_information);
        initPresenter();
        initData();
        initViews();

    }

    /**
     * 获取保存的token和传递进来的审核状态
     */
    private void initData() {
        Intent intent = getIntent();
        token = prefs.getString(PrefKeys.token);
        auditStatus = intent.getStringExtra(PrefKeys.auditLegacy);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new InformationApi(this);
        presenter.setListener(this);


    }

    /**
     * 初始化控件的数据
     */
    private void initViews() {
        auditAgainTv = (TextView) findViewById(R.id.confirm_audit_again_tv);
        auditAgainTv.setOnClickListener(this);
        topBar = (TopBarView) findViewById(R.id.top);
        licenseIv = (ImageView) findViewById(R.id.pick_photo_iv_up);
        licenseIv.setOnClickListener(this);
        storeImgIv = (ImageView) findViewById(R.id.pick_photo_iv_down);
        storeImgIv.setOnClickListener(this);
        addressTv = (TextView) findViewById(R.id.info_address_tv);
        addressTv.setOnClickListener(this);
        findViewById(R.id.company_contacts);
        companyNameItem = (CompleteInformationItemVIew) findViewById(R.id.company_name);
        contactNameItem = (CompleteInformationItemVIew) findViewById(R.id.company_contacts);
        yearSaleItem = (CompleteInformationItemVIew) findViewById(R.id.year_saleroom);
        yearSaleItem.setNumericInput();
        idCardIv = (ImageView) findViewById(R.id.pick_photo_id_card);
        idCardIv.setOnClickListener(this);
        storeInsideIv = (ImageView) findViewById(R.id.pick_photo_dianneitu);
        storeInsideIv.setOnClickListener(this);
        businessCardIv = (ImageView) findViewById(R.id.pick_photo_mingpian);
        businessCardIv.setOnClickListener(this);
        qrCodeIv = (ImageView) findViewById(R.id.pick_photo_erweima);
        qrCodeIv.setOnClickListener(this);
        auditTv = (TextView) findViewById(R.id.confirm_audit_tv);
        auditTv.setOnClickListener(this);
        addressEdt = (EditText) findViewById(R.id.info_address_edt);
        applyAuditStatus();
    }


    /**
     * 根据不同的审核状态限制控件是否可以编辑
     */
    private void applyAuditStatus() {
        // "4" makes the form editable without loading anything. "2" makes it editable and loads
        // the saved profile. Any other value, including a missing extra, locks the form and loads
        // the profile.
        if ("4".equals(auditStatus)) {
            setEditable(true);
        } else if ("2".equals(auditStatus)) {
            setEditable(true);
            requestData(137, token);
        } else {
            setEditable(false);
            requestData(137, token);
        }
    }

    /**
     * 控件是否可以编辑
     *
     * @param editable 是否可以编辑
     */
    private void setEditable(boolean editable) {
        // Only the address, yearly-sales and store-name fields, the submit button, the region
        // picker and the license and storefront images are switched; the other controls keep their
        // state.
        setFieldFocus(addressEdt, editable);
        setFieldFocus(yearSaleItem.getEdt(), editable);
        setFieldFocus(companyNameItem.getEdt(), editable);
        auditTv.setEnabled(editable);
        addressTv.setEnabled(editable);
        licenseIv.setEnabled(editable);
        storeImgIv.setEnabled(editable);
    }

    /**
     * 控件是否可以编辑
     *
     * @param editText
     * @param editable
     */
    private void setFieldFocus(EditText editText, boolean editable) {
        // Enabling requests focus, so after setEditable(true) the store-name field, the last one
        // passed, ends up focused.
        if (editable) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        } else {
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }

    }

    @Override
    public void onClick(View view) {
        // Each image passes a picker code that onActivityResult maps to an upload code: 21793→24,
        // 21794→25, 4113→401, 4114→402, 4115→403, 4116→404.
        switch (view.getId()) {
            case R.id.pick_photo_iv_up:
                openPhotoPicker(21793);
                break;
            case R.id.pick_photo_iv_down:
                openPhotoPicker(21794);
                break;
            case R.id.pick_photo_id_card:
                openPhotoPicker(4113);
                break;
            case R.id.pick_photo_dianneitu:
                openPhotoPicker(4114);
                break;
            case R.id.pick_photo_mingpian:
                openPhotoPicker(4115);
                break;
            case R.id.pick_photo_erweima:
                openPhotoPicker(4116);
                break;
            case R.id.info_address_tv:
                showCityPicker();
                break;
            case R.id.confirm_audit_tv:
                submit();
                break;
            case R.id.confirm_audit_again_tv:
                Toast.makeText(this, "重新提交", Toast.LENGTH_SHORT).show();
                resubmit();
                break;
        }
    }

    /**
     * 重新提交审核
     */
    private void resubmit() {
        shopAddress = addressEdt.getText().toString();
        submitType = auditStatus;
        companyName = companyNameItem.getText();
        yearSale = yearSaleItem.getText();
        // If any one of the three region ids is empty, all three are taken from the loaded
        // profile, so a partial pick is never mixed with saved ids.
        if ("".equals(province) || "".equals(city) || "".equals(district)) {
            district = informationBean.getArea();
            city = informationBean.getCity();
            province = informationBean.getProvince();
        }
        // Each photo path not uploaded in this session falls back to the server path in the loaded
        // profile, so resubmitting does not require picking photos again.
        if (licensePath == null || "".equals(licensePath)) {
            licensePath = informationBean.getLicense();
        }
        if (storeImgPath == null || "".equals(storeImgPath)) {
            storeImgPath = informationBean.getStoreImg();
        }
        String contactName = contactNameItem.getText().toString();
        if (idCardPath == null || "".equals(idCardPath)) {
            idCardPath = informationBean.getLegal_person_fileImg();
        }
        if (storeInsidePath == null || "".equals(storeInsidePath)) {
            storeInsidePath = informationBean.getStore_inside_img();
        }
        if (businessCardPath == null || "".equals(businessCardPath)) {
            businessCardPath = informationBean.getBusiness_card_img();
        }
        if (qrCodePath == null || "".equals(qrCodePath)) {
            qrCodePath = informationBean.getQr_code_img();
        }
        // The first failing check shows its toast and stops; unlike submit, these checks look at
        // paths, so saved server images count as uploaded.
        if ("".equals(contactName)) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else if ("".equals(idCardPath) || idCardPath == null) {
            Toast.makeText(this, "请上传身份证图片", Toast.LENGTH_SHORT).show();
        } else if ("".equals(storeInsidePath) || storeInsidePath == null) {
            Toast.makeText(this, "请上传店内图", Toast.LENGTH_SHORT).show();
        } else if ("".equals(businessCardPath) || businessCardPath == null) {
            Toast.makeText(this, "请上传名片", Toast.LENGTH_SHORT).show();
        } else if ("".equals(qrCodePath) || qrCodePath == null) {
            Toast.makeText(this, "请上传二维码", Toast.LENGTH_SHORT).show();
        } else if ("".equals(shopAddress)) {
            Toast.makeText(this, "请输入店铺详细地址", Toast.LENGTH_SHORT).show();
        } else if ("".equals(companyName)) {
            Toast.makeText(this, "请输入实体店名称", Toast.LENGTH_SHORT).show();
        } else if ("".equals(yearSale)) {
            Toast.makeText(this, "请输入年销售额", Toast.LENGTH_SHORT).show();
        } else if ("".equals(province) || "".equals(city) || "".equals(district)) {
            Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
        } else if ("".equals(licensePath) || licensePath == null || "".equals(storeImgPath) || storeImgPath == null) {
            Toast.makeText(this, "图片上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        } else {
            // Same argument order as submit; only submitType differs between the two calls.
            requestData(32, shopAddress, district, submitType, city,
                    companyName, yearSale, licensePath, province, storeImgPath, token, contactName,
                    idCardPath, storeInsidePath, businessCardPath, qrCodePath);

        }


    }

    /**
     * 提交审核
     */
    private void submit() {
        shopAddress = addressEdt.getText().toString();
        submitType = "0";
        companyName = companyNameItem.getText();
        yearSale = yearSaleItem.getText();
        String contactName = contactNameItem.getText().toString();
        // Order: contact name, the four extra photo files, then license and storefront files,
        // address, store name, sales, region, and finally the license and storefront paths. A
        // photo picked but still uploading passes the file check and fails that last path check.
        if (contactName == null || "".equals(contactName)) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else if (idCardFile == null) {
            Toast.makeText(this, "请上传身份证图片", Toast.LENGTH_SHORT).show();
        } else if (storeInsideFile == null) {
            Toast.makeText(this, "请上传店内图", Toast.LENGTH_SHORT).show();
        } else if (businessCardFile == null) {
            Toast.makeText(this, "请上传名片", Toast.LENGTH_SHORT).show();
        } else if (qrCodeFile == null) {
            Toast.makeText(this, "请上传二维码", Toast.LENGTH_SHORT).show();
        } else if (licenseFile == null) {
            Toast.makeText(this, "请上传营业执照图片", Toast.LENGTH_SHORT).show();
        } else if (storeImgFile == null) {
            Toast.makeText(this, "请上传门店图片", Toast.LENGTH_SHORT).show();
        } else if ("".equals(shopAddress)) {
            Toast.makeText(this, "请输入店铺详细地址", Toast.LENGTH_SHORT).show();
        } else if ("".equals(companyName)) {
            Toast.makeText(this, "请输入实体店名称", Toast.LENGTH_SHORT).show();
        } else if ("".equals(yearSale)) {
            Toast.makeText(this, "请输入年销售额", Toast.LENGTH_SHORT).show();
        } else if ("".equals(province) || "".equals(city) || "".equals(district)) {
            Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
        } else if ("".equals(licensePath) || licensePath == null || "".equals(storeImgPath) || storeImgPath == null) {
            Toast.makeText(this, "图片上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        } else {
            requestData(32, shopAddress, district, submitType, city,
                    companyName, yearSale, licensePath, province, storeImgPath, token, contactName,
                    idCardPath, storeInsidePath, businessCardPath, qrCodePath);

        }


    }

    /**
     * 上传图片
     *
     * @param filePath    上传图片的路径
     * @param requestCode 请求处理码
     */
    private void uploadPicture(final String filePath, final int requestCode) {
        // Compression runs off the main thread; the result reaches requestData only through the
        // handler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File compressedFile;
                String storageRoot = Environment.getExternalStorageDirectory() + "/";
                // The compressed copy is written to the external storage root, named from the
                // current millisecond count with a .jpg suffix.
                String compressedPath = storageRoot + System.currentTimeMillis() + ".jpg";
                try {
                    compressedFile = new ImageCompressor(filePath, new File(compressedPath)).compress();

                    Message message = new Message();
                    message.what = requestCode;
                    message.obj = compressedFile;
                    handler.sendMessage(message);
                } catch (IOException e) {
                    // On an IOException only the stack trace is printed and no message is sent, so
                    // that photo's path stays unset.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 选择城市的picker
     */
    private void showCityPicker() {
        // The soft keyboard is hidden first so it does not cover the picker.
        StatusBarUtils.hideSoftInput(addressTv);
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = provinceIdList.get(options1).getPickerViewText();
                city = cityIdList.get(options1).get(options2);
                district = districtIdList.get(options1).get(options2).get(options3);
                // The display text joins the three names with no separator.
                String regionText = provinceNameList.get(options1).getPickerViewText()
                        + cityNameList.get(options1).get(options2)
                        + districtNameList.get(options1).get(options2).get(options3);
                addressTv.setText(regionText);
            }
        }).setTitleText("城市选择")
                .setDividerColor(getResources().getColor(R.color.hintTextColor))
                .setSubmitColor(getResources().getColor(R.color.mainColor))
                .setCancelColor(getResources().getColor(R.color.mainColor))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(4.0F)
                .build();
        // The picker is given only the name lists; the ids are looked up by position in the select
        // callback.
        pvOptions.setPicker(provinceNameList, cityNameList, districtNameList);
        pvOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED that has data is accepted; the first entry of the
        // "intent_img_list_select" list is used.
        if (resultCode != RESULT_CANCELED && data != null) {
            ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
            String path = result.get(0);
            // Each branch stores the File, starts the upload and shows a local preview right away,
            // before the upload reply arrives.
            if (requestCode == 21793) {
                licenseFile = new File(path);
                uploadPicture(path, 24);
                Picasso.with(this).load(licenseFile).transform(new ImageLoader.ScaleToWidthTransformation(licenseIv)).into(licenseIv);
            } else if (requestCode == 21794) {
                storeImgFile = new File(path);
                uploadPicture(path, 25);
                Picasso.with(this).load(storeImgFile).transform(new ImageLoader.ScaleToWidthTransformation(storeImgIv)).into(storeImgIv);
            } else if (requestCode == 4113) {
                idCardFile = new File(path);
                uploadPicture(path, 401);
                Picasso.with(this).load(idCardFile).transform(new ImageLoader.ScaleToWidthTransformation(idCardIv)).into(idCardIv);
            } else if (requestCode == 4114) {
                storeInsideFile = new File(path);
                uploadPicture(path, 402);
                Picasso.with(this).load(storeInsideFile).transform(new ImageLoader.ScaleToWidthTransformation(storeInsideIv)).into(storeInsideIv);
            } else if (requestCode == 4115) {
                businessCardFile = new File(path);
                uploadPicture(path, 403);
                Picasso.with(this).load(businessCardFile).transform(new ImageLoader.ScaleToWidthTransformation(businessCardIv)).into(businessCardIv);
            } else if (requestCode == 4116) {
                qrCodeFile = new File(path);
                uploadPicture(path, 404);
                Picasso.with(this).load(qrCodeFile).transform(new ImageLoader.ScaleToWidthTransformation(qrCodeIv)).into(qrCodeIv);
            }
        }

    }

    /**
     * 根据不同的审核状态显示经销商信息
     *
     * @param baseBean
     */
    private void showInformation(BaseBean<InformationBean> baseBean) {
        informationBean = baseBean.getResult();
        // A null result leaves the form as it was.
        if (informationBean != null) {
            companyNameItem.setContentText(informationBean.getEntityName());
            yearSaleItem.setContentText(informationBean.getEntitySale() + "");
            addressEdt.setText(informationBean.getAddress());
            // The profile's province, city and area must be numeric strings; they are parsed into
            // ints to look up the region text.
            addressTv.setText(RegionManager.getInstance().getAddress(Integer.valueOf(informationBean.getProvince()), Integer.valueOf(informationBean.getCity()),
                    Integer.valueOf(informationBean.getArea())));
            // Empty image URLs are skipped; the others load with thumb160Suffix appended.
            if ("".equals(informationBean.getLicense_src()) == false) {
                ImageLoader.getInstance(this).displayImage(informationBean.getLicense_src() + ApiEndpoints.thumb160Suffix, licenseIv);
            }
            if ("".equals(informationBean.getStoreImg_src()) == false) {
                ImageLoader.getInstance(this).displayImage(informationBean.getStoreImg_src() + ApiEndpoints.thumb160Suffix, storeImgIv);
            }
            // The not-passed dialog appears only when the profile has a non-empty message and the
            // screen was started with status "2"; its confirm handler only calls super.
            if (!("".equals(informationBean.getMessage())) && !(informationBean.getMessage() == null) && auditStatus.equals("2")) {
                new NotPassTipDialog.NotPassTipBuilder(this)
                        .message(informationBean.getMessage())
                        .listener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                            }
                        }).show();
            }
            contactNameItem.setContentText(informationBean.getContactName());
            if ("".equals(informationBean.getLegal_person_fileImg_src()) == false) {
                ImageLoader.getInstance(this).displayImage(informationBean.getLegal_person_fileImg_src() + ApiEndpoints.thumb160Suffix, idCardIv);
            }
            if ("".equals(informationBean.getStore_inside_img_src()) == false) {
                ImageLoader.getInstance(this).displayImage(informationBean.getStore_inside_img_src() + ApiEndpoints.thumb160Suffix, storeInsideIv);
            }
            if ("".equals(informationBean.getBusiness_card_img_src()) == false) {
                ImageLoader.getInstance(this).displayImage(informationBean.getBusiness_card_img_src() + ApiEndpoints.thumb160Suffix, businessCardIv);
            }
            if ("".equals(informationBean.getQr_code_img_src()) == false) {
                ImageLoader.getInstance(this).displayImage(informationBean.getQr_code_img_src() + ApiEndpoints.thumb160Suffix, qrCodeIv);
            }
            // The audit value is turned into a string; "2" swaps the submit button for the
            // resubmit button, and other values leave both as they are.
            switch (informationBean.getAudit() + "") {
                case "2":
                    auditTv.setVisibility(View.GONE);
                    auditAgainTv.setVisibility(View.VISIBLE);
                    break;


            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the token that initData read, so the stored token lasts only while this screen
        // exists.
        prefs.remove(PrefKeys.token);
    }
}
