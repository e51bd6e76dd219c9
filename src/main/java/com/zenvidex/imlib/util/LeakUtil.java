/*
 * Hands the application context to KeyboardHelper, which drops its EditText once that Activity has
 * ended.
 */
package com.zenvidex.imlib.util;

import android.app.Application;

/**
 * Activity销毁时调用，放开单例里还拿着的已销毁页面的控件
 */
public class LeakUtil {

    private LeakUtil() {
    }

    public static void release(Application application) {
        KeyboardHelper.getInstance().release(application);
    }
}
