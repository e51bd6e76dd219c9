/*
 * Shows a list of ActiveBean items as rows with a thumbnail, name, price and subsidy. Taps on a
 * row or on its buy button go to the shared item click listener along with the row's adapter
 * position. The adapter relies on the base list's items, inflater, image loader and click
 * listener. getIdAt lets the caller map a reported position back to the bean id.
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
import com.melvira.dealer.bean.ActiveBean;
import com.melvira.dealer.view.SparseViewHolder;

public class ActiveAdapter extends BaseListAdapter<ActiveBean> {

    public ActiveAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activated_item_layout, parent, false);
        return new ActiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ActiveViewHolder) holder).bind(items.get(position));
    }

    /**
     * Reads from the same items list that binding uses, so a position reported by onItemClick maps
     * to the bean that row shows; an out-of-range position throws.
     */
    public String getIdAt(int position) {
        return items.get(position).getId();
    }

    public class ActiveViewHolder extends SparseViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView icon;
        public TextView nameView;
        public TextView priceView;
        public TextView subsidyView;
        public TextView buyButton;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            icon = (ImageView) itemView.findViewById(R.id.activate_item_iv);
            nameView = (TextView) itemView.findViewById(R.id.activate_item_name_tv);
            priceView = (TextView) itemView.findViewById(R.id.activate_item_price_tv);
            subsidyView = (TextView) itemView.findViewById(R.id.activate_item_sub_price_tv);
            buyButton = (TextView) itemView.findViewById(R.id.buy);
        }

        public void bind(ActiveBean bean) {
            imageLoader.displayImage(bean.getImg() + ApiEndpoints.thumb160Suffix, icon);
            nameView.setText(bean.getName());
            priceView.setText("¥ " + bean.getPrice());
            subsidyView.setText("已补贴: ¥ " + bean.getSubsidy());

            // The row and the buy button both report through the one onClick, so the listener
            // tells them apart by the view it receives; rebinding only sets the same listener
            // again.
            itemView.setOnClickListener(this);
            buyButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
