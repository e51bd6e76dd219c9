/*
 * Shows TopicsBean entries as tiles with an image, a title and an article count. Each tap is
 * forwarded with its adapter position to the base adapter's click listener.
 */
package com.melvira.dealer.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.config.ApiEndpoints;

import java.util.ArrayList;

public class TopicsAdapter extends BaseListAdapter<DiscoverTotalBean.TopicsBean> {

    public TopicsAdapter(Context context) {
        super(context);
        // Starts with an empty list so that items is non-null before any data is set.
        items = new ArrayList<DiscoverTotalBean.TopicsBean>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply layout params from the item
        // layout's root.
        View v = inflater.inflate(R.layout.uncertain_hor_item_layout, null);
        return new TopicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverTotalBean.TopicsBean bean = items.get(position);
        final TopicViewHolder h = (TopicViewHolder) holder;
        // Set on every bind, so the image is stretched to fill the view whatever its aspect ratio.
        h.image.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.load(bean.getImg() + ApiEndpoints.thumb160Suffix, 8, h.image);
        h.title.setText(bean.getTitle());
        // The total is followed by the Chinese word for articles, so a total of 12 shows as
        // "12篇文章".
        h.total.setText(bean.getTotal() + "篇文章");
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView image;
        public TextView title;
        public TextView total;

        public TopicViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.uncertain_hro_item_iv);
            title = (TextView) itemView.findViewById(R.id.uncertain_hro_item_tv);
            total = (TextView) itemView.findViewById(R.id.uncertain_hro_item_total_tv);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The adapter position is read at tap time, so it stays right after the
                        // list changes.
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
