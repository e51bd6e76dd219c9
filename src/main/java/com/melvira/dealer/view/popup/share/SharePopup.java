/*
 * Share sheet with two WeChat targets: chat and Moments. Tapping one builds a OnekeyShare for that
 * platform, whose customize callback fills a webpage share from the stored shareInfo. Every click
 * closes the sheet, whether on a target, cancel or the outer area. setShareInfo() has to be called
 * before a target is tapped, because the callback reads it when sharing.
 */
package com.melvira.dealer.view.popup.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.appstore.AppShareBean;
import com.melvira.dealer.view.popup.BasePopupWindow;

public class SharePopup extends BasePopupWindow implements View.OnClickListener {

    public View outView;
    public TextView weixinTv;
    public TextView pengyouquanTv;
    public TextView cancelTv;
    public AppShareBean.InfoBean shareInfo;

    public SharePopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_share_pop_layout;
    }

    @Override
    protected void initViews(View view) {
        outView = view.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        weixinTv = view.findViewById(R.id.share_weixin_tv);
        weixinTv.setOnClickListener(this);
        pengyouquanTv = view.findViewById(R.id.share_pengyouquan_tv);
        pengyouquanTv.setOnClickListener(this);
        cancelTv = view.findViewById(R.id.share_pop_cancel_tv);
        cancelTv.setOnClickListener(this);
        setAnimationStyle(R.style.popwin_anim_style);
    }

    public void show(View view) {
        dimBackground();
        if (popupWindow != null) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_weixin_tv:
                // Only the two share targets have cases; cancel and the outer view fall straight
                // to the dismiss after the switch.
                share(Wechat.NAME);
                break;
            case R.id.share_pengyouquan_tv:
                share(WechatMoments.NAME);
                break;
        }
        dismiss();
    }

    private void share(String platformName){
        // setPlatform() sends the share straight to one platform instead of showing the library's
        // platform picker.
        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareCustomizer());
        oks.setPlatform(platformName);
        oks.show(context);
    }

    public void setShareInfo(AppShareBean.InfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }


    class ShareCustomizer implements ShareContentCustomizeCallback{
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (platform.getName().equals(WechatMoments.NAME)||platform.getName().equals(Wechat.NAME)) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setImageUrl(shareInfo.getIcon());
                paramsToShare.setTitle(shareInfo.getTitle());
                paramsToShare.setText(shareInfo.getSynopsis());
                paramsToShare.setUrl(shareInfo.getShare_url());
            }
        }
    }
}
