/*
 * Shows one sample item's picture full size in a zoomable PhotoView and, when opened with the
 * change flag set, lets the user replace it. start packs the item and flag into the Intent, and
 * onCreate reads them back before building the views. Tapping the top bar's right text opens the
 * picker with request code 16. onActivityResult uploads each picked file as request 150, and each
 * upload reply sends request 259 with the item id and the new server path. The 259 reply posts a
 * NavTarget for SampleFragment on EventBus and closes the screen.
 */
package com.melvira.dealer.activity.sample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.sample.SampleListBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.SampleController;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.TopBarView;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Implements TopBarRightClickListener so that taps on the top bar's right text arrive in
 * onTopBarRightTvClick.
 */
public class CheckPhotoActivity extends BaseActivity implements TopBarView.TopBarRightClickListener {

    /**
     * These extra keys are shared by start and readIntent. If they differ, the bean reads back
     * as null.
     */
    private static String changeExtra = "change";
    private static String beanExtra = "bean";

    /**
     * The item passed to start. Its img URL is displayed, and its id is sent with request 259.
     */
    private SampleListBean.ListBean listBean;
    private PhotoView photoView;
    /**
     * Decides whether the top bar's right text is shown, and with it whether the picture can be
     * replaced at all.
     */
    private boolean changed;
    private TopBarView topBar;

    /**
     * readIntent reads the bean back with getSerializableExtra under the same key, so the two
     * methods must stay in step.
     */
    public static void start(Context context, SampleListBean.ListBean bean, boolean change) {
        Intent intent = new Intent(context, CheckPhotoActivity.class);
        intent.putExtra(beanExtra, bean);
        intent.putExtra(changeExtra, change);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_photo_layout);
        // The extras must be read before initViews, which uses listBean and changed.
        readIntent();
        initViews();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new SampleController(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        listBean = (SampleListBean.ListBean) intent.getSerializableExtra(beanExtra);
        changed = intent.getBooleanExtra(changeExtra, false);
    }

    private void initViews() {
        topBar = findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        photoView = findViewById(R.id.iv);

        topBar.showRightTv(changed);
        // The URL is the item's img with ApiEndpoints.descSuffix appended. RGB_565 uses 2 bytes
        // per pixel instead of the 4 of ARGB_8888, which halves the memory for a large photo.
        Picasso.with(this)
                .load(listBean.getImg() + ApiEndpoints.descSuffix)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading_error)
                .into(photoView);
    }

    /**
     * Local file paths returned by the picker under the "intent_img_list_select" extra, refilled
     * on every result.
     */
    private ArrayList<String> selectedPaths;

    @Override
    public void onTopBarRightTvClick(View v) {
        // Request code 16 must match the value onActivityResult checks, or the picked pictures are
        // ignored.
        openPhotoPicker(16);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED that carries data goes ahead.
        if (resultCode != RESULT_CANCELED && data != null) {
            if (requestCode == 16) {
                selectedPaths = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
                // upload every picked picture
                for (int i = 0; i < selectedPaths.size(); i++) {
                    Bitmap bitmap = BitmapFactory.decodeFile(selectedPaths.get(i));
                    // Each path is decoded, written out again by BitmapUtils and sent as request
                    // 150. Three picks send three uploads, each reply sends its own request 259,
                    // and the first 259 reply already finishes the activity.
                    requestData(150, BitmapUtils.saveBitmapToFile(bitmap));
                }
            }
        }
    }

    @Override
    protected void handleResponse(int reqCode, BaseBean bean) {
        // The codes match the requestData calls above: 150 is a picture upload and 259 saves the
        // new path for the item.
        switch (reqCode) {
            case 150:
                onPictureUploaded(bean);
                break;
            case 259:
                Toast.makeText(this, "修改图片成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new NavTarget(SampleFragment.class));
                finish();
                break;
        }
    }

    /**
     * Receives the raw BaseBean from handleResponse. The returned url plus descSuffix is shown at
     * once, while path (not url) is what request 259 stores against the item.
     */
    private void onPictureUploaded(BaseBean<PictureUploadBean> bean) {
        PictureUploadBean pictureUploadBean = bean.getResult();
        String url = pictureUploadBean.getUrl();
        String path = pictureUploadBean.getPath();
        ImageLoader.getInstance(this).displayImage(url + ApiEndpoints.descSuffix, photoView);
        requestData(259, listBean.getId(), path);
    }
}
