/*
 * Lists brand goods as image, name and price rows, and reports a tap anywhere on a row to the
 * inherited item click listener with the row's current position. Binding is handed to the holder,
 * which builds the image address by appending the 360 thumbnail suffix to the item's image path.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InformationBrandGoodsBean;
import com.melvira.dealer.config.ApiEndpoints;

public class BrandGoodsAdapter extends BaseListAdapter<InformationBrandGoodsBean> {

    public BrandGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.information_brand_goods_item_layout, parent, false);
        return new BrandGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InformationBrandGoodsBean bean = items.get(position);
        BrandGoodsHolder brandGoodsHolder = (BrandGoodsHolder) holder;
        brandGoodsHolder.bind(bean);
    }

    public class BrandGoodsHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView imageIv;
        public TextView nameTv;
        public TextView priceTv;
        public TextView countTv;

        public BrandGoodsHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageIv = (ImageView) itemView.findViewById(R.id.goods_iv);
            nameTv = (TextView) itemView.findViewById(R.id.goods_name_iv);
            priceTv = (TextView) itemView.findViewById(R.id.goods_price_tv);
            countTv = (TextView) itemView.findViewById(R.id.goods_count_tv);

            // The whole row is the tap target; the position is read at tap time, so it stays
            // correct after the list changes.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(InformationBrandGoodsBean bean) {
            imageLoader.loadImage(bean.getImg() + ApiEndpoints.thumb360Suffix, imageIv);
            nameTv.setText(bean.getName());
            // The price is prefixed with a yuan sign and no space, e.g. a price of 12.5 becomes
            // "¥12.5".
            priceTv.setText("¥" + bean.getPrice());
        }
    }
}
