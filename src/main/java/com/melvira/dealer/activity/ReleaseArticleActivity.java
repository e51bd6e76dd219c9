/*
 * Lets the user write a text post, attach pictures or a video, pick a province, and publish it.
 * The launch helpers put the post type and an optional video path into the Intent, and initData()
 * reads them back after the views are bound. Each picked picture is compressed on a background
 * executor, passed to the main thread through mHandler and uploaded as request 150. That upload's
 * result adds the picture to the grid adapter. submit() checks the stored fields and sends them
 * all as request 262, whose success posts a navigation event.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvira.dealer.R;
import com.melvira.dealer.adapter.picture.PictureGridAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.UploadApi;
import com.melvira.dealer.fragment2.DynamicFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.TopBarView;
import com.zenvidex.imlib.base.MyApplication;
import com.zenvidex.imlib.util.ImageCompressor;
import com.zenvidex.imlib.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : 发布文章界面
 */
public class ReleaseArticleActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, TopBarView.TopBarRightClickListener {

    /**
     * submit() and the upload responses fill these fields, and doPublish() sends all five
     * together. An empty string means unset, which is what submit() tests for. Only the 280
     * response sets videoUploadPath, so for a picture post it is still "" when published.
     */
    private String content = "", articleType = "", videoUploadPath = "", pictures = "", province = "";

    private EditText articleInput;
    private TopBarView topBar;
    private LinearLayout bottomLayout;
    private LinearLayout locationButton;
    private TextView locationText;
    private ImageView keyboardButton;
    private ImageView videoThumb;
    private ImageView albumButton;
    private RecyclerView pictureList;
    private PictureGridAdapter pictureAdapter;
    /**
     * Holds the paths returned by the picker; only the first entry of each result is compressed
     * and uploaded.
     */
    private ArrayList<String> selectedPictures;
    /**
     * Opens the editor with only an article type. initData() treats 1 as an article with
     * pictures and 2 as a video; any other value sets no type.
     */
    public static void launch(Context context, int articleType) {
        Intent intent = new Intent(context, ReleaseArticleActivity.class);
        intent.putExtra("article_type", articleType);
        context.startActivity(intent);
    }

