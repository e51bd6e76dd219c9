/*
 * Shows one store's goods inside a CheckGoodsAdapter row. The view type depends on the size of the
 * whole list, not on the position: a single item gets the detailed layout with title, spec, price
 * and count, while two or more all get image-only thumbnails. Images load through the base
 * adapter's imageLoader, with a size suffix appended to the URL.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.CheckGoodsBean;
import com.melvira.dealer.utils.BigDecimalUtils;

public class GoodsAdapter extends BaseListAdapter<CheckGoodsBean.GoodsBean> {

    @Override
    public int getItemViewType(int position) {
        // Every position shares one type. Example: a list of 1 item gives type 1 (detailed); a
        // list of 3 gives type 2 for all three.
        return items.size() > 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.confirm_order_goods_single_item_layout, parent, false);
            holder = new GoodsSingleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.confirm_order_goods_more_item_layout, parent, false);
            holder = new GoodsMoreViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reuses getItemViewType so that the cast matches the holder created in
        // onCreateViewHolder.
        switch (getItemViewType(position)) {
            case 1:
                CheckGoodsBean.GoodsBean singleGoods = items.get(position);
                GoodsSingleViewHolder goodsSingleViewHolder = (GoodsSingleViewHolder) holder;
                goodsSingleViewHolder.bind(singleGoods);
                break;
            case 2:
                CheckGoodsBean.GoodsBean moreGoods = items.get(position);
                GoodsMoreViewHolder goodsMoreViewHolder = (GoodsMoreViewHolder) holder;
                goodsMoreViewHolder.bind(moreGoods);
                break;
        }
    }

    public class GoodsSingleViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView image;
        public TextView nameText;
        public TextView specText;
        public TextView priceText;
        public TextView countText;

        public GoodsSingleViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            image = (ImageView) itemView.findViewById(R.id.iv);
            nameText = (TextView) itemView.findViewById(R.id.name);
            specText = (TextView) itemView.findViewById(R.id.spec);
            priceText = (TextView) itemView.findViewById(R.id.price);
            countText = (TextView) itemView.findViewById(R.id.count);
        }

        public void bind(CheckGoodsBean.GoodsBean goods) {
            // The thumbnail suffix is appended to the stored image URL before loading.
            imageLoader.displayImage(goods.getImg()+ ApiEndpoints.thumb160Suffix, image);
            nameText.setText(goods.getTitle());
            specText.setText("规格:" + goods.getSpec());
            // The price goes through format2 for display and is prefixed with the currency sign.
            priceText.setText("¥ " + BigDecimalUtils.format2(goods.getPrice()));
            countText.setText("x" + goods.getNumber());
        }
    }

    public class GoodsMoreViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView image;

        public GoodsMoreViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            image = (ImageView) itemView.findViewById(R.id.iv);
        }

        public void bind(CheckGoodsBean.GoodsBean goods) {
            // Thumbnail rows show only the image; the details come from the single-item layout.
            imageLoader.displayImage(goods.getImg() + ApiEndpoints.thumb160Suffix, image);
        }
    }

    public GoodsAdapter(Context context) {
        super(context);
    }
}
