/*
 * Binds a guide's orders to rows of a RecyclerView. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder calls OrderViewHolder.bind with the position, which reads the order from
 * the inherited items list. Rows have no click handling.
 */
package com.melvira.dealer.activity.guide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.guide.GuideDetailsBean;
import com.melvira.dealer.utils.BigDecimalUtils;

/**
 * 订单列表
 */
public class OrderAdapter extends BaseListAdapter<GuideDetailsBean.OrdersBean> {

    public OrderAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建订单item
        View view = inflater.inflate(R.layout.buy_info_item_layout, parent, false);
        return new OrderViewHolder(view);
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderViewHolder) holder).bind(position);
    }

    /**
     * ViewHolder 内部类
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView numTv;
        public TextView timeTv;
        public TextView stateTv;
        public TextView priceTv;

        public OrderViewHolder(View view) {
            super(view);
            itemView = view;
            // 从view中找到对应的组件
            numTv = view.findViewById(R.id.num_tv);
            timeTv = view.findViewById(R.id.time_tv);
            stateTv = view.findViewById(R.id.state_tv);
            priceTv = view.findViewById(R.id.price_tv);
        }

        /**
         * The state column shows the state's txt field. The total string is parsed with
         * Double.valueOf and formatted by BigDecimalUtils.format2 behind a "¥" prefix; a
         * non-numeric total throws NumberFormatException.
         */
        public void bind(int position) {
            GuideDetailsBean.OrdersBean bean = items.get(position);
            numTv.setText(bean.getOrderSn());
            timeTv.setText(bean.getCreated());
            stateTv.setText(bean.getState().getTxt());
            priceTv.setText("¥" + BigDecimalUtils.format2(Double.valueOf(bean.getTotal())));
        }
    }
}
