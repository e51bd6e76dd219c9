/*
 * Shows brand information entries in two row styles chosen from each entry's data type: type 4
 * gets a video layout and every other type a picture layout. getItemViewType maps the type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder calls the mapping again to
 * pick the same cast, so the two switches must stay in step. Both holders format the date, load
 * the first image as a 160 thumbnail and send row taps to the inherited click listener. getInfoId
 * gives the entry id for a position.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InfoBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;

public class BrandInfoAdapter extends BaseListAdapter<InfoBean> {

    public BrandInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1, 2, 3 and any unknown value all map to 1 (picture); only 4 maps to 2 (video).
        // The initial 0 is always overwritten.
        int type = 0;
        switch (items.get(position).getData().getType()) {
            case 1:
            case 2:
            case 3:
                type = 1;
                break;
            case 4:
                type = 2;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only ever returns 1 or 2, so the default branch that leaves the holder
        // null is not reached.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.information_brand_picture_item_layout, parent, false);
                holder = new PictureHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.information_brand_video_item_layout, parent, false);
                holder = new VideoHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InfoBean bean = items.get(position);
        InfoBean.DataBean dataBean = items.get(position).getData();
        // Recomputing the view type from the same position yields the type the holder was created
        // for, so the casts below match.
        switch (getItemViewType(position)) {
            case 1:
                PictureHolder pictureHolder = (PictureHolder) holder;
                pictureHolder.bind(dataBean);
                break;
            case 2:
                VideoHolder videoHolder = (VideoHolder) holder;
                videoHolder.bind(dataBean);
                break;
        }
    }

    /**
     * 获取id
     */
    public String getInfoId(int position) {
        return items.get(position).getData().getId();
    }

    public class PictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;
        public TextView timeTv;
        public TextView titleTv;
        public ImageView circleIv;
        public ImageView imageIv;

        public PictureHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            timeTv = (TextView) itemView.findViewById(R.id.information_brand_picture_time_tv);
            titleTv = (TextView) itemView.findViewById(R.id.information_brand_picture_title_tv);
            circleIv = (ImageView) itemView.findViewById(R.id.information_brand_picture_circle_iv);
            imageIv = (ImageView) itemView.findViewById(R.id.information_brand_picture_iv);
            // A tap anywhere on the row is reported with the position read at tap time.
            rootView.setOnClickListener(this);
        }

        public void bind(InfoBean.DataBean dataBean) {
            // Appending "000" multiplies the time text by 1000, e.g. "1500000000" becomes
            // "1500000000000", before it is formatted as a yyyy-MM-dd date.
            String time = dataBean.getTime() + "000";
            timeTv.setText(DateUtils.formatTime(time, "yyyy-MM-dd"));
            // With a null or empty image list the path stays empty, so the loader receives the
            // thumbnail suffix alone.
            String path = "";
            if (dataBean.getImgs() != null && dataBean.getImgs().size() != 0) {
                path = dataBean.getImgs().get(0);
            }
            imageLoader.loadImage(path + ApiEndpoints.thumb160Suffix, imageIv);
            titleTv.setText(dataBean.getTitle());
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;
        public TextView timeTv;
        public TextView titleTv;
        public ImageView circleIv;
        public ImageView bgIv;

        public VideoHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            timeTv = (TextView) itemView.findViewById(R.id.information_brand_video_time_tv);
            circleIv = (ImageView) itemView.findViewById(R.id.information_brand_video_circle_iv);
            titleTv = (TextView) itemView.findViewById(R.id.information_brand_video_title_tv);
            bgIv = (ImageView) itemView.findViewById(R.id.information_brand_video_bg_iv);

            rootView.setOnClickListener(this);
        }

        /**
         * Same steps as the picture row, except that the first image goes into the background view
         * bgIv.
         */
        public void bind(InfoBean.DataBean dataBean) {
            String time = dataBean.getTime() + "000";
            timeTv.setText(DateUtils.formatTime(time, "yyyy-MM-dd"));
            String path = "";
            if (dataBean.getImgs() != null && dataBean.getImgs().size() != 0) {
                path = dataBean.getImgs().get(0);
            }
            imageLoader.loadImage(path + ApiEndpoints.thumb160Suffix, bgIv);
            titleTv.setText(dataBean.getTitle());
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

}
