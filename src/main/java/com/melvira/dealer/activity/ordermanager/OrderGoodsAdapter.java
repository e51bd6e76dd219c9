/*
 * Renders the goods lines of one order in a RecyclerView. onCreateViewHolder inflates one row
 * layout per item and wraps it in a GoodsViewHolder, which looks up its child views once.
 * onBindViewHolder then takes the GoodsBean at the row's position from the inherited items list
 * and hands it to bind, which fills the text fields and loads a thumbnail.
 */
package com.melvira.dealer.activity.ordermanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.ordermanager.OrderManagerDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;

public class OrderGoodsAdapter extends BaseListAdapter<OrderManagerDetailsBean.GoodsBean> {

    public OrderGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.order_details_goods_layout, parent, false);
        return new GoodsViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place holders come from, and it
        // always builds a GoodsViewHolder.
        GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
        goodsViewHolder.bind(items.get(position));
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView image;
        public TextView nameText;
        public TextView specText;
        public TextView priceText;
        public TextView countText;
        public TextView refundText;
        public RelativeLayout itemLayout;

        /**
         * Each child is looked up once here, so bind, which runs every time the row is reused,
         * does no view searches.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = itemView.findViewById(R.id.order_goods_iv);
            nameText = itemView.findViewById(R.id.order_goods_name_tv);
            specText = itemView.findViewById(R.id.order_goods_type_tv);
            priceText = itemView.findViewById(R.id.goods_price_tv);
            countText = itemView.findViewById(R.id.order_goods_count_tv);
            refundText = itemView.findViewById(R.id.order_refund_tv);
            itemLayout = itemView.findViewById(R.id.order_item_goods_rl);
        }

        public void bind(OrderManagerDetailsBean.GoodsBean goodsBean) {
            // The thumbnail URL is the item's image URL with ApiEndpoints.thumb240Suffix appended
            // as plain text.
            imageLoader.load(goodsBean.getImg() + ApiEndpoints.thumb240Suffix, image);
            nameText.setText(goodsBean.getName());
            specText.setText("规格：" + goodsBean.getSpec());
            priceText.setText("¥ " + goodsBean.getPrice());
            // A count of 3 shows as "x3".
            countText.setText("x" + goodsBean.getNum());
            // The refund label is hidden on every bind, so a recycled row never shows it.
            refundText.setVisibility(View.GONE);
        }
    }
}
