/*
 * Binds balance records into RecyclerView rows, one row layout per record. Each record's type
 * decides which field lands in which text view and how the price text is coloured.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.BlackBalanceBean;

public class BalanceAdapter extends BaseListAdapter<BlackBalanceBean.ListBean> {

    public BalanceAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.balance_item_layout, parent, false);
        return new BalanceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BalanceHolder)holder).bind(items.get(position));
    }

    public class BalanceHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;
        public TextView time;
        public TextView price;

        public BalanceHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.title_tv);
            time = (TextView) itemView.findViewById(R.id.time_tv);
            price = (TextView) itemView.findViewById(R.id.price_tv);
        }

        public void bind(BlackBalanceBean.ListBean bean) {
            // getType must be non-null, since equals is called on it. For "in", the rows read
            // title, then creation time, then the amount with a yuan sign, coloured
            // vip_content_color. Any other type puts the amount in the title view, the title in
            // the time view and the creation time in the price view, coloured fontGrey. Both
            // branches set every view, so a recycled holder never keeps the previous row's text or
            // colour.
            if (bean.getType().equals("in")) {
                title.setText(bean.getTitle());
                time.setText(bean.getCreated());
                price.setText("￥" + bean.getAmount());
                price.setTextColor(getColor(R.color.vip_content_color));
            } else {
                title.setText("￥" + bean.getAmount());
                time.setText(bean.getTitle());
                price.setText(bean.getCreated());
                price.setTextColor(getColor(R.color.fontGrey));
            }
        }
    }
}
