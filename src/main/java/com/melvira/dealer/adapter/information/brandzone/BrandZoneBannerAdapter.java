/*
 * Binds brand recommendation beans to banner cells, each showing a logo loaded by Picasso, a title
 * and a fan count. The single holder type looks up its three views once, and onBindViewHolder
 * fills them from the bean at each position.
 */
package com.melvira.dealer.adapter.information.brandzone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.BrandZoneBannerBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.squareup.picasso.Picasso;

public class BrandZoneBannerAdapter extends BaseListAdapter<BrandZoneBannerBean.RecommendBean> {

    public BrandZoneBannerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.brand_zone_banner_item_layout, null);
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder viewHolder = (BannerViewHolder) holder;
        BrandZoneBannerBean.RecommendBean bean = items.get(position);
        // The width264 suffix is appended to the logo URL before loading.
        Picasso.with(context).load(bean.getLogo() + ApiEndpoints.width264Suffix).into(viewHolder.logoView);
        viewHolder.nameView.setText(bean.getTitle());
        // The fan count is followed by the label "粉丝", so a count of 12 shows as "12粉丝".
        viewHolder.fansView.setText(bean.getFans() + "粉丝");
    }

    /**
     * Holds the cell's views so each bind avoids repeated findViewById calls.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameView;
        public TextView fansView;
        public ImageView logoView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = rootView.findViewById(R.id.brand_zone_banner_item_name_tv);
            fansView = rootView.findViewById(R.id.brand_zone_banner_item_fans_tv);
            logoView = rootView.findViewById(R.id.brand_zone_banner_item_logo_iv);
        }
    }
}
