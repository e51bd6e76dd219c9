/*
 * Shows the brand entries nested in the VIP data as logo-and-name rows, with no selection or click
 * handling.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.BlackVipBean;
import com.melvira.dealer.config.ApiEndpoints;

public class VipBrandAdapter extends BaseListAdapter<BlackVipBean.BrandsBean.ListBean> {

    public VipBrandAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brand_item_layout, parent, false);
        return new VipBrandHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VipBrandHolder)holder).bind(items.get(position));
    }

    public class VipBrandHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView logo;
        public TextView name;

        public VipBrandHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            logo = (ImageView) itemView.findViewById(R.id.iv);
            name = (TextView) itemView.findViewById(R.id.tv);
        }

        public void bind(BlackVipBean.BrandsBean.ListBean bean) {
            // The logo address gets the width264 suffix, the same sizing the brand tiles in
            // BrandsAdapter use.
            imageLoader.load(bean.getLogo() + ApiEndpoints.width264Suffix, logo);
            name.setText(bean.getName());
        }
    }
}