    /**
     * The video path is needed when the type is 2. initData() uploads that file at once and
     * builds its thumbnail.
     */
    public static void launchWithVideo(Context context, int articleType, String videoPath) {
        Intent intent = new Intent(context, ReleaseArticleActivity.class);
        intent.putExtra("article_type", articleType);
        intent.putExtra("video_path", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean data) {
        switch (requestCode) {
            case 262:
                newTipBuilder(data.getMsg());
                // Posts a NavTarget carrying DynamicFragment.class on the default EventBus, for
                // whichever subscriber handles navigation.
                EventBus.getDefault().post(new NavTarget(DynamicFragment.class));
                break;

            case 150:
                // The adapter keeps each uploaded picture, and submit() later reads them back
                // through joinPaths().
                pictureAdapter.addPicture((PictureUploadBean) data.getResult());
                break;

            case 280:
                 videoUploadPath = ((PictureUploadBean)data.getResult()).getPath();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTopBarLeftClick() {
        finish();
    }

    /**
     * Order matters. initViews() binds the views that initData() touches, and initPresenter()
     * must run before initData() because a video type calls requestData(280) straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_article);
        initPresenter();
        initViews();
        initData();
    }

    @Override
    public void onLoginRedirect(Class cls) {
        // Publishes again with the values the last submit() stored, without running its checks a
        // second time.
        if (cls.equals(ReleaseArticleActivity.class)) {
            doPublish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The type defaults to -1 when the extra is missing. Then neither branch runs, articleType
     * stays "" and submit() checks no media at all. The thumbnail is built only when a video path
     * was passed.
     */
    private void initData() {
        int articleType = getIntent().getIntExtra("article_type", -1);
        String videoPath = getIntent().getStringExtra("video_path");
        if(articleType == 1) {
            videoThumb.setVisibility(View.GONE);
            topBar.setTitleText("发布文章");
            this.articleType = "1";
        } else if(articleType == 2) {
            this.articleType = "2";
            topBar.setTitleText("发布视频");
            videoThumb.setVisibility(View.VISIBLE);
            pictureList.setVisibility(View.GONE);
            albumButton.setVisibility(View.GONE);
            requestData(280,new File(videoPath));
        }
        if (videoPath != null) {
            // MINI_KIND asks the platform for a small frame. createVideoThumbnail() returns null
            // when the file can't be decoded, which leaves the view empty.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            videoThumb.setImageBitmap(thumb);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new UploadApi(this, ReleaseArticleActivity.class);
        presenter.setListener(this);
    }

    private void initViews() {
        topBar = findViewById(R.id.release_top_bar);
        topBar.setOnTopBarRightClickListener(this);
        articleInput = findViewById(R.id.release_article_edt);
        videoThumb = (ImageView)findViewById(R.id.video_iv);
        videoThumb.setOnClickListener(this);
        pictureList = findViewById(R.id.release_article_picture_rv);
        // Three-column grid for the uploaded pictures.
        pictureList.setLayoutManager(new MyGridLayoutManager(this, 3));
        pictureAdapter = new PictureGridAdapter(this);
        pictureList.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(this);
        keyboardButton = findViewById(R.id.release_input_keyboard);
        keyboardButton.setOnClickListener(this);
        albumButton = findViewById(R.id.release_input_album);
        albumButton.setOnClickListener(this);
        bottomLayout = findViewById(R.id.release_article_bottom_rl);
        locationButton = findViewById(R.id.release_article_location_btn);
        locationButton.setOnClickListener(this);
        locationText = findViewById(R.id.release_article_location_tv);
        // Pre-fills the province label from the stored location. submit() reads this label, so a
        // stored value lets a post pass without opening the picker.
        String locationProvinceName = prefs.getString(PrefKeys.locationProvinceName);
        locationText.setText(locationProvinceName);

        // The keyboard shift is the screen height minus the reported visible bottom. For example,
        // 1920 - 1200 moves the bottom bar up by 720 px. Hiding the keyboard moves the bar back
        // to 0.
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.OnKeyboardListener() {
            @Override
            public void onKeyboardShow(int visibleBottom) {
                int keyboardHeight = ScreenUtils.getScreenHeight(ReleaseArticleActivity.this) - visibleBottom;
                keyboardButton.setSelected(true);
                bottomLayout.setTranslationY(-keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int visibleBottom) {
                keyboardButton.setSelected(false);
                bottomLayout.setTranslationY(0);
            }
        });


        // Runs on every layout pass, alongside the KeyboardUtils listener; both set the button
        // state and the bar offset. keyHeight is the screen height minus the visible frame's
        // bottom. The keyboard counts as open when keyHeight is above a third of
        // MyApplication.screenHeight: with a screen of 1920, a bottom of 1200 gives 720 > 640.
        // Both branches shift the bar up by keyHeight; only the selected state differs.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int phoneParams = bottomLayout.getMeasuredHeight();
                int screenHeight = ScreenUtils.getScreenHeight(ReleaseArticleActivity.this);//屏幕高度
                //键盘高度
                int keyHeight = screenHeight - r.bottom;
                boolean isOpen = keyHeight > MyApplication.screenHeight / 3;//键盘高度超过屏幕高度的三分之一即视为键盘已弹出
                if (isOpen) {
                    keyboardButton.setSelected(true);
                    bottomLayout.setTranslationY(-keyHeight);
                } else {
                    keyboardButton.setSelected(false);
                    bottomLayout.setTranslationY(-keyHeight);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.release_article_location_btn:
                // Closes the keyboard before the picker is shown.
                KeyboardUtils.hideKeyboard(articleInput);
                showProvincePicker();
                break;

            case R.id.release_input_keyboard:
                toggleKeyboard();
                break;

            case R.id.release_input_album:
                // Request code 5551 is one of the two codes that onActivityResult() accepts.
                openPhotoPicker(5551);
                break;

            default:
                break;
        }
    }

    private void showProvincePicker() {
        // The picker's first-column index options1 maps back into this same list.
        final List<String> provinces = Arrays.asList(getResources().getStringArray(R.array.province_array));

        OptionsPickerView<String> pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String province = provinces.get(options1);
                // Updates only the label. submit() copies the label into the province field when
                // publishing.
                locationText.setText(province);
            }
        })
                .setTitleText("省份选择")
                .setDividerColor(getResources().getColor(R.color.hintTextColor))
                .setSubmitColor(getResources().getColor(R.color.mainColor))
                .setCancelColor(getResources().getColor(R.color.mainColor))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(4f)
                .build();

        pickerView.setPicker(provinces);
        pickerView.show();
    }

    /**
     * The button's selected state stands for "keyboard shown". It is flipped after acting, and the
     * layout listeners in initViews() also set it.
     */
    private void toggleKeyboard() {
        boolean isSelected = keyboardButton.isSelected();
        if (isSelected) {
            KeyboardUtils.hideKeyboard(articleInput);
        } else {
            KeyboardUtils.showKeyboard(articleInput);
        }
        keyboardButton.setSelected(!isSelected);
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage()
     * runs there. That is where the picture upload request is issued.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            File pictureFile = (File)msg.obj;
            requestData(150, pictureFile);
        }
    };

