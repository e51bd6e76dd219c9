package com.funny.addworddemo.util;

import android.util.Log;

import com.funny.addworddemo.config.AddWordConfig;

public class LogUtil {
    private static final String TAG = "AddWord";

    private LogUtil() {
    }

    /**
     * Logs at debug level, only in debug mode.
     */
    public static void log(String message) {
        if (AddWordConfig.isDebugMode()) {
            Log.d(TAG, message);
        }
    }
}
