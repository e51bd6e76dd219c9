/*
 * Stores the application context into AppContextHolder. Calling it again replaces the stored
 * context.
 */
package com.zenvidex.imlib.util;

import android.app.Application;

/**
 * IM库的初始化，在Application.onCreate里调用一次
 */
public class ImHelper {

    private ImHelper() {
    }

    public static void init(Application application) {
        AppContextHolder.context = application.getApplicationContext();
    }
}
