/*
 * Backs a grid of up to three uploaded pictures plus an add-picture cell, which is kept as a null
 * entry at the end of the list. setItems, addPicture and removePicture each remove null entries
 * and then append a new one; the first two do so only when fewer than three items remain, and also
 * rebuild the full-size URL list. A tap on the null cell goes to the inherited click listener, a
 * tap on a picture goes to the image listener with the URL list and the cell's frame, and the
 * delete icon reports its position to the delete listener.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.OnImageClickListener;
import com.melvira.dealer.listener.OnPositionListener;
import com.melvira.dealer.utils.LogUtils;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PictureUploadAdapter extends BaseListAdapter<PictureUploadBean> {

    /**
     * Receives the adapter position when a delete icon is tapped; nothing in this class removes
     * the picture on its own.
     */
    private OnPositionListener deleteListener;
    private OnImageClickListener imageClickListener;
    /**
     * Holds the full-size URLs of the non-null items, in list order, and is handed to the image
     * viewer together with the tapped position.
     */
    private ArrayList<String> imageUrls;

    public PictureUploadAdapter(Context context) {
        super(context);
        // a trailing null item is the "add picture" slot
        items = new ArrayList<>();
        items.add(null);
    }

    @Override
    public void setItems(List<PictureUploadBean> items) {
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) == null) {
                this.items.remove(i);
            }
        }
        // Caps the grid. With two pictures a null slot is added to make three cells; with three
        // pictures no add cell is shown.
        if (this.items.size() < 3) {
            this.items.add(null);
        }
        buildImageUrls();
        notifyDataSetChanged();
    }

    public void addPicture(PictureUploadBean item) {
        items.add(item);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
            }
        }
        if (items.size() < 3) {
            items.add(null);
        }
        buildImageUrls();
        notifyDataSetChanged();
        LogUtils.log("getItemCount--------" + getItemCount());
    }

    /**
     * These URLs carry descSuffix for the full view, while the cells load thumb240Suffix. With no
     * pictures the list ends up empty.
     */
    private void buildImageUrls() {
        imageUrls = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PictureUploadBean item = items.get(i);
            if (item != null) {
                imageUrls.add(item.getUrl() + ApiEndpoints.descSuffix);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.comment_commoidty_picture_item_layout, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null bean is the add slot: its delete icon is hidden and it shows the add-picture
        // drawable.
        final PictureUploadBean bean = items.get(position);
        final PictureViewHolder pictureHolder = (PictureViewHolder) holder;
        if (bean == null) {
            pictureHolder.deleteIv.setVisibility(View.GONE);
            Picasso.with(context).load(R.drawable.evaluate_add_picture).into(pictureHolder.pictureIv);
        } else {
            LogUtils.log(bean.getUrl());
            pictureHolder.deleteIv.setVisibility(View.VISIBLE);
            imageLoader.displayImage(bean.getUrl() + ApiEndpoints.thumb240Suffix, pictureHolder.pictureIv);
        }
        // The listener captures this bind's position and bean. It is set anew on each bind so that
        // a recycled holder never keeps an old one.
        pictureHolder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                } else {
                    if (imageClickListener != null) {
                        // The cell's on-screen location and size go into FullImageInfo, with the
                        // offset and the doubled height applied as written, for the image viewer.
                        int[] location = new int[2];
                        pictureHolder.pictureIv.getLocationOnScreen(location);
                        FullImageInfo fullImageInfo = new FullImageInfo();
                        fullImageInfo.setLocationX(location[0]);
                        fullImageInfo.setLocationY(location[1] - 210);
                        fullImageInfo.setWidth(pictureHolder.pictureIv.getWidth());
                        fullImageInfo.setHeight(pictureHolder.pictureIv.getHeight()*2);
                        imageClickListener.onImageClick(imageUrls, position, fullImageInfo);
                    }
                }

            }
        });
    }

    /**
     * Removes the item and the URL at the same index, clears null entries, appends a fresh add
     * slot, then redraws the list.
     */
    public void removePicture(int position) {
        items.remove(position);
        imageUrls.remove(position);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
            }
        }
        items.add(null);
        notifyDataSetChanged();
    }

    public void setDeleteListener(OnPositionListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Despite its name, this sets the image listener; the add slot uses the clickListener
     * inherited from BaseListAdapter.
     */
    public void setClickListener(OnImageClickListener clickListener) {
        this.imageClickListener = clickListener;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView pictureIv;
        public ImageView deleteIv;

        public PictureViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pictureIv = (ImageView) itemView.findViewById(R.id.comment_item_picture_iv);
            deleteIv = (ImageView) itemView.findViewById(R.id.comment_item_picture_delete_iv);
            // getAdapterPosition is read at tap time, so the reported index follows the holder's
            // current place in the list.
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onPositionChanged(getAdapterPosition());
                    }
                }
            });
            pictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
