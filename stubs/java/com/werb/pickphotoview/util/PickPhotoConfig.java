// Stand-in for PickPhotoView (com.werb.pickphotoview.util.PickPhotoConfig): screen facts the picker grid is sized from.
package com.werb.pickphotoview.util;

import android.content.Context;

public class PickPhotoConfig {
    private static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Width of the screen at init, or of the given context's screen when init was not called. */
    public static int getScreenWidth(Context context) {
        return screenWidth > 0 ? screenWidth : context.getResources().getDisplayMetrics().widthPixels;
    }
}
