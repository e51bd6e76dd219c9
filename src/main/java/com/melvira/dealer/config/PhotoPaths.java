/*
 * Builds, once at class load, an absolute dealer/photo path on external storage that ends in a
 * separator.
 */
package com.melvira.dealer.config;

import android.os.Environment;

import java.io.File;

public class PhotoPaths {
    public static final String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dealer" + File.separator + "photo" + File.separator;
}
