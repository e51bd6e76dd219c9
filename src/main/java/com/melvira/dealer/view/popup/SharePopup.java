/*
 * Shows a share popup with four targets and hands the chosen one to ShareSDK's OnekeyShare.
 * setInfo must supply the item before a target is tapped, because ShareContentCustomizer reads its
 * title and share link when ShareSDK builds the parameters. Tapping the outer area or cancel only
 * dismisses the popup.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InfoDetailsBean;
import com.melvira.dealer.utils.LogUtils;

public class SharePopup extends BasePopupWindow implements View.OnClickListener {

    public TextView weixinView;
    public TextView momentsView;
    public TextView qqView;
    public TextView qzoneView;
    private TextView cancelView;
    private InfoDetailsBean info;


    public SharePopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_pop_layout;
    }

    @Override
    protected void initViews(View popupView) {
        // The outer view acts as a backdrop, and tapping it dismisses the popup just as cancel
        // does.
        popupView.findViewById(R.id.out_view).setOnClickListener(this);
        weixinView = (TextView) popupView.findViewById(R.id.share_weixin_tv);
        momentsView = (TextView) popupView.findViewById(R.id.share_pengyouquan_tv);
        qqView = (TextView) popupView.findViewById(R.id.share_qq_tv);
        qzoneView = (TextView) popupView.findViewById(R.id.share_qqkongjian_tv);
        cancelView = (TextView) popupView.findViewById(R.id.share_pop_cancel_tv);

        weixinView.setOnClickListener(this);
        momentsView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        cancelView.setOnClickListener(this);


        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    public void showAtView(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
        dimBackground();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_weixin_tv:
                shareTo(Wechat.NAME);
                break;
            case R.id.share_pengyouquan_tv:
                shareTo(WechatMoments.NAME);
                break;
            case R.id.share_qq_tv:
                shareTo(QQ.NAME);
                break;
            case R.id.share_qqkongjian_tv:
                shareTo(QZone.NAME);
                break;
            case R.id.out_view:
            case R.id.share_pop_cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * Each share builds a new OnekeyShare set to the one platform that was tapped, with the
     * customizer below filling in the content.
     */
    private void shareTo(String platformName) {
        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizer());
        oks.setPlatform(platformName);
        oks.show(context);
    }


    class ShareContentCustomizer implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Both chat platforms get a webpage share: the app logo as image data, the title as
            // both text and title, and the share link as its URL.
            if (platform.getName().equals(WechatMoments.NAME) || platform.getName().equals(Wechat.NAME)) {
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.new_logo);
                paramsToShare.setImageData(b);
                // Logs the decoded logo's size in bytes.
                LogUtils.log(b.getByteCount() + "");
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setText(info.getTitle());
                paramsToShare.setTitle(info.getTitle());
                paramsToShare.setUrl(info.getShare());
            } else if (platform.getName().equals(QQ.NAME) || platform.getName().equals(QZone.NAME)) {
                paramsToShare.setText(info.getTitle());
                paramsToShare.setTitle(info.getTitle());
                paramsToShare.setTitleUrl(info.getShare());
            }
        }
    }

    /**
     * Must be called before a share target is tapped.
     */
    public void setInfo(InfoDetailsBean info) {
        this.info = info;
    }
}
