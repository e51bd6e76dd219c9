/*
 * Lists the withdrawal accounts, or one placeholder row when there are none. It uses the same
 * item-count and view-type scheme as UnSettleAdapter2. Each account row shows a name and card.
 * Clicks on a row's container and on its delete label both go to the adapter's click listener,
 * which tells them apart by the view it receives.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.adapter.message.item.EmptyViewHolder;
import com.melvira.dealer.bean.wallet.FordWordAccountBean;

public class WithdrawAccountAdapter extends BaseListAdapter<FordWordAccountBean>{


    public WithdrawAccountAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null or empty list still gives one row, the placeholder.
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means account rows and type 2 the placeholder. Both are decided by the whole
        // list, not by position.
        return items != null && items.size() > 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        com.melvira.dealer.view.SparseViewHolder holder = null;
        View view;
        switch (viewType){
            case 1:
                view = inflater.inflate(R.layout.whitdraw_account_item_layout, parent, false);
                holder = new AccountViewHolder(view);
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
        // The placeholder holder is never bound, so its layout shows as inflated.
        if (holder instanceof AccountViewHolder){
            ((AccountViewHolder) holder).bind(position);
        }
    }

    public class AccountViewHolder extends com.melvira.dealer.view.SparseViewHolder{
        public View rootView;
        public TextView nameView;
        public TextView phoneView;
        public TextView deleteView;
        private LinearLayout container;
        private FordWordAccountBean account;

        public AccountViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            container = (LinearLayout) findView(R.id.ll);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            phoneView = (TextView) itemView.findViewById(R.id.phone_tv);
            deleteView = (TextView) itemView.findViewById(R.id.delete_tv);
            // Listeners are attached once per holder and read getAdapterPosition at click time, so
            // a recycled holder reports the row it currently shows. When the holder has no
            // position, RecyclerView returns NO_POSITION (-1), and that value is passed on
            // unchecked.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no listener is set, clicks on the row do nothing.
                    if (clickListener != null){
                        clickListener.onItemClick(container,getAdapterPosition());
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        // Same callback as the container; only the view argument differs, so the
                        // listener must compare it with the view it got.
                        clickListener.onItemClick(deleteView,getAdapterPosition());
                    }
                }
            });
        }

        public void bind(int position){
            // Only reached for type 1 rows, so items is non-empty and position is within range.
            account = items.get(position);
            nameView.setText(account.getName());
            // The phone view shows the account's card value, and the delete label is not changed
            // here.
            phoneView.setText(account.getCard());
        }

    }
}
