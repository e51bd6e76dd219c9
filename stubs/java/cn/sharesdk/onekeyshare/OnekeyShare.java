// Stand-in for ShareSDK (cn.sharesdk.onekeyshare.OnekeyShare): shares to one platform; the customized parameters go to the platform's app through the system share Intent.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private String platform;
    private String imagePath;
    private ShareContentCustomizeCallback customizeCallback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        Platform target = new Platform(platform);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }

        // Unlike ShareSDK, which posts through each platform's own API and reports back through a
        // callback, this stub passes the parameters to the system share Intent. When the WeChat or
        // QQ app is not installed, or the platform is unknown, it opens the Android chooser rather
        // than ShareSDK's panel, and the outcome is never reported.
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder text = new StringBuilder();
        append(text, params.getTitle());
        append(text, params.getText());
        append(text, params.getUrl() != null ? params.getUrl() : params.getTitleUrl());
        if (text.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (params.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        }
        // a web page share sends its link; other shares send their picture when they have one
        Uri image = params.getShareType() != Platform.SHARE_WEBPAGE ? imageUri(context, params) : null;
        if (image != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            send.setType("text/plain");
        }

        String targetPackage = packageOf(platform);
        if (targetPackage != null && context.getPackageManager().getLaunchIntentForPackage(targetPackage) != null) {
            send.setPackage(targetPackage);
        } else {
            send = Intent.createChooser(send, null);
        }
        if (!(context instanceof Activity)) {
            send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(send);
        } catch (ActivityNotFoundException e) {
            // nothing on this device can receive the share
        }
    }

    private static void append(StringBuilder text, String part) {
        if (part != null && part.length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }

    /** A content Uri other apps can read for the share's picture (file path or bitmap), or null. */
    private static Uri imageUri(Context context, Platform.ShareParams params) {
        try {
            String inserted = null;
            if (params.getImagePath() != null && new File(params.getImagePath()).isFile()) {
                inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), params.getImagePath(),
                        new File(params.getImagePath()).getName(), null);
            } else if (params.getImageData() != null) {
                Bitmap bitmap = params.getImageData();
                inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, params.getTitle(), null);
            }
            return inserted != null ? Uri.parse(inserted) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String packageOf(String platform) {
        if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)) {
            return "com.tencent.mm";
        }
        if (QQ.NAME.equals(platform) || QZone.NAME.equals(platform)) {
            return "com.tencent.mobileqq";
        }
        return null;
    }
}
