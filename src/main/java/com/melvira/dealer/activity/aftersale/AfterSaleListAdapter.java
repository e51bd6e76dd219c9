/*
 * Shows after-sale service requests as rows in a RecyclerView, one ApplySaleBean per row, using
 * after_sale_item_layout. onCreateViewHolder inflates a row, and AfterSaleViewHolder looks up its
 * views once. onBindViewHolder passes the bean at that position to bind, which fills in the texts,
 * the thumbnail and the coloured state label. Clicks on the whole row and on its action label both
 * reach the inherited clickListener with the adapter position. The host can then call
 * getAfterSaleId for that position.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.aftersale.ApplySaleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;

public class AfterSaleListAdapter extends BaseListAdapter<ApplySaleBean> {

    public AfterSaleListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.after_sale_item_layout, parent, false);
        return new AfterSaleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AfterSaleViewHolder) holder).bind(items.get(position));
    }

    /**
     * Reads the id of the bean at this position from the inherited items list, usually right after
     * an item click reports the position; the position must be within the list.
     */
    public String getAfterSaleId(int position) {
        return items.get(position).getId();
    }

    /**
     * Holds the view lookups for one row and acts as the click listener itself, so one handler
     * serves both the row and the action label.
     */
    public class AfterSaleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public TextView orderNumberTv;
        public TextView timeTv;
        public ImageView goodsImageIv;
        public TextView goodsNameTv;
        public TextView goodsTypeTv;
        public TextView priceTv;
        public TextView countTv;
        public TextView afterSaleBtn;
        public RelativeLayout goodsRl;
        public TextView stateTv;

        public AfterSaleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            orderNumberTv = (TextView) itemView.findViewById(R.id.order_number_tv);
            timeTv = (TextView) itemView.findViewById(R.id.order_time_tv);
            goodsImageIv = (ImageView) itemView.findViewById(R.id.order_goods_iv);
            goodsNameTv = (TextView) itemView.findViewById(R.id.order_goods_name_tv);
            goodsTypeTv = (TextView) itemView.findViewById(R.id.order_goods_type_tv);
            priceTv = (TextView) itemView.findViewById(R.id.goods_price_tv);
            countTv = (TextView) itemView.findViewById(R.id.order_goods_count_tv);
            afterSaleBtn = (TextView) itemView.findViewById(R.id.after_sale_tv);
            goodsRl = (RelativeLayout) itemView.findViewById(R.id.order_item_goods_rl);
            stateTv = (TextView) itemView.findViewById(R.id.state_tv);
            itemView.setOnClickListener(this);
            afterSaleBtn.setOnClickListener(this);
        }

        public void bind(ApplySaleBean order) {
            orderNumberTv.setText("服务单号:" + order.getReturn_sn());
            // The order_time_tv view is used here for the request type: type "1" shows 退货 (return)
            // and any other value shows 换货 (exchange).
            timeTv.setText(order.getType().equals("1") ? "退货" : "换货");
            timeTv.setTextColor(context.getResources().getColor(R.color.mainColor));
            // The thumbnail URL is the goods image URL with ApiEndpoints.thumb240Suffix appended
            // to its end.
            ImageLoader.getInstance(context).displayImage(order.getGoods_img() + ApiEndpoints.thumb240Suffix, goodsImageIv);
            goodsNameTv.setText(order.getGoods_name());
            goodsTypeTv.setText(order.getGoods_spec());
            priceTv.setText("¥ " + order.getGoods_price());
            countTv.setText("x" + order.getReturn_number());
            ApplySaleBean.StateBean state = order.getState();
            // In this list the label always reads 查看详情 (view details), whatever the state;
            // ApplySaleAdapter instead changes its button by state.
            afterSaleBtn.setText("查看详情");
            stateTv.setVisibility(View.VISIBLE);
            // The int state is turned into a string before comparing, so states 304 and 400 get
            // fontGrey and every other state gets mainColor; for example, state 300 gives
            // mainColor.
            if (!"304".equals(""+state.getState())&&!"400".equals(""+state.getState())){
                stateTv.setTextColor(context.getResources().getColor(R.color.mainColor));
            }else {
                stateTv.setTextColor(context.getResources().getColor(R.color.fontGrey));
            }
            stateTv.setText(state.getTxt());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the layout
            // is pending; such clicks are dropped, as are all clicks when no listener is set.
            int position = getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, position);
            }
        }
    }
}
