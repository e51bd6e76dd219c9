// Stand-in for Aliyun push (com.alibaba.sdk.android.push.AndroidPopupActivity): opened from a push notification; hands its title, summary and extra fields to the app.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        String title = null;
        String summary = null;
        Map<String, String> extMap = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if ("title".equals(key)) {
                    title = value != null ? value.toString() : null;
                } else if ("summary".equals(key)) {
                    summary = value != null ? value.toString() : null;
                } else if (value != null) {
                    extMap.put(key, value.toString());
                }
            }
        }
        onSysNoticeOpened(title, summary, extMap);
    }

    /** The notification was opened: its title, its text and the extra key/values it carried. */
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
