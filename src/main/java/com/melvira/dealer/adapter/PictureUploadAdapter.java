/*
 * Manages pictures chosen for upload, where a null entry stands for the "add picture" tile.
 * setItems, addItem and removeItem each strip null entries and put one back at the end, setItems
 * and addItem only while fewer than five pictures are held, then redraw with notifyDataSetChanged.
 * The add tile reports taps to the inherited click listener. Each picture's delete button reports
 * its position to the OnPositionListener given to setDeleteListener.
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
import com.melvira.dealer.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 图片上传适配器, null 项为"添加图片"入口
 *
 */
public class PictureUploadAdapter extends BaseListAdapter<PictureUploadBean> {

    private OnPositionListener deleteListener;

    public PictureUploadAdapter(Context context) {
        super(context);
        // Starting with a single null entry makes an empty adapter show just the add tile.
        items = new ArrayList<>();
        items.add(null);
    }

    @Override
    public void setItems(List<PictureUploadBean> items) {
        // The given list is stored and edited in place, so the caller's list also loses its null
        // entries and gains the trailing one.
        this.items = items;
        for (int i = 0; i<this.items.size(); i++) {
            if (this.items.get(i) == null) {
                this.items.remove(i);
            }
        }
        // With five real pictures no null is appended, so the add tile disappears and nothing more
        // can be added through it.
        if (this.items.size()<5) {
            this.items.add(null);
        }
        notifyDataSetChanged();
    }

    /**
     * Removing the null entry and appending it again keeps the add tile last: [A, null] plus B
     * becomes [A, null, B], then [A, B], then [A, B, null].
     */
    public void addItem(PictureUploadBean item) {
        items.add(item);

        for (int i =0; i<items.size(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
            }
        }

        if (items.size()<5) {
            items.add(null);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.comment_commoidty_picture_item_layout, parent, false);
        return new UploadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureUploadBean bean = items.get(position);
        UploadViewHolder uploadViewHolder = (UploadViewHolder) holder;
        // A null entry is the add tile; it hides the delete button and shows a bundled drawable
        // through Picasso instead of loading a URL.
        if (bean == null) {
            uploadViewHolder.deleteButton.setVisibility(View.GONE);
            Picasso.with(context)
                    .load(R.drawable.evaluate_add_picture)
                    .into(uploadViewHolder.pictureImage);
        } else {
            LogUtils.log(bean.getUrl());
            uploadViewHolder.deleteButton.setVisibility(View.VISIBLE);
            imageLoader.display(bean.getUrl() + ApiEndpoints.thumb240Suffix, uploadViewHolder.pictureImage);
        }
        // The listener is replaced on every bind and captures this bind's position and bean, which
        // stay current because every change calls notifyDataSetChanged and rebinds all rows; taps
        // on real pictures do nothing.
        uploadViewHolder.pictureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    if (clickListener != null) clickListener.onItemClick(v, position);
                }
            }
        });
    }

    public  class UploadViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView pictureImage;
        public ImageView deleteButton;

        public UploadViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pictureImage = (ImageView) itemView.findViewById(R.id.comment_item_picture_iv);
            deleteButton = (ImageView) itemView.findViewById(R.id.comment_item_picture_delete_iv);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) deleteListener.onPositionChanged(getAdapterPosition());
                }
            });
        }
    }

    /**
     * The null entry is appended again without the five-picture check, so removing position 1 from
     * [A, B, C, D, E] gives [A, C, D, E] and then [A, C, D, E, null].
     */
    public void removeItem(int position) {
        items.remove(position);

        for (int i=0; i<items.size(); i++) {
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
}
