/*
 * Works in two decode passes: bounds only, to choose a power-of-two sample size, then the real
 * decode. An exact rescale follows when the long side still exceeds the limit, and then the JPEG
 * write. open is called once per pass because a stream read for bounds cannot be rewound. All the
 * work blocks the calling thread.
 */
package com.zenvidex.imlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 压缩图片：长边缩到1280以内，存成JPEG。
 * 原图可以是文件路径、file://或content://地址；目标是文件夹时在里面新建文件。
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final String source;
    private final File target;

    public ImageCompressor(String source, File target) {
        this.source = source;
        this.target = target;
    }

    public File compress() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open();
        try {
            // inJustDecodeBounds fills outWidth and outHeight without allocating any pixels.
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            IoUtils.closeQuietly(in);
        }
        // A source that cannot be decoded leaves the sizes at zero or below, and this is reported
        // as an IOException.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("不是图片：" + source);
        }
        int sampleSize = 1;
        // Picks the largest power of two that keeps the long side at 1280 or more. Example: at
        // 4000 px, 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 stops the loop, so the decode
        // comes out at 2000 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = open();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            IoUtils.closeQuietly(in);
        }
        if (bitmap == null) {
            throw new IOException("不是图片：" + source);
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: the 2000 px decode scales by 0.64 to 1280 on its long side, keeping the aspect
        // ratio. Images already within 1280 are written at their own size.
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled in that
            // case.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File out = target;
        // A directory target gets a new file named after the current time in milliseconds.
        if (out.isDirectory()) {
            out = new File(out, System.currentTimeMillis() + ".jpg");
        } else if (out.getParentFile() != null && !out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(out);
        try {
            // JPEG drops any alpha channel. A false result from compress becomes an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) {
                throw new IOException("压缩失败：" + source);
            }
        } finally {
            IoUtils.closeQuietly(fos);
            // The bitmap is recycled whether or not the write succeeded.
            bitmap.recycle();
        }
        return out;
    }

    private InputStream open() throws IOException {
        if (source.startsWith("content://")) {
            InputStream in = AppContextHolder.context.getContentResolver().openInputStream(Uri.parse(source));
            if (in == null) {
                throw new IOException("打不开：" + source);
            }
            return in;
        }
        return new FileInputStream(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
    }
}
