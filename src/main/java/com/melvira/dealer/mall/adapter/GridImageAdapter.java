/*
 * Shows mall list items as images that fill one grid column, with a height that follows each
 * picture's aspect ratio. onBindViewHolder passes each item to its holder. The holder either
 * reuses the bitmap it already holds or fetches a new one with Picasso on a background executor
 * and posts the result back to the main thread. Each holder keeps three values: the last bitmap it
 * received, the URL stored as the view's tag, and the URL it is waiting for. A fetch whose URL no
 * longer matches the one it is waiting for is dropped. The column width comes from spanCount, so
 * set the span count before items are bound.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.mall.holder.MallHolder;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ScreenUtils;
import com.zenvidex.imlib.util.AppContextHolder;
import com.zenvidex.imlib.util.TaskExecutor;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class GridImageAdapter extends BaseListAdapter<MallBean.ListsBean> {
    private Router listener;
    private final int screenWidth;
    /**
     * Number of grid columns; fitImage divides the display width by it for both the view width and
     * the height.
     */
    private int spanCount;

    public void setListener(Router listener) {
        this.listener = listener;
    }

    public GridImageAdapter(Context context) {
        super(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mall_grid_img_item_layout, parent, false);
        return new GridImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final MallBean.ListsBean bean = items.get(i);
        final GridImageViewHolder item = (GridImageViewHolder) holder;
        item.bindItem(bean);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public class GridImageViewHolder extends MallHolder {
        public View itemView;
        public ImageView image;
        /**
         * Last bitmap this holder received; it stays set when the holder is rebound, so bindItem
         * uses it to tell a first bind from a reuse.
         */
        private Bitmap bitmap;
        /**
         * URL of the most recently bound item; a finished fetch is applied only while its URL
         * still equals this.
         */
        private String pendingUrl;

        public GridImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) itemView.findViewById(R.id.iv);
            // FIT_XY stretches the bitmap to the view, which does not distort it because fitImage
            // gives the view the bitmap's own ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION while the item is being removed or the
                    // adapter is mid-update; the tap is then ignored rather than indexing items
                    // with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    openTarget(items.get(position), GridImageAdapter.this.listener);
                }
            });
        }

        @Override
        public void bind(MallBean bean) {
        }

        public void bindItem(final MallBean.ListsBean bean) {
            applyViewPadding(mall, image);

            // The tag holds the URL of the bitmap this view last showed, set only after a
            // successful fetch.
            String tag = (String) image.getTag();
            // Set before any load starts, so a fetch still running for an earlier item is ignored
            // when it completes.
            pendingUrl = bean.getImg();
            // First bind of this holder: there is nothing to reuse, so it fetches without swapping
            // in the loading drawable.
            if (bitmap == null) {
                loadImage(bean, image);
            } else {
                // Reused holder with a different picture: show the loading drawable so the
                // previous item's image is not left in view, then fetch.
                if (!bean.getImg().equals(tag)) {
                    image.setImageDrawable(context.getResources().getDrawable(R.drawable.loading));
                    loadImage(bean, image);
                } else {
                    // Same URL as the held bitmap: only resize, with no network work.
                    fitImage(image);
                }
            }
        }

        private void loadImage(final MallBean.ListsBean bean, final ImageView imageView) {
            final String url = bean.getImg();
            // Picasso's get() blocks and may not be called on the main thread, so the fetch runs
            // on the shared executor.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // RGB_565 stores two bytes per pixel instead of four and has no alpha. The
                        // request adds descSuffix, while the bare URL is what is compared and
                        // stored as the tag.
                        final Bitmap loaded = Picasso.with(context).load(url + ApiEndpoints.descSuffix).config(Bitmap.Config.RGB_565).get();
                        // The bitmap field and the views are touched only on the main thread, so
                        // the result is handed over through the main handler.
                        AppContextHolder.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!url.equals(pendingUrl)) {
                                    return;
                                }
                                bitmap = loaded;
                                imageView.setTag(url);
                                fitImage(imageView);
                            }
                        });
                    } catch (IOException e) {
                        // On failure, bitmap and tag stay as they were and the view keeps showing
                        // what it already had.
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Width is one column of displayWidth, and the height keeps the aspect ratio. An 800x400
         * bitmap gives r = 2, so with 1080 and two columns the box is 540x270. The view changes
         * are posted to the main handler.
         */
        private void fitImage(final ImageView imageView) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float r = (w * 1.0f / (h * 1.0f));
            // Callers reach this only after bitmap has been set.
            final float height = displayWidth / spanCount / r;
            AppContextHolder.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.width = displayWidth / spanCount;
                    lp.height = (int) height;
                    imageView.setLayoutParams(lp);
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
