/*
 * Shows a list of image URL strings as thumbnails and reports taps with the full list of
 * larger-image URLs. setItems stores the items and builds imageUrls, a parallel list in which each
 * entry gets ApiEndpoints.descSuffix. Binding loads each item with thumb160Suffix instead. A tap
 * sends imageUrls, the tapped position and the view's on-screen box to the listener set through
 * setListener.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.OnImageClickListener;
import com.zenvidex.imlib.enity.FullImageInfo;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseListAdapter<String> {
    private OnImageClickListener listener;
    private List<String> imageUrls;

    public PictureAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<String> items) {
        super.setItems(items);
        // Rebuilt on every call so that its indexes line up with items as set here, which is what
        // the click handler relies on. For example, items [a, b] give [a + descSuffix, b +
        // descSuffix].
        imageUrls = new ArrayList<>();
        String url;
        for (int i = 0; i < this.items.size(); i++) {
            url = this.items.get(i);
            imageUrls.add(url + ApiEndpoints.descSuffix);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.picture_item_layout, parent, false);
        return new PictureViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        imageLoader.loadImage(items.get(position) + ApiEndpoints.thumb160Suffix, ((PictureViewHolder) holder).imageView);
    }


    public class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View rootView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = itemView.findViewById(R.id.iv);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (listener != null) {
                        int[] loc = new int[2];
                        imageView.getLocationOnScreen(loc);
                        FullImageInfo fullImageInfo = new FullImageInfo();
                        fullImageInfo.setLocationX(loc[0]);
                        // The reported box is moved up 210 pixels and doubled in height. A view at
                        // screen position (40, 500) sized 160 by 160 is sent as x 40, y 290, width
                        // 160, height 320.
                        fullImageInfo.setLocationY(loc[1] - 210);
                        fullImageInfo.setWidth(imageView.getWidth());
                        fullImageInfo.setHeight(imageView.getHeight() * 2);
                        listener.onImageClick(imageUrls, getAdapterPosition(), fullImageInfo);
                    }
                }
            });
        }
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }
}
