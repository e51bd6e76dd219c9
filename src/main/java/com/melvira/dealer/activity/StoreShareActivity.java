/*
 * Shows a store share poster with a QR code built from the text passed to start. Tapping the top
 * bar's right item opens a dialog whose clicks come back as view ids. Saving captures the scroll
 * view to an image file, and the two WeChat options capture and save it the same way, then hand
 * that file to the share panel. savedImagePath links these steps: share sets it before
 * shareToPlatform or the save toast reads it.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.black.ShareDialog2;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.QrCodeUtils;
import com.melvira.dealer.view.TopBarView;

public class StoreShareActivity extends BaseActivity {

    private ImageView qrCodeImage;
    private ImageView posterImage;
    private TopBarView topBar;
    private ShareDialog2 shareDialog;
    private RelativeLayout container;
    private String savedImagePath;
    private ScrollView scrollView;

    public static void start(Context context, String qrText) {
        Intent intent = new Intent(context, StoreShareActivity.class);
        intent.putExtra("data", qrText);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_share_layout);
        // Views are bound before showQrCode() sets the QR bitmap.
        initViews();
        showQrCode();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top);
        posterImage = (ImageView) findViewById(R.id.iv);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code);

        shareDialog = new ShareDialog2(this);
        shareDialog.setListener(new SimpleCallback() {
            @Override
            public void onResult(Object obj) {
                // The dialog reports the tapped view's id as an Integer, unboxed here; every
                // click, matched or not, closes the dialog.
                int clickViewId = (int) obj;

                switch (clickViewId) {
                    case R.id.save_picture_tv:
                        StoreShareActivity.this.savePicture();
                        break;
                    case R.id.share_wechat_tv:
                    case R.id.share_moments_tv:
                        StoreShareActivity.this.share(clickViewId);
                        break;
                }
                shareDialog.dismiss();
            }
        });
        container = (RelativeLayout) findViewById(R.id.container);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        topBar.setOnTopBarRightClickListener(new TopBarView.TopBarRightClickListener() {
            @Override
            public void onTopBarRightTvClick(View v) {
                shareDialog.show();
            }
        });
    }

    private void showQrCode() {
        String qrText = getIntent().getStringExtra("data");
        qrCodeImage.setImageBitmap(QrCodeUtils.createQrCode(qrText));
    }

    private void share(int platformId) {
        showLoading();
        // Each call captures and saves a new image, so savedImagePath holds the latest save before
        // a share reads it.
        Bitmap bitmap = BitmapUtils.captureScrollView(scrollView);

        savedImagePath = BitmapUtils.saveBitmap(this, bitmap, "qrcode_share");
        String platform = null;
        // An id that matches neither option, such as -1, saves the image without sharing it.
        switch (platformId) {
            case R.id.share_moments_tv:
                platform = WechatMoments.NAME;
                shareToPlatform(platform);
                break;
            case R.id.share_wechat_tv:
                platform = Wechat.NAME;
                shareToPlatform(platform);
                break;
        }
        // Loading is shown and hidden around the capture, save and share call, all in this one
        // method.
        hideLoading();
    }

    private void shareToPlatform(String platform) {
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(savedImagePath);//确保SDcard下面存在此张图片
        oks.setPlatform(platform);
        oks.show(this);
    }


    private void savePicture() {
        // -1 matches no share case, so this only captures and saves, which leaves savedImagePath
        // set for the toast.
        share(-1);
        Toast.makeText(StoreShareActivity.this, "图片已保存至" + savedImagePath, Toast.LENGTH_SHORT).show();
    }
}
