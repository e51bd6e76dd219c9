/*
 * Shows a grid of uploaded pictures followed by an add button, and keeps the item list and a
 * matching list of full-size URLs in step. items holds the pictures plus a trailing null that
 * marks the add slot. setItems, addPicture and removePicture strip nulls, change the pictures and
 * append the slot again, and setItems and addPicture then rebuild imageUrls. Tapping the add slot
 * goes to the inherited click listener. Tapping a picture sends every URL and that picture's index
 * to the image listener, and tapping a delete icon reports the position to the delete listener.
 */
package com.melvira.dealer.activity.appstore;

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

public class PictureGridAdapter extends BaseListAdapter<PictureUploadBean> {
    private OnPositionListener deleteListener;
    private OnImageClickListener imageClickListener;
    /**
     * Holds the full-size URLs of the non-null items in the same order, so a picture's position in
     * items is also its index here. It stays null until setItems or addPicture runs.
     */
    private ArrayList<String> imageUrls;

    public PictureGridAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
        // A new grid starts with only the add slot.
        items.add(null);
    }

    @Override
    public void setItems(List<PictureUploadBean> items) {
        // The caller's list itself is kept, not copied, so the null removal and the slot appended
        // below change that list too.
        this.items = items;
        for(int i=0; i<this.items.size(); i++) {
            PictureUploadBean bean = this.items.get(i);
            if(bean == null) {
                this.items.remove(i);
            }
        }
        // The add slot is appended only while fewer than ten entries remain, so with ten pictures
        // the grid shows no add button.
        if(this.items.size() < 10) {
            this.items.add(null);
        }

        refreshUrls();
        notifyDataSetChanged();
    }

    /**
     * Example: with nine pictures and the slot, adding a tenth gives eleven entries. Dropping the
     * null leaves ten, and since ten is not below ten, no slot is added back.
     */
    public void addPicture(PictureUploadBean bean) {
        items.add(bean);
        for(int i=0; i<items.size(); i++) {
            PictureUploadBean item = items.get(i);
            if(item == null) {
                items.remove(i);
            }
        }
        if(items.size() < 10) {
            items.add(null);
        }
        refreshUrls();
        notifyDataSetChanged();
    }

    private void refreshUrls() {
        imageUrls = new ArrayList<>();
        for (int i=0; i<items.size(); i++) {
            PictureUploadBean picture = items.get(i);
            if (picture != null) {
                // The full-view URL uses descSuffix, while the grid thumbnails below use
                // thumb240Suffix.
                imageUrls.add(picture.getUrl() + ApiEndpoints.descSuffix);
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
        final PictureUploadBean bean = items.get(position);
        final PictureViewHolder viewHolder = (PictureViewHolder) holder;
        // The null slot hides the delete icon and shows the add-picture drawable instead of a
        // loaded image.
        if(bean == null) {
            viewHolder.deleteIv.setVisibility(View.GONE);
            Picasso.with(context).load(R.drawable.evaluate_add_picture).into(viewHolder.pictureIv);
        } else {
            LogUtils.log(bean.getUrl());
            viewHolder.deleteIv.setVisibility(View.VISIBLE);
            imageLoader.display(bean.getUrl() + ApiEndpoints.thumb240Suffix, viewHolder.pictureIv);
        }
        // This listener replaces the empty one set in the holder's constructor, and it captures
        // the bound position and bean.
        viewHolder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bean == null) { // 点击最后的加入按钮
                    if(clickListener != null) {
                        clickListener.onItemClick(view, position);
                    }
                } else {
                    if(imageClickListener != null) {
                        int[] location = new int[2];
                        viewHolder.pictureIv.getLocationOnScreen(location);
                        FullImageInfo info = new FullImageInfo();
                        info.setLocationX(location[0]);
                        info.setLocationY(location[1] - 210);
                        info.setWidth(viewHolder.pictureIv.getWidth());
                        info.setHeight(viewHolder.pictureIv.getHeight() * 2);
                        // Because the add slot sits last, the bound position equals the picture's
                        // index in imageUrls.
                        imageClickListener.onImageClick(imageUrls, position, info);
                    }
                }
            }
        });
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

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(deleteListener != null) {
                        // getAdapterPosition is read at click time, so the index still matches
                        // after earlier removals have shifted rows.
                        deleteListener.onPositionChanged(getAdapterPosition());
                    }
                }
            });
            // Left empty, because onBindViewHolder sets the listener that is actually used.
            pictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * The position must belong to a picture, not the add slot, and setItems or addPicture must have run
     * first so imageUrls exists; both lists drop that index to stay aligned.
     */
    public void removePicture(int position) {
        items.remove(position);
        imageUrls.remove(position);
        for(int it=0; it<items.size(); it++) {
            PictureUploadBean bean = items.get(it);
            if(bean == null) {
                items.remove(it);
            }
        }
        // The slot is appended with no size check here. Removing one picture leaves at most nine.
        items.add(null);
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of a tapped delete icon, which callers can pass to
     * removePicture.
     */
    public void setDeleteListener(OnPositionListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Sets the listener for picture taps; taps on the add slot go to the inherited clickListener
     * instead.
     */
    public void setClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

}
