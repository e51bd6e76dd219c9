/*
 * Form screen that creates a distributor or, when started with a non-empty id, loads and edits
 * one. The id extra decides the mode: initForm sends request 791 for an existing record, and
 * onInfoLoaded fills the form from the reply. A store picture goes through pick, crop, compress
 * and upload (request 150) before its server path lands in bannerPath, which submit requires.
 * submit checks the fields in a fixed order, shows a toast for the first failure and otherwise
 * sends request 792. handleResponse routes each reply by the same codes that DistriRequest.handle
 * switches on.
 */
package com.melvira.dealer.activity.distri;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.distri.DistriInfoBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PhotoPaths;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.RegexUtils;
import com.melvira.dealer.utils.RegionManager;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.utils.imagecrop.ImageCropper;
import com.zenvidex.imlib.util.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddDistriActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdt;
    private EditText passwordEdt;
    private EditText passwordAgainEdt;
    private EditText renameEdt;
    private EditText storeEdt;
    private TextView provinceTv;
    private TextView cityTv;
    private TextView areaTv;
    private TextView selectAreaTv;
    private EditText addressEdt;
    private EditText ratioEdt;
    private ImageView storePictureIv;
    private TextView normalTv;
    private TextView freezeTv;
    private TextView saveTv;
    /**
     * Status sent with the save request: "0" when the normal option is selected and "1" for
     * freeze. setFlag is the only writer, and bindViews starts it at "0".
     */
    private String flag;
    /**
     * Both lists are replaced together, first by initForm and again by onInfoLoaded, so they
     * describe the same city.
     */
    private ArrayList<String> areaNames;
    private ArrayList<String> areaIds;
    /**
     * Area id sent on save. It starts as the stored area_id preference, so a new entry can be
     * saved without opening the picker. The loaded record or the picker choice overwrites it.
     */
    private String areaId;
    /**
     * Server path of the uploaded store picture, set by onUploadSuccess or onInfoLoaded; submit
     * refuses to save while it is empty.
     */
    private String bannerPath;
    /**
     * Fixed file that the crop step writes to and the compression step reads from, so each new
     * pick replaces the previous crop.
     */
    String picturePath = PhotoPaths.photoDir + "newPicture.jpg";
    /**
     * Empty or null means add mode. The value is also sent as the id parameter of the save
     * request, even when empty.
     */
    private String distriId;
    private String phone;
    private String password = "";
    private String distriName;
    private String storeName;
    private String ratio;
    private String address;

    /**
     * Opens the form; pass an empty id to add a distributor and an existing id to edit one.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, AddDistriActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and presenter are set up first because initForm writes to the region views and
        // may send request 791.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_distri_layout);
        initPresenter();
        bindViews();
        initForm();
    }

    @Override
    protected void initPresenter() {
        presenter = new DistriRequest(this);
        presenter.setListener(this);
    }

    private void initForm() {
        distriId = getIntent().getStringExtra("id");
        // Only edit mode loads the record; the result comes back through handleResponse as code
        // 791.
        if (!TextUtils.isEmpty(distriId)) {
            requestData(791, distriId);
        }

        // Region defaults come from stored preferences. The province and city ids choose the area
        // lists and the three labels, and the stored area id becomes the initial selection.
        String pid = prefs.getString("province_id");
        String cid = prefs.getString("city_id");
        areaId = prefs.getString("area_id");
        // areaNames takes the area names and areaIds takes the area ids of one city. The picker
        // index must address both lists in the same order.
        areaNames = RegionManager.getInstance().getAreaNames().get(RegionManager.getInstance().findProvinceIndex(pid)).get(RegionManager.getInstance().findCityIndex(cid));
        areaIds = RegionManager.getInstance().getAreaIds().get(RegionManager.getInstance().findProvinceIndex(pid)).get(RegionManager.getInstance().findCityIndex(cid));

        provinceTv.setText(RegionManager.getInstance().getProvinceName(pid));
        cityTv.setText(RegionManager.getInstance().getCityName(cid));
        areaTv.setText(RegionManager.getInstance().getAreaName(areaId));
    }

    private void bindViews() {
        phoneEdt = (EditText) findViewById(R.id.phone_edt);
        passwordEdt = (EditText) findViewById(R.id.password_edt);
        passwordAgainEdt = (EditText) findViewById(R.id.password_again_edt);
        renameEdt = (EditText) findViewById(R.id.rename_edt);
        storeEdt = (EditText) findViewById(R.id.store_edt);
        provinceTv = (TextView) findViewById(R.id.province_tv);
        cityTv = (TextView) findViewById(R.id.city_tv);
        areaTv = (TextView) findViewById(R.id.area_tv);
        selectAreaTv = (TextView) findViewById(R.id.select_area_tv);
        selectAreaTv.setOnClickListener(this);
        addressEdt = (EditText) findViewById(R.id.address_edt);
        ratioEdt = (EditText) findViewById(R.id.ratio_edt);
        storePictureIv = (ImageView) findViewById(R.id.stroe_picture_iv);
        storePictureIv.setOnClickListener(this);
        normalTv = (TextView) findViewById(R.id.normal_tv);
        normalTv.setOnClickListener(this);
        freezeTv = (TextView) findViewById(R.id.freeze_tv);
        freezeTv.setOnClickListener(this);
        saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);

        // Every form starts in the normal state; onInfoLoaded overrides this with an edited
        // record's flag.
        setFlag(R.id.normal_tv);
    }

    @Override
    protected void handleResponse(int responseCode, BaseBean response) {
        // Replies are matched by request code; codes other than these three do nothing here.
        switch (responseCode) {
            case 791:
                onInfoLoaded(response);
                break;

            case 792:
                onSaved(response);
                break;

            case 150:
                onUploadSuccess(response);
                break;
        }
    }

    /**
     * Only shows the server message; closing the screen happens in onDismissed.
     */
    private void onSaved(BaseBean response) {
        showToast(response.getMsg());
    }

    /**
     * Closes the form and posts a NavTarget naming DistributionManagerActivity on the default
     * EventBus.
     */
    @Override
    public void onDismissed() {
        finish();
        EventBus.getDefault().post(new NavTarget(DistributionManagerActivity.class));
    }

    /**
     * Keeps the server path for the save request and shows the uploaded image by its URL plus
     * ApiEndpoints.descSuffix.
     */
    private void onUploadSuccess(BaseBean<PictureUploadBean> response) {
        PictureUploadBean bean = response.getResult();
        bannerPath = bean.getPath();
        ImageLoader.getInstance(this).displayImageSimple(bean.getUrl() + ApiEndpoints.descSuffix, storePictureIv);
    }

    /**
     * Fills the form from the loaded record. The password fields stay empty, which lets submit
     * skip the password checks in edit mode.
     */
    private void onInfoLoaded(BaseBean<DistriInfoBean> response) {
        DistriInfoBean bean = response.getResult();
        phoneEdt.setText(bean.getAccount());
        renameEdt.setText(bean.getUsername());
        storeEdt.setText(bean.getTitle());
        // Taking the existing banner path means an unchanged picture still passes the picture
        // check in submit.
        bannerPath = bean.getBanner().getPath();
        ImageLoader.getInstance(this).displayImageSimple(bean.getBanner().getUrl() + ApiEndpoints.descSuffix, storePictureIv);

        ratioEdt.setText(bean.getRatio());
        // Any flag other than "0" selects freeze, matching the mapping in setFlag.
        if (bean.getFlag().equals("0")) {
            setFlag(R.id.normal_tv);
        } else {
            setFlag(R.id.freeze_tv);
        }
        addressEdt.setText(bean.getAddress());

        // The record's own province and city replace the preference-based lists, so the picker
        // offers that city's areas. The area name goes to selectAreaTv and the id to areaId.
        String pid = bean.getProvince();
        String cid = bean.getCity();
        areaNames = RegionManager.getInstance().getAreaNames().get(RegionManager.getInstance().findProvinceIndex(pid)).get(RegionManager.getInstance().findCityIndex(cid));
        areaIds = RegionManager.getInstance().getAreaIds().get(RegionManager.getInstance().findProvinceIndex(pid)).get(RegionManager.getInstance().findCityIndex(cid));

        provinceTv.setText(RegionManager.getInstance().getProvinceName(pid));
        cityTv.setText(RegionManager.getInstance().getCityName(cid));
        selectAreaTv.setText(RegionManager.getInstance().getAreaName(bean.getArea()));
        areaId = bean.getArea();
    }

    /**
     * Hides the keyboard, then shows a one-column picker over areaNames.
     */
    private void showAreaPicker() {
        StatusBarUtils.hideKeyboard(phoneEdt);
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first column index is used, and it addresses both lists. For example,
                // picking the third row stores areaIds.get(2) and shows areaNames.get(2).
                areaId = areaIds.get(options1);
                selectAreaTv.setText(areaNames.get(options1));
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(getResources().getColor(R.color.hintTextColor))
                .setSubmitColor(getResources().getColor(R.color.mainColor))
                .setCancelColor(getResources().getColor(R.color.mainColor))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(4.0F)
                .build();
        pvOptions.setPicker(areaNames);
        pvOptions.show();
    }

    /**
     * Reads and validates the fields top to bottom, stopping at the first problem with a toast;
     * request 792 is sent only when every check passes.
     */
    private void submit() {
        phone = phoneEdt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (!RegexUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            password = passwordEdt.getText().toString().trim();
            String passwordAgain = passwordAgainEdt.getText().toString().trim();

            // A password is required when adding (empty id) or when a new one is typed while
            // editing. For example, editing with a blank field skips both this block and the
            // confirmation check, and an empty password is sent.
            if (TextUtils.isEmpty(distriId) || !TextUtils.isEmpty(password)) {
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Lengths below 6 are rejected; for example, "12345" stops here.
                if (password.length() < 6) {
                    Toast.makeText(this, "请输入6-18位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Whenever a password was entered, in either mode, the confirmation must be present
            // and equal to it.
            if (!TextUtils.isEmpty(password)) {
                if (TextUtils.isEmpty(passwordAgain)) {
                    Toast.makeText(this, "请再次输入登录密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(passwordAgain)) {
                    Toast.makeText(this, "请保证两次密码一致", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            distriName = renameEdt.getText().toString().trim();
            if (TextUtils.isEmpty(distriName)) {
                Toast.makeText(this, "请输入分销员姓名", Toast.LENGTH_SHORT).show();
            } else {
                storeName = storeEdt.getText().toString().trim();
                if (TextUtils.isEmpty(storeName)) {
                    Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
                } else {
                    // bannerPath is non-empty only after an upload succeeded or an existing record
                    // was loaded.
                    if (TextUtils.isEmpty(bannerPath)) {
                        Toast.makeText(this, "请上传店铺图片", Toast.LENGTH_SHORT).show();
                    } else {
                        address = addressEdt.getText().toString().trim();
                        if (TextUtils.isEmpty(address)) {
                            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(areaId)) {
                            Toast.makeText(this, "请选择区域", Toast.LENGTH_SHORT).show();
                        } else {
                            ratio = ratioEdt.getText().toString().trim();
                            if (TextUtils.isEmpty(ratio)) {
                                Toast.makeText(this, "请输入加价比率", Toast.LENGTH_SHORT).show();
                            } else {
                                // The argument order must match the casts in DistriRequest.handle
                                // for 792: id, account, username, password, flag, ratio, area,
                                // address, phone, banner, title. The phone number fills both
                                // account and phone.
                                requestData(792, distriId, phone, distriName, password, flag, ratio, areaId, address, phone, bannerPath, storeName);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_area_tv:
                showAreaPicker();
                break;

            case R.id.stroe_picture_iv:
                // Opens a system chooser for any image; request code 1 sends the pick to the
                // cropping branch of onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
                break;

            case R.id.normal_tv:
            case R.id.freeze_tv:
                setFlag(v.getId());
                break;

            case R.id.save_tv:
                submit();
                break;
        }
    }

    /**
     * Marks exactly one of the two options as selected. It maps the normal option to "0" and any
     * other id to "1".
     */
    private void setFlag(int id) {
        normalTv.setSelected(id == R.id.normal_tv);
        freezeTv.setSelected(id == R.id.freeze_tv);

        flag = id == R.id.normal_tv ? "0" : "1";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip both branches; the superclass call still runs for every
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // result of the crop screen
                case ImageCropper.REQUEST_CROP:
                    try {
                        // The crop wrote to picturePath, and the compressed copy is handed to
                        // pictureHandler. A compression IOException only prints the stack trace
                        // and leaves bannerPath unchanged.
                        File fromFile = new File(picturePath);
                        ImageCompressor fileHelper = new ImageCompressor(picturePath, fromFile);
                        File toFile = fileHelper.compress();
                        Message message = new Message();
                        message.obj = toFile;
                        pictureHandler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    // The picked image is cropped into picturePath, and the crop result comes back
                    // with ImageCropper.REQUEST_CROP.
                    Uri uri = data.getData();
                    Uri destinationUri = Uri.parse(picturePath);
                    ImageCropper.of(uri, destinationUri).build().start(AddDistriActivity.this, true, true);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the activity. It turns the compressed file into upload request 150.
     */
    private Handler pictureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            requestData(150, file);
        }
    };
}
