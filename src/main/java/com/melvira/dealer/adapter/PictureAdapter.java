/*
 * Shows a list of picture URLs as thumbnails, each loaded with thumb240Suffix appended into a row
 * inflated from after_sale_details_picture_layout. No click handling is attached, so the list only
 * displays.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;

public class PictureAdapter extends BaseListAdapter<String> {


    public PictureAdapter(Context context) {
        super(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.after_sale_details_picture_layout, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        String item = items.get(position);
        imageLoader.display(item + ApiEndpoints.thumb240Suffix, pictureViewHolder.pictureImage);
    }

    public  class PictureViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView pictureImage;

        /**
         * The image view is found once per holder, so each rebind only loads a new picture into
         * it.
         */
        public PictureViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pictureImage = (ImageView) itemView.findViewById(R.id.after_sale_details_picture_iv);
        }
    }
}
