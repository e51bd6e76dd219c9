package com.melvira.dealer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 状态栏与尺寸工具, with the small text helpers the screens share.
 */
public class StatusBarUtils {

    /**
     * Sizes in the layouts are drawn for a screen 360dp wide; scaled sizes follow the real width.
     */
    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * Folder for the pictures saved for sharing.
     */
    private static final String SHARE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "dealer" + File.separator + "share" + File.separator;

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return ScreenUtils.spToPx(context, sp);
    }

    public static int sp2px(Context context, float sp) {
        return ScreenUtils.spToPx(context, sp);
    }

    /**
     * A text size in sp for TextView.setTextSize, grown or shrunk with the screen width.
     */
    public static float scaleTextSize(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return sp * (metrics.widthPixels / metrics.density) / DESIGN_WIDTH_DP;
    }

    public static float scaleSize(Context context, float sp) {
        return scaleTextSize(context, sp);
    }

    public static float scaledTextSize(Context context, float sp) {
        return scaleTextSize(context, sp);
    }

    public static void hideSoftInput(View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    public static void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(view);
    }

    /**
     * 138****5678; a number shorter than 11 digits is returned unchanged.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 138 1234 5678; a number of another length is returned unchanged.
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * Turns escaped HTML (&lt;p&gt;) back into markup (<p>).
     */
    public static String unescapeHtml(String html) {
        if (html == null) {
            return null;
        }
        return html.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }

    /**
     * The folder name inside the share folder, created if needed; the path ends with a separator.
     */
    public static String getShareDir(String name) {
        File dir = new File(SHARE_DIR + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Saves the bitmap as a JPEG in the share folder and returns its path; null when it could not
     * be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(SHARE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (bitmap == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return written ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes the pictures an earlier share left in the share folder.
     */
    public static void deleteSharePictures() {
        deleteFiles(new File(SHARE_DIR));
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            file.delete();
        }
    }
}
