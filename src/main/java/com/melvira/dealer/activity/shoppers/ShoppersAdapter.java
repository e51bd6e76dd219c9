/*
 * Binds each shopper to a row that shows its name and account. Only the edit and details buttons
 * are wired to clicks. A click is reported to the adapter's clickListener together with the row's
 * adapter position, and ShoppersActivity uses that position to look up the shopper.
 */
package com.melvira.dealer.activity.shoppers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.shoppers.ShoppersBean;

public class ShoppersAdapter extends BaseListAdapter<ShoppersBean> {
    
    public ShoppersAdapter(Context context) {
        super(context);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the RecyclerView's layout
        // params and the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.shoppers_item_layout, parent, false);
        return new ShoppersViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ShoppersViewHolder.
        ShoppersViewHolder svh = (ShoppersViewHolder) holder;
        svh.bind(items.get(position));
    }
    
    /**
     * An inner, non-static class, so onClick can reach the enclosing adapter's clickListener.
     */
    public class ShoppersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        public View itemView;
        public TextView nameTv;
        public TextView accountTv;
        public TextView editTv;
        public TextView detailsTv;
        
        public ShoppersViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            accountTv = (TextView) itemView.findViewById(R.id.account_tv);
            editTv = (TextView) itemView.findViewById(R.id.edit_tv);
            detailsTv = (TextView) itemView.findViewById(R.id.details_tv);
            // The whole row is not clickable, only these two buttons. The listener tells them
            // apart by the view id.
            editTv.setOnClickListener(this);
            detailsTv.setOnClickListener(this);
        }
        
        public void bind(ShoppersBean bean) {
            nameTv.setText(bean.getUsername());
            accountTv.setText(bean.getAccount());
        }
        
        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener is set.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
