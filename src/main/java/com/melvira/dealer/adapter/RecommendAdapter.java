/*
 * Shows recommended products as rows with a thumbnail, name and price. Row taps are reported with
 * the adapter position, so the caller can use getIdAt to find the product id. The price is shown
 * only when a stored token is present; otherwise the row shows the login hint text.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.RecommendBean;

public class RecommendAdapter extends BaseListAdapter<RecommendBean> {
    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.commodity_details_recommend_item_layout, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecommendViewHolder) holder).bind(items.get(position));
    }

    public String getIdAt(int position) {
        return items.get(position).getId();
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView nameView;
        public TextView priceView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            icon = (ImageView) itemView.findViewById(R.id.recommend_iv);
            nameView = (TextView) itemView.findViewById(R.id.recommend_name_tv);
            priceView = (TextView) itemView.findViewById(R.id.recommend_price_tv);

            // The listener is attached once per holder, and getAdapterPosition is read at tap
            // time, so the reported position follows whatever row the holder is bound to after
            // recycling.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(RecommendBean bean) {
            // The token is read on every bind, so a row that is rebound after the stored token
            // changes switches between price and hint. A token equal to the empty string gets the
            // hint.
            String token = prefs.getString(PrefKeys.token);
            imageLoader.displayImage(bean.getImg() + ApiEndpoints.thumb240Suffix, icon);
            nameView.setText(bean.getName());
            if (!"".equals(token)) {
                priceView.setText("¥ " + bean.getPrice());
            } else {
                priceView.setText(getLoginHint());
            }
        }
    }

}
