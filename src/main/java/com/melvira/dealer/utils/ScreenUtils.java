/*
 * Reads the screen size and converts dp and sp to pixels using the context's display metrics.
 */
package com.melvira.dealer.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * sp to pixels, rounded to the nearest pixel.
     */
    public static int spToPx(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so sp sizes grow with the system text size
        // setting.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }
}
