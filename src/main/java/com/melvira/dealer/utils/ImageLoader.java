/*
 * Loads images into ImageViews with Picasso through one lazily created instance that holds only
 * the application context. The many load and display overloads lead to three paths: plain loading
 * with placeholder and error images, loading without them, and rounded corners through
 * RoundedTransformation. ScaleToWidthTransformation is a separate Picasso transformation that fits
 * a bitmap to a given view's width.
 */
package com.melvira.dealer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * 图片加载 with Picasso. An empty URL shows the placeholder; a failed load shows the error image.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Context context;

    private ImageLoader(Context context) {
        // Holding the application context rather than the passed one keeps the singleton from
        // holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever they pass.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        if (url == null || url.isEmpty()) {
            // Cancelling first keeps an earlier request for this view, such as one for a recycled
            // list row, from replacing the placeholder when it finishes.
            Picasso.with(context).cancelRequest(view);
            view.setImageResource(R.drawable.loading);
            return;
        }
        Picasso.with(context).load(url)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading_error)
                .into(view);
    }

    public void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    public void display(String url, ImageView view) {
        displayImage(url, view);
    }

    public void load(String url, ImageView view) {
        displayImage(url, view);
    }

    public void load(int resId, ImageView view) {
        displayResource(resId, view);
    }

    /**
     * With corners rounded by radiusDp.
     */
    public void load(String url, int radiusDp, ImageView view) {
        displayRounded(url, radiusDp, view);
    }

    /**
     * Without placeholder and error image: the view keeps what it shows until the image arrives.
     */
    public void displayImageSimple(String url, ImageView view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Picasso.with(context).load(url).into(view);
    }

    public void displayResource(int resId, ImageView view) {
        Picasso.with(context).load(resId).into(view);
    }

    public void displayRounded(String url, int radiusDp, ImageView view) {
        if (url == null || url.isEmpty()) {
            view.setImageResource(R.drawable.loading);
            return;
        }
        // The radius is turned from dp into pixels here because RoundedTransformation works in
        // pixels.
        Picasso.with(context).load(url)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading_error)
                .transform(new RoundedTransformation(ScreenUtils.dpToPx(context, radiusDp)))
                .into(view);
    }

    /**
     * Rounds the corners of the image by a radius in pixels.
     */
    public static class RoundedTransformation implements Transformation {
        private final int radius;

        public RoundedTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Output has the same size as the source, so the shader paints it pixel for pixel and
            // the round rect leaves the corners transparent.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            // Picasso requires a transformation that returns a new bitmap to recycle its source.
            if (output != source) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            // The radius is part of the key, so Picasso caches differently rounded copies of one
            // URL apart.
            return "rounded(" + radius + ")";
        }
    }

    /**
     * Scales the image to the width of the view, keeping its aspect ratio. Until the view has been
     * laid out (width 0) the image is left as it is.
     */
    public static class ScaleToWidthTransformation implements Transformation {
        private final ImageView view;

        public ScaleToWidthTransformation(ImageView view) {
            this.view = view;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = view.getWidth();
            // An unmeasured view, an empty source or an exact width match returns the source
            // itself, which then must not be recycled.
            if (width <= 0 || source.getWidth() <= 0 || width == source.getWidth()) {
                return source;
            }
            // A long product keeps this from overflowing int. For example, an 800x600 source in a
            // 400 px view gives 600*400/800 = 300, and the result is never under 1.
            int height = Math.max(1, (int) ((long) source.getHeight() * width / source.getWidth()));
            Bitmap output = Bitmap.createScaledBitmap(source, width, height, true);
            if (output != source) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            // The key follows the view's current width, so one URL shown at different widths is
            // cached as separate results.
            return "scaleToWidth(" + view.getWidth() + ")";
        }
    }
}
