/*
 * Lists the goods in a refund's details, using the refund row layout that RefundGoodsAdapter also
 * uses. Each row gets a 240 thumbnail, a name, a spec and a yuan-prefixed price, while the type
 * and count views are hidden. No click handling is attached.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.RefundDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;

public class RefundDetailsAdapter extends BaseListAdapter<RefundDetailsBean.GoodsBean> {

    public RefundDetailsAdapter(Context context) {
        super(context);

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.refund_item_layout,parent,false);
        return new RefundDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        RefundDetailsBean.GoodsBean goodsBean = items.get(position);
        RefundDetailsViewHolder viewHolder = ((RefundDetailsViewHolder)holder);
        imageLoader.loadImage(goodsBean.getImg() + ApiEndpoints.thumb240Suffix, viewHolder.goodsImage);
        viewHolder.nameText.setText(goodsBean.getName());
        // GONE is set on every bind, so these views take no space in this list, while
        // RefundGoodsAdapter fills countText in the same layout.
        viewHolder.typeText.setVisibility(View.GONE);
        viewHolder.specText.setText(goodsBean.getSpec());
        // There is no space after the currency sign and no login check, unlike the home and
        // recommend lists. A price of 12.5 shows as "¥12.5".
        viewHolder.priceText.setText("¥" + goodsBean.getPrice());
        viewHolder.countText.setVisibility(View.GONE);
    }

    /**
     * Looks up only the views this adapter touches in the shared layout.
     */
    public class RefundDetailsViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView goodsImage;
        public TextView nameText;
        public TextView typeText;
        public TextView specText;
        public TextView priceText;
        public TextView countText;
        public RefundDetailsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            goodsImage = (ImageView)itemView.findViewById(R.id.order_item_iv);
            nameText = (TextView)itemView.findViewById(R.id.order_item_name_tv);
            typeText = (TextView)itemView.findViewById(R.id.order_item_type_tv);
            specText = (TextView)itemView.findViewById(R.id.order_item_specification_tv);
            priceText = (TextView)itemView.findViewById(R.id.order_item_price_tv);
            countText = (TextView)itemView.findViewById(R.id.order_item_count_tv);
        }
    }
}
