/*
 * Shows a review's photo URLs as a grid of square thumbnails, built in code instead of from a
 * layout. setItems stores the URLs through the base class and also builds a matching list of
 * full-size URLs. A tap reports that full-size list, the tapped position and the tapped view's
 * screen geometry to the OnImageClickListener.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.discover.holder.GoodsAdapter;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ScreenUtils;
import com.zenvidex.imlib.enity.FullImageInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends BaseListAdapter<String> {
    /**
     * Has the same order and length as items after setItems, so an adapter position indexes both
     * lists. It is null until setItems runs.
     */
    private ArrayList<String> fullImageUrls;
    private GoodsAdapter.OnImageClickListener listener;

    public CommentImageAdapter(Context context){
        super(context);
    }

    @Override
    public void setItems(List<String> items) {
        // The base setItems runs first, then the full-size list is rebuilt from scratch from the
        // same list.
        super.setItems(items);
        fullImageUrls = new ArrayList<>();
        for (int i = 0;i < items.size();i++){
            String url = items.get(i) + ApiEndpoints.descSuffix;
            fullImageUrls.add(url);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        return new CommentImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentImageViewHolder viewHolder = (CommentImageViewHolder) holder;
        // Thumbnails use the 160 suffix, while fullImageUrls uses the description suffix.
        String imageUrl = items.get(position) + ApiEndpoints.thumb160Suffix;
        imageLoader.displayImage(imageUrl,viewHolder.imageView);
    }

    class CommentImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView;
        public CommentImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            // On a 1080 px screen where 10 dp is 30 px, each side is 1080 / 3 - 60 = 300 px. The
            // 30 px right margin then gives 330 px per column, which fits three columns across.
            int imageWidth = ScreenUtils.getScreenWidth(context) / 3 - ScreenUtils.dpToPx(context,10) * 2;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(imageWidth,imageWidth);
            layoutParams.rightMargin = ScreenUtils.dpToPx(context,10);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                // getLocationOnScreen fills the thumbnail's x and y. These, adjusted as below, go
                // to the listener in a FullImageInfo together with the view size, with null as the
                // last argument.
                int[] imageLocation = new int[2];
                v.getLocationOnScreen(imageLocation);
                FullImageInfo imageInfo = new FullImageInfo();
                imageInfo.setLocationX(imageLocation[0]);
                imageInfo.setLocationY(imageLocation[1] - 210);
                imageInfo.setWidth(v.getWidth());
                imageInfo.setHeight(v.getHeight() * 2);
                listener.onImageClick(fullImageUrls,this.getAdapterPosition(),imageInfo,null);
            }
        }
    }

    public void setListener(GoodsAdapter.OnImageClickListener listener) {
        this.listener = listener;
    }

}
