/*
 * Shows an order's goods either as one detailed row or, when the order has more than one item, as
 * image-only rows. The view type comes from the list size rather than from the row, so all rows in
 * one list share a layout. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts to the holder built for it. Both holders load the image with the
 * thumbnail suffix appended and forward taps to the inherited click listener with the adapter
 * position.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.order.OrderBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;

class OrderGoodsAdapter extends BaseListAdapter<OrderBean.GoodsBean> {

    public OrderGoodsAdapter(Context context) {
        super(context);
    }

    /**
     * Example: one goods item gives type 1 (layout with name, spec, price and count); three items
     * give type 2 for every row, so no row in a multi-item order shows text.
     */
    @Override
    public int getItemViewType(int position) {
        int size = getItemCount();
        return size > 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.order_single_goods_layout, parent, false);
                viewHolder = new GoodsSingleViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.order_more_goods_layout, parent, false);
                viewHolder = new GoodsMoreViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the list size with the same rule, so the cast below targets
        // the holder class created for that type.
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                ((GoodsSingleViewHolder) holder).bind(items.get(position));
                break;
            case 2:
                ((GoodsMoreViewHolder) holder).bind(items.get(position));
                break;
        }
    }

    public class GoodsSingleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView goodsImage;
        public TextView nameText;
        public TextView priceText;
        public TextView countText;
        public TextView specText;
        public View itemView;

        public GoodsSingleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            goodsImage = (ImageView) itemView.findViewById(R.id.order_goods_iv);
            nameText = (TextView) itemView.findViewById(R.id.order_goods_name_tv);
            specText = (TextView) itemView.findViewById(R.id.order_goods_type_tv);
            priceText = (TextView) itemView.findViewById(R.id.goods_price_tv);
            countText = (TextView) itemView.findViewById(R.id.order_goods_count_tv);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_goods_rl);
        }

        public void bind(OrderBean.GoodsBean goodsBean) {
            // The image URL is the bean's image path with ApiEndpoints.thumb160Suffix appended.
            // Labels are built by prefixing: spec M shows as 规格:M, price 12.5 as ¥12.5, count 2 as
            // x2.
            ImageLoader.getInstance(context).displayImage(goodsBean.getImg()+ ApiEndpoints.thumb160Suffix, goodsImage);
            nameText.setText(goodsBean.getName());
            specText.setText("规格:" + goodsBean.getSpec());
            priceText.setText("¥"+goodsBean.getPrice());
            countText.setText("x" + goodsBean.getNum());

            // The listener is set again on each bind, replacing the previous one;
            // getAdapterPosition is read at click time so it reflects the row's current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    public class GoodsMoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsImage;
        public View itemView;

        public GoodsMoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            goodsImage = (ImageView) itemView.findViewById(R.id.order_goods_iv);
        }

        public void bind(OrderBean.GoodsBean goodsBean) {
            // Only the image is bound in this layout; name, spec, price and count are not shown.
            ImageLoader.getInstance(context).displayImage(goodsBean.getImg()+ ApiEndpoints.thumb160Suffix, goodsImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
