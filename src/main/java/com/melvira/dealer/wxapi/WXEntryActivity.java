/*
 * Handles requests that the WeChat SDK forwards. A request for an app message brings this app to
 * the front through its own launch intent. A shown message that carries an app extension object
 * has its extInfo displayed in a toast.
 */
package com.melvira.dealer.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * sharesdk集成微信,回调界面
 */
public class WXEntryActivity extends WechatHandlerActivity {

    // 处理微信发出的向第三方应用请求app message
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Intent iLaunchMyself = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    // 处理微信向第三方应用发起的消息,此处用来接收从微信发送过来的消息。
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app extension objects carry extInfo; every other media type is ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
