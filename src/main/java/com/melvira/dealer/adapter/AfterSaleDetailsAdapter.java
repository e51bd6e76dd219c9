/*
 * Lists the goods of one after-sale request using a single row kind. onCreateViewHolder inflates
 * the same goods layout the after-sale list uses, and onBindViewHolder fills the image, name,
 * specification, price and count from the bean at the position. Rows register no click handling,
 * so taps are not reported to any listener.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.AfterSaleDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;

/**
 * Description: 退款详情
 *
 */
public class AfterSaleDetailsAdapter extends BaseListAdapter<AfterSaleDetailsBean.GoodsBean> {

    public AfterSaleDetailsAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.order_sub_item_layout, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AfterSaleDetailsBean.GoodsBean item = items.get(position);
        GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
        // The stored image path gets thumb240Suffix appended before loading. Price and count are
        // prefixed, so a price of 12 and a number of 3 show "¥ 12" and "x3".
        imageLoader.display(item.getImg() + ApiEndpoints.thumb240Suffix, goodsViewHolder.goodsImage);
        goodsViewHolder.nameText.setText(item.getName());
        goodsViewHolder.specText.setText(item.getSpec());
        goodsViewHolder.priceText.setText("¥ " + item.getPrice());
        goodsViewHolder.countText.setText("x" + item.getNumber());
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder  {
        public View itemView;
        public ImageView goodsImage;
        public TextView nameText;
        public TextView typeText;
        public TextView priceText;
        public TextView countText;
        public TextView specText;

        /**
         * The views are found once per holder, so binding a recycled row does not search the
         * layout again.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            goodsImage = (ImageView) itemView.findViewById(R.id.order_item_iv);
            nameText = (TextView) itemView.findViewById(R.id.order_item_name_tv);
            typeText = (TextView) itemView.findViewById(R.id.order_item_type_tv);
            specText = (TextView) itemView.findViewById(R.id.order_item_specification_tv);
            priceText = (TextView) itemView.findViewById(R.id.order_item_price_tv);
            countText = (TextView) itemView.findViewById(R.id.order_item_count_tv);
        }
    }
}
