/*
 * Shows a list of local image file paths as thumbnails in a RecyclerView. Each PhotoHolder asks
 * Picasso to load its path as an RGB_565 bitmap into the holder's own Target. On success that
 * bitmap, or on failure a bitmap decoded straight from the file, is shrunk to a tenth of its width
 * and height on a TaskExecutor thread, then posted to MyApp.mainHandler for display. A per-holder
 * counter drops results that arrive after the holder was bound to another path, and the
 * adapter-wide tag is attached to each request made after setTag.
 */
package com.melvira.dealer.whitlamp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.utils.LogUtils;
import com.zenvidex.imlib.util.TaskExecutor;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoAdapter extends BaseListAdapter<String> {

    /**
     * Picasso request tag given to every load started by any holder; it stays null until setTag is
     * called.
     */
    private Object tag;

    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_* attributes from the XML are not
        // applied.
        View itemView = inflater.inflate(R.layout.scen_pop_scen_item_layout, null);
        return new PhotoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String s = items.get(position);
        PhotoHolder photoHolder = (PhotoHolder) holder;
        photoHolder.loadPhoto(s);
    }

    public String getPhotoPath(int position) {
        return items.get(position);
    }

    /**
     * Scales by 0.1 on both axes with filtering, e.g. 4000x3000 becomes 400x300, about a hundredth
     * of the pixels; a null input is replaced by the loading drawable decoded as a bitmap, so a
     * failed decode still shows the loading image.
     */
    private Bitmap scaleBitmap(Bitmap origin) {
        if (origin != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(0.1f, 0.1f);
            origin = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } else {
            origin = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
        }
        return origin;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imageView;
        /**
         * Path of the latest loadPhoto call, read by the failure fallback to decode the file
         * itself.
         */
        private String loadPath;
        /**
         * Incremented on every bind; callbacks compare a captured copy with it on the main thread
         * to drop bitmaps meant for an earlier path.
         */
        private int loadId;

        public PhotoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.scen_pop_item_iv);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        private void loadPhoto(String path) {
            loadPath = path;
            loadId++;
            // RGB_565 uses 2 bytes per pixel instead of 4, halving memory before the tenfold
            // downscale.
            Picasso.with(context).load(new File(path)).placeholder(R.drawable.loading).config(Bitmap.Config.RGB_565).tag(tag).into(loadTarget);
        }

        /**
         * Kept in a field because Picasso holds targets only weakly; an inline Target could be
         * garbage-collected before its callback runs.
         */
        private Target loadTarget = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.i("ScenMineHolder", "onBitmapLoaded");
                // Captured when the callback fires, so a rebind while scaling runs makes the final
                // check fail and the stale bitmap is dropped.
                final int id = loadId;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Scaling runs off the main thread; only setImageBitmap is posted back,
                        // since views must be changed on the UI thread.
                        final Bitmap scaled = scaleBitmap(bitmap);
                        LogUtils.log(bitmap.getByteCount() / 1024 + "    "
                                + scaled.getByteCount() / 1024 + "    " + Thread.currentThread().getName());
                        MyApp.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (id == loadId) {
                                    imageView.setImageBitmap(scaled);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.i("ScenMineHolder", "onBitmapFailed");
                final String path = loadPath;
                final int id = loadId;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to decoding the path directly; if that also yields null,
                        // scaleBitmap substitutes the loading image and the log reports 0 KB for
                        // the original.
                        final Bitmap origin = BitmapFactory.decodeFile(path);
                        final Bitmap scaled = scaleBitmap(origin);
                        LogUtils.log((origin != null ? origin.getByteCount() / 1024 : 0) + "    "
                                + scaled.getByteCount() / 1024 + "    " + Thread.currentThread().getName());
                        MyApp.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (id == loadId) {
                                    imageView.setImageBitmap(scaled);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Shows the placeholder set in loadPhoto, the loading drawable, while the request
                // is pending.
                imageView.setImageDrawable(placeHolderDrawable);
                Log.i("ScenMineHolder", "onPrepareLoad");
            }
        };
    }
}
