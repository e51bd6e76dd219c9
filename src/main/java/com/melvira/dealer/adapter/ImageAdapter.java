/*
 * Shows a list of image URLs as full-width rows, each a plain ImageView built in code without a
 * layout file and loaded with thumb360Suffix appended to its URL.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvira.dealer.config.ApiEndpoints;

public class ImageAdapter extends BaseListAdapter<String> {


    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView itemView = new ImageView(context);
        // The width fills the parent and the height wraps the content. FIT_XY stretches the bitmap
        // to fill the view without keeping its aspect ratio.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
        itemView.setLayoutParams(lp);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        String url = items.get(position);
        imageLoader.display(url + ApiEndpoints.thumb360Suffix, viewHolder.imageView);
    }

    public  class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The row view is itself the ImageView, so it is cast directly instead of being looked
            // up by id.
            imageView = (ImageView) itemView;
        }
    }
}
