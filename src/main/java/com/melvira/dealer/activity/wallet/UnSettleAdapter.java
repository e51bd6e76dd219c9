/*
 * Turns a list of UnSettleBean.ListBean records into RecyclerView rows, showing one order row per
 * item, or a single placeholder row when the list is null or empty. getItemCount and
 * getItemViewType run the same emptiness test, so view type 1 always goes with real item positions
 * and type 2 with the lone placeholder. onCreateViewHolder maps each type to its layout and
 * holder, and onBindViewHolder fills only order rows from the shared items list.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.adapter.message.item.EmptyViewHolder;
import com.melvira.dealer.bean.wallet.UnSettleBean;

public class UnSettleAdapter extends BaseListAdapter<UnSettleBean.ListBean> {

    public UnSettleAdapter(Context context) {
        super(context);
    }

    // an empty list still shows one placeholder row
    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    /**
     * The type does not depend on position: it is 1 for every row when items has entries and 2
     * otherwise, which matches the count of 1 that getItemCount returns in that case.
     */
    @Override
    public int getItemViewType(int position) {
        return items != null && items.size() > 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This would stay null only for a type other than 1 or 2, and getItemViewType yields
        // nothing else.
        RecyclerView.ViewHolder holder = null;

        View view;

        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.withdraw_item_layout, parent, false);
                holder = new UnSettleViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.payment_none_holder, parent, false);
                holder = new EmptyViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has no data to show, so only order rows are bound.
        if (holder instanceof UnSettleViewHolder) {
            ((UnSettleViewHolder) holder).bind(position);
        }
    }

    public class UnSettleViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public TextView titleText;
        public TextView totalText;
        public TextView priceText;

        private UnSettleBean.ListBean item;

        public UnSettleViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            // totalText is found through the time_tv id but shows the order amount in bind.
            totalText = (TextView) itemView.findViewById(R.id.time_tv);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
        }

        public void bind(int position) {

            // Positions are valid indexes because getItemCount returned items.size() in the
            // non-empty case; with 3 items, positions run 0 to 2.
            item = items.get(position);
            titleText.setText("订单号　：" + item.getTitle());
            totalText.setText("订单金额：\u00a5" + item.getTotal());
            priceText.setText("￥" + item.getAmount());
        }
    }
}