    /**
     * Cancelled picks and results without data are ignored.
     * Requests 5551 and 21793 are both handled as image picks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED && data != null) {
            if ((requestCode == 5551 || requestCode == 21793)) {
                // Reads the list from the picker's "intent_img_list_select" extra; only index 0 is
                // used below.
                selectedPictures = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
                LogUtils.log(selectedPictures.get(0));
                /**
                 * 压缩图片并上传
                 */
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                                try {
                                    // The compressed copy goes to the root of external storage and
                                    // is named by the current time in milliseconds.
                                    String path = Environment
                                            .getExternalStorageDirectory()
                                            + "/"
                                            + System.currentTimeMillis() + ".jpg";
                                    //参数一为原图路径，参数二为压缩后保存的文件
                                    ImageCompressor compressor = new ImageCompressor(selectedPictures.get(0), new File(path));
                                    File file = compressor.compress();
                                    //发消息使图片List添加此图片，并且上传
                                    Message message = new Message();
                                    message.obj = file;

                                        // Hands the compressed file back to the main thread, which
                                        // sends it as request 150.
                                        mHandler.sendMessage(message);

                                } catch (IOException e){
                                // When compression fails, nothing is sent to mHandler and no
                                // upload starts.
                                e.printStackTrace();
                                }


                    }
                });

            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.release_article_picture_item_iv:
                // Tapping a picture cell opens the picker again with the same request code, so the
                // next pick adds another upload.
                openPhotoPicker(5551);
                break;

            case R.id.release_article_picture_item_close:
                // The removed picture is no longer in the adapter, so joinPaths() leaves it out at
                // submit time.
                pictureAdapter.removePicture(position);
                break;

            default:
                break;
        }
    }

    @Override
    public void onTopBarRightTvClick(View v) {
        submit();
    }

    /**
     * The checks run in order: text, then media for the chosen type, then province. The first one
     * that fails shows a toast and stops. For example, type "1" with no uploaded pictures shows
     * "请上传图片!" and nothing is sent.
     */
    private void submit() {
        content = articleInput.getText().toString();
        // Only the empty string is rejected; text made only of spaces passes.
        if (content.equals("") || content == null) {
            showToast("请输入文章内容!");
            return;
        }

        pictures = pictureAdapter.joinPaths();
        if(articleType.equals("1")){
            if (pictures == null || "".equals(pictures)) {
                showToast("请上传图片!");
                return;
            }
        }else if(articleType.equals("2")){
            if (videoUploadPath == null || "".equals(videoUploadPath)) {
                showToast("请上传视频");
                return;
            }
        }
        province = locationText.getText().toString();
        if (province == null || "".equals(province)) {
            showToast("请选择需要发布的省份!");
            return;
        }
        doPublish();
    }

    private void doPublish() {
        // The argument order is content, type, video path, picture paths and province; the
        // presenter receives them in that order.
        requestData(262, content, articleType, videoUploadPath, pictures, province);
    }
}
