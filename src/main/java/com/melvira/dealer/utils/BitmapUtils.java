package com.melvira.dealer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

import com.melvira.dealer.config.PhotoPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具: draws views into bitmaps and saves bitmaps as JPEG files under PhotoPaths.photoDir.
 */
public class BitmapUtils {

    /**
     * The view as it is drawn now. A view that was never laid out is laid out first at the screen
     * width.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        if (view instanceof ScrollView) {
            return captureScrollView((ScrollView) view);
        }
        return viewToBitmap(view);
    }

    /**
     * The whole content of the scroll view, also the part scrolled out of sight.
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    public static Bitmap createQrCode(String text) {
        return QrCodeUtils.createQrCode(text);
    }

    /**
     * The drawable resource decoded at about the given size (a power-of-two fraction of it).
     */
    public static Bitmap decodeBitmap(Resources res, Integer resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Saved as photoDir/<name>.jpg; the path, or "" when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File file = write(bitmap, new File(PhotoPaths.photoDir), name + ".jpg", 100);
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Saved in the folder photoDir/<dirName>/ under a new name; the path, or "" on failure.
     */
    public static String saveToDir(Context context, Bitmap bitmap, String dirName) {
        File file = write(bitmap, new File(PhotoPaths.photoDir, dirName), System.currentTimeMillis() + ".jpg", 100);
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * A JPEG file for upload under a new name; null when it could not be written.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        return write(bitmap, new File(PhotoPaths.photoDir), "upload_" + System.currentTimeMillis() + ".jpg", 90);
    }

    private static File write(Bitmap bitmap, File dir, String fileName, int quality) {
        if (bitmap == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return file;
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
}
