/*
 * Feeds the horizontal goods strip inside each brand row and adds one trailing "more" cell after
 * the goods. Each cell loads either the product image or a fixed drawable. Every cell reports
 * taps, with its position, to the shared click listener.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.BrandsContentBean;
import com.melvira.dealer.config.ApiEndpoints;

public class BrandsProductAdapter extends BaseListAdapter<BrandsContentBean.GoodsBean> {

    public BrandsProductAdapter(Context context) {
        super(context);
    }

    // One extra slot at the end for the "more" entry
    @Override
    public int getItemCount() {
        // A null list gives no cells at all, while an empty list still yields one cell, the "more"
        // cell. Example: 4 goods give 5 cells, with positions 0–3 for goods and 4 for "more".
        return null != items ? items.size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brands_product_item_layout, parent, false);
        return new BrandsProductHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BrandsProductHolder)holder).bind(position);
    }

    public class BrandsProductHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView image;
        private TextView moreText;

        public BrandsProductHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ImageView) itemView.findViewById(R.id.iv);
            moreText = (TextView) itemView.findViewById(R.id.more_tv);
        }

        public void bind(int position) {
            // The last position is the extra slot and has no backing item, so items.get is reached
            // only for positions below items.size(). Both branches set moreText visibility, so a
            // recycled cell is reset either way.
            if (position == getItemCount() - 1) {
                moreText.setVisibility(View.VISIBLE);
                imageLoader.load(R.drawable.img_goid_more, image);
            } else {
                imageLoader.load(items.get(position).getFodder() + ApiEndpoints.thumb160Suffix, image);
                moreText.setVisibility(View.GONE);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "more" cell reports position items.size(), which lies outside the goods
                    // list.
                    if (clickListener != null) {
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
