/*
 * Adapter for the tracking event list. Each LogBean becomes one row, in list order, showing its
 * description text and its time.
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

public class LogisticsInfoAdapter extends BaseListAdapter<LogisticsBean.LogBean> {

    public LogisticsInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.logistics_info_item_layout, parent, false);
        return new LogInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LogInfoViewHolder) holder).bind(items.get(position));
    }

    public class LogInfoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        /**
         * Looked up but never set in bind, so the icon is whatever the layout defines.
         */
        public ImageView icon;
        public TextView descText;
        public TextView timeText;

        public LogInfoViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.icon = (ImageView) rootView.findViewById(R.id.logistics_info_icon_iv);
            this.descText = (TextView) rootView.findViewById(R.id.logistics_info_desc_tv);
            this.timeText = (TextView) rootView.findViewById(R.id.logistics_info_time_tv);
        }

        public void bind(LogisticsBean.LogBean item) {
            // The bean's getContext value fills the description and getTime fills the time;
            // nothing else is bound.
            descText.setText(item.getContext());
            timeText.setText(item.getTime());
        }
    }
}
