/*
 * Shows wallet entries in a RecyclerView, or one placeholder row when the inherited items list is
 * null or empty. getItemCount and getItemViewType make the same emptiness test. onCreateViewHolder
 * therefore builds entry holders for type 1 or one empty-state holder for type 2. onBindViewHolder
 * then fills only the entry holders from items.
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

public class UnSettleAdapter2 extends BaseListAdapter<UnSettleBean.ListBean> {


    public UnSettleAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row, the placeholder. A list of 3 entries reports
        // 3.
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on position, so every row shares one type at any
        // moment.
        return items != null && items.size() > 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        com.melvira.dealer.view.SparseViewHolder holder = null;
        View view;
        switch (viewType){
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
        // The empty-state holder has nothing to bind because its layout is static.
        if (holder instanceof UnSettleViewHolder){
            ((UnSettleViewHolder) holder).bind(position);
        }
    }

    public class UnSettleViewHolder extends com.melvira.dealer.view.SparseViewHolder{
        public View rootView;
        public TextView titleView;
        public TextView timeView;
        private TextView priceView;
        private UnSettleBean.ListBean item;

        public UnSettleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            priceView = (TextView) findView(R.id.price_tv);
        }

        public void bind(int position){
            // Only type 1 rows reach here, so items is non-empty and position is within range.
            item = items.get(position);
            titleView.setText(item.getTitle());
            // The amount is shown with a minus sign and a yuan sign. For example, an amount of
            // 12.50 reads "-¥12.50".
            priceView.setText("-¥" + item.getAmount());
            timeView.setText(item.getCreated());
        }

    }
}
