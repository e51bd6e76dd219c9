/*
 * Shows the logged-in user's profile details and lets them change nickname and portrait. onCreate
 * registers with EventBus, binds views, attaches PersonalController and requests the info (279),
 * whose reply fills the page. A portrait change runs as a chain: pick an image (5551), read its
 * file path from MediaStore, crop it square into headImagePath, compress it on a TaskExecutor
 * thread, hand the file to uploadHandler on the main thread for upload (150), then send the
 * returned path as the new portrait (281). Nickname edits go through ChangePersonalInfoActivity
 * and return with result code 1 to send request 288.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PersonalInfoBean;
import com.melvira.dealer.bean.PersonalNameBean;
import com.melvira.dealer.bean.PersonalPortraitBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PhotoPaths;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.PersonalController;
import com.melvira.dealer.fragment.MineFragment;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.imagecrop.ImageCropper;
import com.melvira.dealer.view.PersonalItemView;
import com.zenvidex.imlib.util.ImageCompressor;
import com.zenvidex.imlib.util.TaskExecutor;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * Description:个人信息
 * </p>
 *
 */
public class PersonageInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView headImage;
    private RelativeLayout nameLayout;
    private TextView nameText;
    private PersonalItemView phoneItem, emailItem,
            storeNameItem, storeAddressItem, infoItem;

    private String localPicturePath;
    /**
     * Fixed crop destination under PhotoPaths.photoDir; onActivityResult creates that folder first
     * if it is missing.
     */
    String headImagePath = PhotoPaths.photoDir + "newHead.jpg";

    /**
     * Created during activity construction, so it runs on the main thread; it carries the
     * compressed file from the worker thread back before requestData(150) is called.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            requestData(150, file);
        }
    };

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personage_info);
        // Paired with unregister in onDestroy so the bus holds no reference after the activity
        // ends.
        EventBus.getDefault().register(this);

        initViews();
        initPresenter();
        requestPersonalInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads only when the login was started with this class as its target, as startLogin does.
     */
    @Override
    public void onLoginRedirect(Class clazz) {
        if (clazz.equals(PersonageInfoActivity.class)) {
            requestPersonalInfo();
        }
    }

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        // Replies are keyed by request type; the nickname (288) and portrait (281) replies also
        // post a NavTarget naming MineFragment so subscribers to that event hear of the change.
        switch (type) {
            case 279:
                showPersonalInfo(bean);
                break;
            case 288:
                showNickname(bean);
                EventBus.getDefault().post(new NavTarget(MineFragment.class));
                break;
            case 150:
                onPictureUploaded(bean);
                break;
            case 281:
                showPortrait(bean);
                EventBus.getDefault().post(new NavTarget(MineFragment.class));
                break;
            default:
        }
    }

    private void showNickname(BaseBean<PersonalNameBean> bean) {
        PersonalNameBean personalNameBean = bean.getResult();
        nameText.setText(personalNameBean.getNickname());
    }

    private void showPortrait(BaseBean<PersonalPortraitBean> bean) {
        PersonalPortraitBean personalPortraitBean = bean.getResult();
        if (personalPortraitBean.getPortrait() != null &&
                !"".equals(personalPortraitBean.getPortrait())) {
            // Loads the portrait URL with descSuffix appended, scaled and cropped to 160 by 160
            // px; an empty path shows the default image instead.
            Picasso.with(PersonageInfoActivity.this).load(personalPortraitBean.getPortrait() + ApiEndpoints.descSuffix).centerCrop().resize(160, 160).into(headImage);
        } else {
            headImage.setImageDrawable(getResources().getDrawable(R.drawable.mine_photo));
        }
    }

    private void onPictureUploaded(BaseBean<PictureUploadBean> bean) {
        // Second step of the portrait change: the uploaded file's server path becomes the argument
        // of the portrait update (281).
        requestData(281, bean.getResult().getPath());
    }

    private void showPersonalInfo(BaseBean<PersonalInfoBean> bean) {
        PersonalInfoBean personalInfoBean = bean.getResult();
        // A null result leaves every field as it was.
        if (personalInfoBean != null) {
            if (personalInfoBean.getPortrait() != null &&
                    !personalInfoBean.getPortrait().equals("")) {
                Picasso.with(PersonageInfoActivity.this).load(personalInfoBean.getPortrait() + ApiEndpoints.descSuffix).centerCrop().resize(160, 160).into(headImage);
            } else {
                headImage.setImageDrawable(getResources().getDrawable(R.drawable.mine_photo));
            }
            nameText.setText(personalInfoBean.getNickname());
            phoneItem.setPersonalContentText(personalInfoBean.getPhone());
            emailItem.setPersonalContentText(personalInfoBean.getEmail());
            storeNameItem.setPersonalContentText(personalInfoBean.getEntity());
            storeAddressItem.setPersonalContentText(personalInfoBean.getAddress());
        }

    }

    private void requestPersonalInfo() {
        requestData(279);
    }

    @Override
    protected void initPresenter() {
        // The controller gets this class, matching the target that startLogin gives the login
        // screen.
        presenter = new PersonalController(this, PersonageInfoActivity.class);
        presenter.setListener(this);
    }

    private void initViews() {
        View headView = findViewById(R.id.personage_head_tv);
        headView.setOnClickListener(this);
        headImage = findViewById(R.id.personal_head_iv);
        headImage.setOnClickListener(this);
        nameLayout = findViewById(R.id.personal_item_name);
        nameLayout.setOnClickListener(this);
        nameText = findViewById(R.id.personal_item_name_tv);

        phoneItem = findViewById(R.id.personal_item_phone);
        phoneItem.setOnClickListener(this);
        emailItem = findViewById(R.id.personal_item_email);
        storeNameItem = findViewById(R.id.personal_item_store_name);
        storeAddressItem = findViewById(R.id.personal_item_store_address);
        infoItem = findViewById(R.id.personal_item_information_info);
        infoItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String token = prefs.getString(PrefKeys.token);
        String audit = prefs.getString(PrefKeys.audit);
        switch (v.getId()) {
            case R.id.personal_head_iv:
            case R.id.personage_head_tv:
                // A null or empty token sends the user to log in; after login, onLoginRedirect
                // reloads this page.
                if ("".equals(token) || token == null) {
                    startLogin();
                } else {
                    Intent getAlbum = new Intent(Intent.ACTION_PICK);
                    getAlbum.setType("image/*");
                    startActivityForResult(Intent.createChooser(getAlbum, "选择头像"), 5551);
                }
                break;
            case R.id.personal_item_name:
                if ("".equals(token) || token == null) {
                    startLogin();
                } else {
                    startChangeInfo("修改昵称", 1);
                }
                break;
            case R.id.personal_item_information_info:
                // Opens regardless of login, passing the token and audit values exactly as stored.
                CompleteInformationActivity.start(this, token, audit);
                break;
        }
    }

    private void startLogin() {
        LoginActivity.startWithTarget(this, true, PersonageInfoActivity.class);
    }

    private void startChangeInfo(String title, int requestType) {
        Intent intent = new Intent(this, ChangePersonalInfoActivity.class);
        intent.putExtra("personal_info", title);
        // The title travels under "personal_info"; the edited text returns under the same key.
        startActivityForResult(intent, requestType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the nickname screen sends the new text as request 288; this is
        // checked before the cancel test because 1 is not RESULT_CANCELED.
        if (resultCode == 1) {
            switch (requestCode) {
                case 1:
                    requestData(288, data.getStringExtra("personal_info"));
                    break;
            }
        }
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            return;
        }
        // picked image: resolve its file path and start cropping into headImagePath
        if (requestCode == 5551 || requestCode == 21793) {
            File baseFile = new File(PhotoPaths.photoDir);
            if (!baseFile.exists()) {
                baseFile.mkdirs();
            }
            Uri selectedImage = data.getData();
            Cursor cursor = getContentResolver().query(
                    selectedImage, null, null, null, null);
            if (cursor == null) {
                return;
            }
            // If the cursor has no row or no data column, nothing is cropped.
            localPicturePath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    localPicturePath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
            if (localPicturePath == null) {
                return;
            }
            // The crop result later arrives with ImageCropper.REQUEST_CROP and carries the output
            // Uri in MediaStore.EXTRA_OUTPUT.
            ImageCropper.of(Uri.parse(localPicturePath), Uri.parse(headImagePath)).asSquare().start(this, false, true);
        }
        // cropped image: compress off the main thread, then hand the file to uploadHandler
        if (requestCode == ImageCropper.REQUEST_CROP && resultCode == RESULT_OK) {
            Uri uri = data.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The current millisecond time names each compressed file, so every upload
                        // writes a new file in external storage.
                        String compressPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                        File compressFile = new ImageCompressor(uri.toString(), new File(compressPath)).compress();
                        Message message = new Message();
                        message.obj = compressFile;
                        uploadHandler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
