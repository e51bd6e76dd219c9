/*
 * Shows the tracking entries of a shipment as rows, each filled with a description and a time
 * taken from one log bean. The adapter inflates the row layout, and the holder looks up its views
 * once and sets the two texts on each bind.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.aftersale.CheckLogiBean;

public class LogisticsInfoAdapter extends BaseListAdapter<CheckLogiBean.LogBean> {

    public LogisticsInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout must contain the three logistics_info ids that the holder looks up.
        View view = inflater.inflate(R.layout.logistics_info_item_layout, parent, false);
        return new LogisticsInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogisticsInfoViewHolder infoVH = (LogisticsInfoViewHolder) holder;
        CheckLogiBean.LogBean logBean = items.get(position);
        infoVH.bind(logBean);
    }

    /**
     * Keeps the row's views so that findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class LogisticsInfoViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView iconIv;
        public TextView descTv;
        public TextView timeTv;

        public LogisticsInfoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconIv = (ImageView) itemView.findViewById(R.id.logistics_info_icon_iv);
            descTv = (TextView) itemView.findViewById(R.id.logistics_info_desc_tv);
            timeTv = (TextView) itemView.findViewById(R.id.logistics_info_time_tv);
        }

        /**
         * Only the two texts are set here; iconIv is found but left as the layout defines it.
         */
        public void bind(CheckLogiBean.LogBean bean) {
            descTv.setText(bean.getContext());
            timeTv.setText(bean.getTime());
        }
    }
}
