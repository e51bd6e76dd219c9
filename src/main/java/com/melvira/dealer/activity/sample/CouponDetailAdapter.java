/*
 * Shows a list of coupon use or refund entries, one row per ListBean with its order number and an
 * amount. setData swaps in the rows and a display mode together and redraws the list. Each bound
 * row picks its amount label from that mode and the entry's type. Tapping an order number opens
 * OrderDetailsActivity for that order.
 */
package com.melvira.dealer.activity.sample;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.order.OrderDetailsActivity;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.sample.CouponDetailBean;

import java.util.List;

/**
 * 使用/退款明细-adapter
 */

public class CouponDetailAdapter extends BaseListAdapter<CouponDetailBean.ListBean> {
    private String displayMode;  // "1" 显示抵扣金额, 其它按类型显示已返/已退

    public CouponDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Items and mode are replaced together so no row binds with a mode left over from an earlier
     * data set; notifyDataSetChanged then rebinds every visible row.
     */
    public void setData(List<CouponDetailBean.ListBean> items, String displayMode) {
        this.items = items;
        this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coupon_details_item_layout, parent, false);
        return new CouponDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CouponDetailViewHolder)holder).bindData(items.get(position));
    }

    /******************************* view holder *********************************/
    public class CouponDetailViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public TextView orderNumberText;
        public TextView priceText;

        public CouponDetailViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            orderNumberText = (TextView) rootView.findViewById(R.id.order_number_tv);
            priceText = (TextView) rootView.findViewById(R.id.price_tv);
        }

        public void bindData(final CouponDetailBean.ListBean bean) {
            orderNumberText.setText(bean.getOrder_sn());

            // displayMode must already be set by setData, since a null mode throws here. With mode
            // "1" an entry with money "12.50" reads 抵扣¥12.50. In any other mode, type 1 reads
            // 已返¥12.50 and every other type reads 已退¥12.50.
            if(displayMode.equals("1"))
                priceText.setText("抵扣" + "\u00A5" + bean.getMoney());
            else {
                if(bean.getType() == 1)
                    priceText.setText("已返" + "\u00A5" + bean.getMoney());
                else
                    priceText.setText("已退" + "\u00A5" + bean.getMoney());
            }


            // A new listener is set on every bind, so a recycled holder always opens the order of
            // the bean it shows now.
            orderNumberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailsActivity.start(context, bean.getOrder_sn());
                }
            });
        }
    }
}
