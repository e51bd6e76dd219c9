/*
 * Handles a tap on a system push notification: reads the "ext" value from the extras map and logs
 * it, opening the main screen only if that lookup throws.
 */
package com.melvira.dealer.activity;

import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

public class PushActivity extends AndroidPopupActivity {

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {

        String ext = null;

        try {

             ext = extMap.get("ext");
            Log.e("onSysNoticeOpened", "=====》" + ext);
        } catch (Exception e) {

            MainActivity.start(this);
        }


    }
}
