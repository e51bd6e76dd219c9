/*
 * Lazily created singleton that loads a remote image into an ImageView with Picasso. The image is
 * fitted to the view, and the loading drawable shows while pending or on error.
 */
package com.zenvidex.imlib.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenvidex.imlib.R;

public class ImageLoader {

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) instance = new ImageLoader();
        return instance;
    }

    private ImageLoader() {

    }

    public void loadImage(Context context,String url, ImageView view) {
        // Null or empty URLs are ignored, so the view keeps whatever image it already has.
        if (url != null && !"".equals(url)) {
            com.squareup.picasso.Picasso.with(context).load(url)
                    .fit()
                    .placeholder(R.mipmap.loading)
                    .error(R.mipmap.loading)
                    .into(view);
        }
    }
}
