/*
 * Shows a row of goods thumbnails for one brand, loading each image with the 240 thumbnail suffix.
 * Taps on an image go to clickListener with the image view and its adapter position, and the
 * view's tag carries that goods item's id.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BrandsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;

public class GoodsAdapter4 extends BaseListAdapter<BrandsBean.GoodsBean> {

    public GoodsAdapter4(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brands_goods_item_layout, parent, false);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsHolder goodsHolder = (GoodsHolder) holder;
        goodsHolder.bind(items.get(position));
    }

    public class GoodsHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView imageView;

        public GoodsHolder(View view) {
            super(view);
            this.itemView = view;
            imageView = (ImageView) view.findViewById(R.id.brands_goods_iv);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }

        public void bind(BrandsBean.GoodsBean item) {
            // The tag is refreshed on each bind, so after recycling it holds the id of the goods
            // now shown, and a listener can read it from the view it receives.
            imageView.setTag(item.getId());
            ImageLoader.getInstance(context).displayImage(item.getImg() + ApiEndpoints.thumb240Suffix, imageView);
        }
    }

}
