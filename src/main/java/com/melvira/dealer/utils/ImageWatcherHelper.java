/*
 * Builds one ImageWatcher lazily, attaches it over the activity's content view and gives it a
 * loader that fetches each URL through Picasso into a Target. create and getImageWatcher return
 * the same instance until release is called. release cancels pending loads, detaches the view and
 * drops the reference, so the next create builds a new watcher. The loader callbacks and release
 * share the loading set.
 */
package com.melvira.dealer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import ch.ielse.view.imagewatcher.ImageWatcher;

/**
 * Puts a full-screen ImageWatcher over the activity's content, loading its pictures with Picasso.
 * release() takes it off again.
 */
public class ImageWatcherHelper {

    private final FragmentActivity activity;
    private ImageWatcher imageWatcher;
    /** Picasso keeps targets only weakly; these are held until their picture arrives. */
    private final Set<Target> loading = new HashSet<>();

    public ImageWatcherHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public ImageWatcher create() {
        // Only the first call after construction or release builds and attaches the view. Later
        // calls just return it, so it is never added twice.
        if (imageWatcher == null) {
            imageWatcher = new ImageWatcher(activity);
            imageWatcher.setLoader(new ImageWatcher.Loader() {
                @Override
                public void load(Context context, String url, final ImageWatcher.LoadCallback lc) {
                    // Each request gets its own target. Once Picasso reports a result, the target
                    // removes itself from loading and passes the outcome to the watcher's
                    // callback.
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            loading.remove(this);
                            lc.onResourceReady(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            loading.remove(this);
                            lc.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            lc.onLoadStarted(placeHolderDrawable);
                        }
                    };
                    // The target is added before into(). If Picasso answered synchronously and the
                    // add came after, the removal would run first and leave a stale entry in the
                    // set.
                    loading.add(target);
                    Picasso.with(context).load(url).error(R.drawable.loading_error).into(target);
                }
            });
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // MATCH_PARENT in both directions makes the watcher cover the whole content area.
            // Being added last, it draws above the other children.
            content.addView(imageWatcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return imageWatcher;
    }

    public ImageWatcher getImageWatcher() {
        return create();
    }

    public void release() {
        // Cancelling keeps pending loads from calling back into the watcher after it has been
        // removed.
        for (Target target : loading) {
            Picasso.with(activity).cancelRequest(target);
        }
        loading.clear();
        if (imageWatcher != null && imageWatcher.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageWatcher.getParent()).removeView(imageWatcher);
        }
        // The reference is cleared so the next create builds and attaches a fresh watcher.
        imageWatcher = null;
    }
}
