/*
 * Static slots reachable from anywhere in the library. ImageCompressor reads the context to open
 * content addresses, so that path fails until the context is set.
 */
package com.zenvidex.imlib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局的应用Context和主线程Handler，context由ImHelper.init设置
 */
public class AppContextHolder {
    public static Context context;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppContextHolder() {
    }
}
