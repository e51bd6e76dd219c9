/*
 * Lists home-page goods cards with image, name, price and sales count, forwarding card taps to
 * clickListener. The price is shown only when a token is stored in preferences; otherwise the
 * login hint fills the price slot. getBrandId maps a tapped position straight to an item id, as
 * this adapter has no header row.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BrandBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;

public class HomeBrandAdapter extends BaseListAdapter<BrandBean.ListBean> {


    public HomeBrandAdapter(Context context) {
        super(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.home_rv_item_layout, parent, false);
        return new HomeBrandHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read on every bind, so rows bound after the stored token changes reflect it without
        // rebuilding the adapter.
        String token = prefs.getString(PrefKeys.token);
        BrandBean.ListBean listBean = items.get(position);
        HomeBrandHolder homeBrandHolder = (HomeBrandHolder) holder;
        imageLoader.displayImage(listBean.getImg() + ApiEndpoints.thumb360Suffix, homeBrandHolder.imageView);
        homeBrandHolder.nameView.setText(listBean.getName());
        // A non-empty token shows the price; an empty one shows the plain hint text, without the
        // coloring applyPriceHighlight would add.
        if (!"".equals(token)) {
            homeBrandHolder.priceView.setText("¥ " + listBean.getPrice());
        } else {
            homeBrandHolder.priceView.setText(getLoginHint());
        }
        homeBrandHolder.saleView.setText(listBean.getSale()+"人付款");
        // Made visible on every bind so a recycled holder always shows the count.
        homeBrandHolder.saleView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取品牌id
     */
    public String getBrandId(int position) {
        // Positions here equal item indexes, unlike BrandsAdapter, where the header shifts them by
        // one.
        return items.get(position).getId();
    }

    public class HomeBrandHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView imageView;
        public TextView nameView;
        public TextView tagView;
        public TextView priceView;
        public TextView saleView;
        public TextView newTagView;

        public HomeBrandHolder(View view) {
            super(view);
            this.itemView = view;
            imageView = (ImageView) view.findViewById(R.id.item_iv);
            nameView = (TextView) view.findViewById(R.id.item_name_tv);
            tagView = (TextView) view.findViewById(R.id.shangyang_tv);
            priceView = (TextView) view.findViewById(R.id.item_price_tv);
            saleView = (TextView) view.findViewById(R.id.item_sale_tv);
            newTagView = (TextView) view.findViewById(R.id.xinpin_tv);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

}
