/*
 * Shares local images to a chat or to a timeline by sending an ACTION_SEND_MULTIPLE intent
 * directly to one of two activities in package com.tencent.mm. Each path is turned into a Uri, and
 * the description is added as an extra and also kept in a static field.
 */
package com.melvira.dealer.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 微信分享
 */
public class WeChatShare {
    //分享到会话标识
    public static int SCENE_SESSION = 0;
    //分享到朋友圈标识
    public static int SCENE_TIMELINE = 1;

    //分享内容描述
    public static String shareDescription;

    public static String appId = "YOUR_WECHAT_APP_ID";//这里填写自己注册到微信开放平台申请的appId

    /**
     * shareMode true targets the chat screen and also adds the text extra; false targets the
     * timeline screen. Paths whose file does not exist are skipped, so if every file is missing,
     * an empty stream list is sent.
     */
    public static void shareImages(boolean shareMode, Context context, List<String> imagePaths, String shareDescription) {

        try {



            Intent intent = new Intent();
            if (shareMode == true) {//分享到微信会话（特定内容透传）
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.putExtra(Intent.EXTRA_TEXT, shareDescription);

            } else {//分享到微信朋友圈（特定内容透传）
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
            }


            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> imageUris = new ArrayList<>();//设置多张图片的list集合
            for (String fname : imagePaths) {
                File file = new File(fname);//传入文件路径
                if (file.exists()) {

                    // From API 24, the file is first inserted into the shared image store and the
                    // content Uri it returns is used instead of a file Uri.
                    if (Build.VERSION.SDK_INT < 24) {//api 24以下直接使用文件Uri
                        imageUris.add(Uri.fromFile(file));
                    } else {
                        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        imageUris.add(Uri.parse(url));
                    }

                }
            }

            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUris);

            WeChatShare.shareDescription = shareDescription;
            intent.putExtra("Kdescription", shareDescription);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including the target app not being installed, shows a short toast
            // instead of crashing.
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }



}
