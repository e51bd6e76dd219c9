/*
 * Lists wallet payment records. With a null or empty list, it instead shows one placeholder row
 * from the empty layout. The type and count both hinge on the same emptiness test, so the
 * placeholder is always the single row at position 0. Only data rows are bound; the placeholder
 * shows its layout as inflated.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.message.item.EmptyViewHolder;
import com.melvira.dealer.bean.wallet.PayMentBean;
import com.melvira.dealer.view.SparseViewHolder;

public class PaymentAdapter extends BaseListAdapter<PayMentBean.ListBean> {

    public PaymentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {

        // A null or empty list still reports one row so the placeholder can appear. Otherwise the
        // count is the list size.
        return items != null && items.size() != 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 1 for the placeholder when there is no data, 2
        // otherwise.
        return items != null && items.size() != 0 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SparseViewHolder holder = null;

        switch (viewType) {
            case 1: //空

                holder = new EmptyViewHolder(inflater.inflate(R.layout.payment_none_holder, parent, false));

                break;

            case 2: //有数据

                holder = new PaymentViewHolder(inflater.inflate(R.layout.payment_holder, parent, false));

                break;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Placeholder holders need no data, so only payment rows are bound.
        if (holder instanceof PaymentViewHolder) {

            ((PaymentViewHolder) holder).bind(position);
        }
    }

    public class PaymentViewHolder extends SparseViewHolder {

        private PayMentBean.ListBean item;

        private TextView orderNoText; //单号
        private TextView timeText; //时间
        private TextView priceText; //价格
        private TextView stateText; //状态


        public PaymentViewHolder(View itemView) {
            super(itemView);


            orderNoText = (TextView) findView(R.id.tv_order);
            timeText = (TextView) findView(R.id.tv_time);
            priceText = (TextView) findView(R.id.tv_price);
            stateText = (TextView) findView(R.id.tv_state);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickListener != null) {
                        // The price view, not the tapped row, is passed as the clicked view,
                        // together with the row's position.
                        clickListener.onItemClick(priceText, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Keeps the bean for this row in item and fills the four text views from it.
         */
        public void bind(int position) {

            item = items.get(position);

            orderNoText.setText(item.getTitle());
            timeText.setText(item.getCreated());
            stateText.setText(item.getNote());
            // Type "out" shows the amount as spent, so "50" reads "-50". Any other type, including
            // an unknown one, reads "+50". A null type throws NullPointerException.
            if (item.getType().equals("out")) {
                priceText.setText("-" + item.getAmount());
            } else {
                priceText.setText("+" + item.getAmount());
            }
        }
    }


}
