/*
 * Abstract Application that, when the process starts, stores the application context and the
 * display's pixel width, height and density in static fields, so code without a Context can read
 * them.
 */
package com.zenvidex.imlib.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public abstract class MyApplication extends Application {

    public static Context appContext;
    private static MyApplication instance;
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;
        // Runs after appContext is set; until onCreate runs, the screen fields keep their default
        // of zero.
        initScreenMetrics();
    }

    private void initScreenMetrics() {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        MyApplication.screenWidth = metrics.widthPixels;
        MyApplication.screenHeight = metrics.heightPixels;
        MyApplication.screenDensity = metrics.density;
    }

}
