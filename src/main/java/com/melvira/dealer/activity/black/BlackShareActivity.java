/*
 * Shows a QR code for the share link of a black-card ShareBean, then lets the user capture the
 * whole page as an image and either share that image to WeChat or just keep the saved file. start
 * passes the bean as the "bean" extra, readIntent reads it back, and initViews builds the QR code
 * and tip text from it, so readIntent has to run first. Tapping the share icon opens a
 * ShareDialog2. Its callback hands the clicked view id to onSharePicked, which screenshots
 * rootView, saves it to photoPath and then picks a branch. shareTo sends the file at photoPath
 * through OnekeyShare.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.black.BlackVipBean;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.StatusBarUtils;

public class BlackShareActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private ImageView qrCodeIv;
    private ScrollView rootView;
    private Bitmap qrBitmap;
    private Bitmap screenshotBitmap;
    private BlackVipBean.ShareBean shareBean;
    private ImageView shareIv;
    private ShareDialog2 sharePopup;
    private String photoPath;
    private TextView tipText;

    /**
     * The bean goes in under the key "bean", which readIntent reads back with getSerializableExtra
     * and casts, so the two keys must stay the same.
     */
    public static void start(Context context, BlackVipBean.ShareBean shareBean) {
        Intent intent = new Intent(context, BlackShareActivity.class);
        intent.putExtra("bean", shareBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_share_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // readIntent must come before initViews, because initViews calls shareBean.getUrl() and
        // shareBean.getAmount() straight away.
        readIntent();
        initViews();
    }
    private void readIntent() {
        shareBean = (BlackVipBean.ShareBean) getIntent().getSerializableExtra("bean");
    }

    private void initViews() {
        qrCodeIv = (ImageView) findViewById(R.id.qrcode_iv);
        rootView = (ScrollView) findViewById(R.id.root_view);
        rootView.setOnLongClickListener(this);
        shareIv = (ImageView) findViewById(R.id.share_iv);
        shareIv.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tv);

        // The share icon's top margin is set to the status bar height, so the icon sits that far
        // below the top of its RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareIv.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);

        // The dialog's save option is labelled "保存到本地". The callback gets the clicked option's
        // view id boxed as an Object and unboxes it to int before dispatching.
        sharePopup = new ShareDialog2(this, "保存到本地");
        sharePopup.setListener(new SimpleCallback() {
            @Override
            public void onResult(Object data) {
                int id = (int) data;
                BlackShareActivity.this.onSharePicked(id);
            }
        });

        qrBitmap = BitmapUtils.createQrCode(shareBean.getUrl());
        qrCodeIv.setImageBitmap(qrBitmap);
        String amount= shareBean.getAmount();
        // amount must parse as a number, or Double.valueOf throws. For example, "0" or "0.00"
        // hides the tip, while "5" shows it.
        if (Double.valueOf(amount)>0){
            tipText.setVisibility(View.VISIBLE);
        }else
        {
            tipText.setVisibility(View.GONE);
        }
        // The text is set even when the tip is hidden. With amount "5" it reads "扫码立得￥5元黑卡会员抵用券".
        tipText.setText("扫码立得￥"+amount+"元黑卡会员抵用券");
    }

    private void onSharePicked(int id) {
        sharePopup.dismiss();
        showLoading();
        // The dialog is dismissed before the capture. The image is saved before the switch because
        // shareTo reads photoPath, so both WeChat branches need the file to exist already.
        screenshotBitmap = BitmapUtils.captureView(rootView);
        photoPath = BitmapUtils.saveBitmap(this, screenshotBitmap, "black_share");
        LogUtils.log("mPhotoPath---" + photoPath);
        switch (id) {
            case R.id.share_moments_tv:
                shareTo(WechatMoments.NAME);
                break;
            case R.id.share_wechat_tv:
                shareTo(Wechat.NAME);
                break;
            case R.id.save_picture_tv:
                // The save option has nothing left to do except report the path, since saveBitmap
                // above has already written the file.
                Toast.makeText(this, "图片已保存至" + photoPath, Toast.LENGTH_SHORT).show();
                break;
        }
        hideLoading();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_iv://分享
                sharePopup.show();
                break;
        }
    }
    /**
     * Shares the local image at photoPath rather than a web page, so it only works after
     * onSharePicked has set photoPath.
     */
    private void shareTo(String type) {
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(photoPath);
        oks.setPlatform(type);
        oks.show(this);
    }
    @Override
    public boolean onLongClick(View v) {
        // A long press anywhere on the scroll view opens the interests details screen. Returning
        // false reports the long click as not consumed.
        InterestsDetailsActivity.start(this);
        return false;
    }
}
