/*
 * Lists browsed goods as rows of image, name, price and paid count. Each row reports clicks by
 * adapter position, so the caller can map the click back to a goods id through getGoodsId.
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
import com.melvira.dealer.bean.FootprintBean;

/**
 * 我的-浏览足迹
 */
public class FootprintAdapter extends BaseListAdapter<FootprintBean> {

    public FootprintAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.footprint_item_layout, parent, false);
        return new FootprintViewHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FootprintBean bean = items.get(position);
        FootprintViewHolder myHolder = (FootprintViewHolder) holder;

        // Loads the img value with ApiEndpoints.thumb360Suffix appended; the price is shown
        // exactly as the bean's string, with no currency prefix added.
        imageLoader.loadImage(bean.getImg() + ApiEndpoints.thumb360Suffix, myHolder.imageView);
        myHolder.nameText.setText(bean.getName());
        myHolder.priceText.setText(bean.getPrice());
        // Visibility is reset to VISIBLE on each bind so a recycled row always shows the paid
        // count, e.g. sale "25" reads 25人付款.
        myHolder.saleText.setVisibility(View.VISIBLE);
        myHolder.saleText.setText(bean.getSale()+"人付款");
    }

    /**
     * 获取goodsId
     */
    public String getGoodsId(int position) {
        // Position is the adapter position delivered by the row click listener.
        return items.get(position).getId();
    }

    /**
     * FootprintViewHolder
     */
    public class FootprintViewHolder extends RecyclerView.ViewHolder {

        //父布局
        public View itemView;
        //图片
        public ImageView imageView;
        //商品名称
        public TextView nameText;
        //商品金额
        public TextView priceText;
        //多少人付款
        public TextView saleText;

        public FootprintViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            imageView = (ImageView) itemView.findViewById (R.id.footprint_iv);
            nameText = (TextView) itemView.findViewById (R.id.footprint_name);
            priceText = (TextView) itemView.findViewById (R.id.footprint_price);
            saleText = (TextView) itemView.findViewById (R.id.footprint_sale);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the rows are created
                    // still receives clicks; with none set, clicks are ignored.
                    if(clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
