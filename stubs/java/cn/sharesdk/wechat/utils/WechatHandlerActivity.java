// Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WechatHandlerActivity): receives WeChat's requests (through the served WeChat open SDK's Intent format) and hands them to the app.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            int command = extras.getInt("_wxapi_command_type", ConstantsAPI.COMMAND_UNKNOWN);
            if (command == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
                onGetMessageFromWXReq(new WXMediaMessage());
            } else if (command == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                onShowMessageFromWXReq(convert(new ShowMessageFromWX.Req(extras).message));
            }
        }
        finish();
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage message) {
        if (message == null) {
            return null;
        }
        WXMediaMessage converted = new WXMediaMessage();
        if (message.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) message.mediaObject).extInfo;
            converted.mediaObject = object;
        }
        return converted;
    }

    /** WeChat asks the app for a message to send. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat opens a message that came from this app. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
