/*
 * Binds logistics tracking entries into a list, each shown as a title with a trailing colon
 * followed by its text, and offers a copy button on the first row only; taps on that button go to
 * the inherited clickListener with the row position.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.order.OrderDetailsBean;

/**
 * @DESCRIPTION 订单详情物流跟踪列表适配器
 */
public class LogAdapter extends BaseListAdapter<OrderDetailsBean.LogBean> {
    public LogAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.order_details_log_layout, parent, false);
        return new LogViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogViewHolder vh = (LogViewHolder) holder;
        vh.bind(items.get(position));
    }

    public class LogViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleText;
        public TextView contentText;
        public TextView copyBtn;

        public LogViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.log_tv);
            contentText = (TextView) itemView.findViewById(R.id.log_txt_tv);
            copyBtn = (TextView) itemView.findViewById(R.id.order_number_copy_tv);
            // Only the copy button is wired; taps elsewhere on a row report nothing.
            copyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(OrderDetailsBean.LogBean bean) {
            // A null title would render as "null:" because the colon is appended by string
            // concatenation.
            titleText.setText(bean.getTitle() + ":");
            contentText.setText(bean.getTxt());
            // Both branches set visibility, so a recycled holder that once showed row 0 hides the
            // button again at any other position.
            if (getAdapterPosition() == 0) {
                copyBtn.setVisibility(View.VISIBLE);
            } else {
                copyBtn.setVisibility(View.GONE);
            }
        }
    }
}
