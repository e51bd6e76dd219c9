/*
 * Adapter for the horizontal goods strip in the tracking screen. There is one row layout, showing
 * the item's thumbnail and its quantity.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.order.LogisticsBean;
import com.melvira.dealer.config.ApiEndpoints;

public class LogisticsGoodsAdapter extends BaseListAdapter<LogisticsBean.GoodsBean> {

    public LogisticsGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.logistics_goods_item_layout, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GoodsViewHolder) holder).bind(items.get(position));
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView icon;
        public TextView descText;

        public GoodsViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.icon = (ImageView) rootView.findViewById(R.id.iv);
            this.descText = (TextView) rootView.findViewById(R.id.tv);
        }

        public void bind(LogisticsBean.GoodsBean item) {
            // Uses the imageLoader inherited from BaseListAdapter and appends the 160 thumbnail
            // suffix to the image URL.
            imageLoader.displayImage(item.getImg() + ApiEndpoints.thumb160Suffix, icon);
            // The quantity is labelled 数量: x; for example, a number of 3 shows as 数量: x3.
            descText.setText("数量: x" + item.getNumber());
        }
    }
}
