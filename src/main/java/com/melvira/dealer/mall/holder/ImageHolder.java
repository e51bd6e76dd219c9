/*
 * Shows a bean's first entry as a full-width image whose height follows the image's aspect ratio.
 * bind reuses the held bitmap when the view's tag still matches the entry's image URL. Otherwise
 * it downloads the image on a worker thread and applies it on the main thread. currentItem records
 * the latest bound entry, so results from downloads started by an earlier bind are dropped, and a
 * click opens that entry.
 */
package com.melvira.dealer.mall.holder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.zenvidex.imlib.util.AppContextHolder;
import com.zenvidex.imlib.util.TaskExecutor;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class ImageHolder extends MallHolder {
    public ImageView imageView;
    private Bitmap bitmap;
    private MallBean.ListsBean currentItem;


    public ImageHolder(View view) {
        super(view);
        imageView = (ImageView) view;
        // Height starts as wrap content and is replaced by the computed height once a bitmap is
        // shown.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
        imageView.setLayoutParams(lp);
        // FIT_XY stretches the bitmap to the view; because the height is derived from the bitmap's
        // own ratio, the picture keeps its proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget(currentItem, listener);
            }
        });
    }


    @Override
    public void bind(MallBean item) {
        //取出之前存入的图片地址tag
        currentItem = item.getLists().get(0);
        // The tag holds the image URL of the last bitmap shown, set only after a successful load.
        String tag = (String) imageView.getTag();
        if (bitmap != null && currentItem.getImg().equals(tag)) {
            if (!currentItem.getImg().equals(tag)) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.loading));
                loadImage(currentItem);
            } else {
                showBitmap();
            }
        } else {
            // No held bitmap, or a different URL: the image is downloaded again.
            loadImage(currentItem);
        }

    }

    private void loadImage(final MallBean.ListsBean item) {
        // Picasso's get() blocks, so the download runs on the executor.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //将图片的地址设置为图片的tag

                    final Bitmap loaded = Picasso.with(context)
                            .load(item.getImg() + ApiEndpoints.descSuffix)
                            .get();
                    AppContextHolder.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Identity check: if bind ran again for another entry while this
                            // download was in flight, the stale bitmap is discarded.
                            if (item != currentItem) {
                                return;
                            }
                            // Bitmap and tag are updated together, so a later bind of the same URL
                            // can reuse this bitmap.
                            bitmap = loaded;
                            imageView.setTag(item.getImg());
                            showBitmap();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    AppContextHolder.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load clears the image only when it still belongs to the
                            // current entry.
                            if (item == currentItem) {
                                imageView.setImageDrawable(null);
                            }
                        }
                    });
                }
            }
        });
    }

    private void showBitmap() {
        // A 1200x600 bitmap has ratio 2, so on a display 1080 pixels wide the view becomes 540
        // tall.
        float imageNaturalRatio = bitmap.getWidth() * 1.0f / (bitmap.getHeight() * 1.0f);
        final float height = displayWidth / imageNaturalRatio;
        // Posting to the main handler applies the size and bitmap on the main thread, whichever
        // thread calls this.
        AppContextHolder.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) imageView.getLayoutParams();
                lp.height = (int) height;
                imageView.setLayoutParams(lp);
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}
