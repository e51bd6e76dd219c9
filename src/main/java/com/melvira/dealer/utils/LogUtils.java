/*
 * Wraps android.util.Log behind the public logEnabled switch: info level under a given or default
 * tag, and debug under the default tag.
 */
package com.melvira.dealer.utils;

import android.util.Log;

/**
 * 日志工具: prints only while logEnabled is true.
 */
public class LogUtils {
    private static final String TAG = "dealer";

    public static boolean logEnabled = true;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (logEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
