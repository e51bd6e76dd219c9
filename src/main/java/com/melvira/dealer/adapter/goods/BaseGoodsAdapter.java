/*
 * Supplies the shared view holder for goods grids: every item is inflated from one layout and its
 * child views are looked up once per holder, so subclasses only implement onBindViewHolder to fill
 * those fields. Row clicks go to the inherited clickListener, together with the holder's adapter
 * position.
 */
package com.melvira.dealer.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;

public abstract class BaseGoodsAdapter<T> extends BaseListAdapter<T> {

    public BaseGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself when it lays
        // the row out.
        return new GoodsViewHolder(inflater.inflate(R.layout.home_rv_item_layout, parent, false));
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView imageView;
        public TextView nameText;
        public TextView priceText;
        public TextView salesText;
        public TextView tagText;
        public TextView newTagText;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            imageView = (ImageView) rootView.findViewById(R.id.item_iv);
            nameText = (TextView) rootView.findViewById(R.id.item_name_tv);
            priceText = (TextView) rootView.findViewById(R.id.item_price_tv);
            salesText = (TextView) rootView.findViewById(R.id.item_sale_tv);
            tagText = (TextView) rootView.findViewById(R.id.shangyang_tv);
            newTagText = (TextView) rootView.findViewById(R.id.xinpin_tv);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time rather than captured here, so one set
                    // after holders exist still gets clicks; while it is null, clicks do nothing.
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

    }
}
