/*
 * Lists the goods chosen for a refund request, using the shared refund row layout. Each row shows
 * a thumbnail, a name, a spec, a yuan price and an x-prefixed quantity. Nothing here reacts to
 * taps, so any action on these rows has to be wired outside this adapter.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.RefundBean;
import com.melvira.dealer.config.ApiEndpoints;

public class RefundGoodsAdapter extends BaseListAdapter<RefundBean.GoodsBean> {

    public RefundGoodsAdapter(Context context) {
        super(context);

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.refund_item_layout,parent,false);
        return new RefundGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        RefundBean.GoodsBean goodsBean = items.get(position);
        RefundGoodsViewHolder viewHolder = ((RefundGoodsViewHolder)holder);
        // Uses the same 240 thumbnail suffix as RefundDetailsAdapter, so both refund lists request
        // the same image size.
        imageLoader.loadImage(goodsBean.getImg() + ApiEndpoints.thumb240Suffix, viewHolder.goodsImage);
        viewHolder.nameText.setText(goodsBean.getName());
        viewHolder.specText.setText(goodsBean.getSpec());
        // The price is shown to every user, with no token check.
        viewHolder.priceText.setText("¥" + goodsBean.getPrice());
        // The quantity comes from getNumber; for example, 3 is shown as "x3".
        viewHolder.countText.setText("x" + goodsBean.getNumber());
    }

    /**
     * Finds every view in the row once, at creation. Views that the bind does not touch keep
     * whatever the layout defines, so they show the same on every row.
     */
    public class RefundGoodsViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView stockoutImage;
        public ImageView goodsImage;
        public TextView nameText;
        public TextView typeText;
        public TextView specText;
        public TextView afterSaleSpecText;
        public TextView priceText;
        public TextView countText;
        public TextView afterSaleText;
        public TextView cancelText;
        public RefundGoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            stockoutImage = (ImageView)itemView.findViewById(R.id.quehuo_iv);
            goodsImage = (ImageView)itemView.findViewById(R.id.order_item_iv);
            nameText = (TextView)itemView.findViewById(R.id.order_item_name_tv);
            typeText = (TextView)itemView.findViewById(R.id.order_item_type_tv);
            specText = (TextView)itemView.findViewById(R.id.order_item_specification_tv);
            afterSaleSpecText = (TextView)itemView.findViewById(R.id.order_item_specification_shouhou_tv);
            priceText = (TextView)itemView.findViewById(R.id.order_item_price_tv);
            countText = (TextView)itemView.findViewById(R.id.order_item_count_tv);
            afterSaleText = (TextView)itemView.findViewById(R.id.order_details_shouhou_tv);
            cancelText = (TextView)itemView.findViewById(R.id.order_details_quxiao_tv);
        }
    }
}
