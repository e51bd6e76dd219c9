/*
 * Manages the photos a user attaches to a review, with at most five visible slots, where a null
 * entry stands for the add-picture tile. The list keeps real pictures first and at most one null
 * entry at the end. setItems strips nulls and adds a tile while there are fewer than five
 * pictures, and removePicture drops an entry and adds the tile back. Binding shows the delete icon
 * only on real pictures. A tap on the tile goes to clickListener, and a tap on a delete icon sends
 * its position to the OnPositionListener.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.OnPositionListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价晒单图片列表adapter
 */

public class CommentPictureAdapter extends BaseListAdapter<PictureUploadBean> {
    private OnPositionListener listener;

    public CommentPictureAdapter(Context context) {
        super(context);
        // a null item stands for the "add picture" slot
        items = new ArrayList<>();
        // The list starts as a single tile, so a fresh adapter shows one add-picture slot.
        items.add(null);
    }
    @Override
    public int getItemCount() {
        if (items != null){
            // The count is capped at 5. With five pictures and no tile, all five show, and any
            // entry past the fifth is not displayed.
            return items.size() > 5 ? 5 : items.size();
        }else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.comment_commoidty_picture_item_layout,parent,false);
        return new PictureViewHolder(itemView);
    }

    @Override
    public void setItems(List<PictureUploadBean> items) {
        // Stores the caller's list itself and then edits it in place. The caller's list also loses
        // its nulls and may gain a trailing tile.
        this.items = items;
        for (int i = 0;i < this.items.size();i++){
            PictureUploadBean uploadBean = this.items.get(i);
            if (uploadBean == null){
                // The i-- keeps the index on the element that slid into the removed slot, so
                // consecutive nulls are all removed. For example, [A, null, null, B] becomes [A,
                // B].
                this.items.remove(i--);
            }
        }
        // With 3 pictures the list becomes [p, p, p, null] and shows 4 slots. With 5 pictures no
        // tile is added, so no add option appears.
        if (this.items.size() < 5) {
            this.items.add(null);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PictureUploadBean uploadBean = items.get(position);
        PictureViewHolder viewHolder = (PictureViewHolder) holder;
        if (uploadBean == null){
            viewHolder.deleteImage.setVisibility(View.GONE);
            Picasso.with(context).load(R.drawable.evaluate_add_picture).into(viewHolder.pictureImage);
        }else {
            viewHolder.deleteImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(uploadBean.getUrl() + ApiEndpoints.thumb240Suffix, viewHolder.pictureImage);
        }
        // The click listener is recreated on every bind and captures that bind's entry and
        // position. Taps on a real picture do nothing, and only the tile reports to clickListener.
        viewHolder.pictureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadBean == null){
                    if (clickListener != null){
                        clickListener.onItemClick(v,position);
                    }
                }
            }
        });
    }

    /**
     * Removes the chosen entry, removes the old tile, then adds a new tile at the end. For
     * example, five pictures with no tile become four pictures plus a tile, so 5 slots still show.
     */
    public void removePicture(int position){
        items.remove(position);
        for (int i = 0;i < items.size();i++){
            PictureUploadBean uploadBean = items.get(i);
            if (uploadBean == null){
                items.remove(i);
            }
        }
        items.add(null);
        notifyDataSetChanged();
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView pictureImage;
        public ImageView deleteImage;
        public PictureViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            pictureImage = (ImageView) itemView.findViewById(R.id.comment_item_picture_iv);
            deleteImage = (ImageView) itemView.findViewById(R.id.comment_item_picture_delete_iv);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // The position is read at tap time. The receiver can pass it to
                        // removePicture.
                        listener.onPositionChanged(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setListener(OnPositionListener listener) {
        this.listener = listener;
    }
}
