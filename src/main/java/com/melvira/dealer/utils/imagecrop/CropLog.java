/*
 * Writes an error message and its throwable to logcat under one fixed tag.
 */
package com.melvira.dealer.utils.imagecrop;

import android.util.Log;

class CropLog {

    public static void logError(String message, Throwable t) {
        String tag = "android-crop";
        Log.e(tag, message, t);
    }
}
