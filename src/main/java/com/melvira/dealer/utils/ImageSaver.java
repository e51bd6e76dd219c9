/*
 * Writes bitmaps as JPEG files. The two-argument save picks a file in the photo folder, hands it
 * to the path-based save for the writing, then tells the media scanner about the new file and
 * shows a toast with the outcome. scaleBitmap is a separate resizing helper.
 */
package com.melvira.dealer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.melvira.dealer.config.PhotoPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存图片
 */
public class ImageSaver {

    /**
     * Saves into the photo folder, tells the gallery about it and shows where it went.
     */
    public static void save(Context context, Bitmap bitmap) {
        File dir = new File(PhotoPaths.photoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time in milliseconds plus .jpg, and quality 100 is passed
        // below.
        String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // A null bitmap skips the write and goes straight to the failure toast.
        if (bitmap != null && save(context, bitmap, path, 100)) {
            // The scan broadcast lets the gallery list the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            Toast.makeText(context, "图片已保存至" + path, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a JPEG of the given quality (0-100) to path; false when it failed.
     */
    public static boolean save(Context context, Bitmap bitmap, String path, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // compress reports an encoding failure by returning false, not by throwing, and that
            // result is what the caller gets.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, including after an IOException. A failure in
            // close is dropped because the result is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Scales to exactly width by height, whatever the aspect ratio; true asks for filtering while
     * resizing.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
