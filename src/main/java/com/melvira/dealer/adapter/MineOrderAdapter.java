/*
 * Shows ten rows of the same order layout, whatever data the base adapter holds, because
 * getItemCount is fixed and binding changes nothing. OrderViewHolder looks up the row's image and
 * text views once at creation, so each row shows the layout's own content.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;

public class MineOrderAdapter extends BaseListAdapter {

    public MineOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.group_mine_item_layout, parent, false);
        return new OrderViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // Fixed at ten, so items set on the base adapter do not change the number of rows.
        return 10;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Keeps references to the row views so a bind could fill them without repeated lookups; the
     * current bind leaves them untouched.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView orderImage;
        public TextView orderNameText;
        public TextView orderTypeText;
        public TextView orderSpecText;
        public TextView orderPriceText;
        public TextView orderCountText;
        public TextView groupCountText;
        public TextView groupPriceText;


        public OrderViewHolder(View root) {
            super(root);
            rootView = root;
            orderImage = (ImageView) root.findViewById(R.id.order_item_iv);
            orderNameText = (TextView) root.findViewById(R.id.order_item_name_tv);
            orderTypeText = (TextView) root.findViewById(R.id.order_item_type_tv);
            orderSpecText = (TextView) root.findViewById(R.id.order_item_specification_tv);
            orderPriceText = (TextView) root.findViewById(R.id.order_item_price_tv);
            orderCountText = (TextView) root.findViewById(R.id.order_item_count_tv);
            groupCountText = (TextView) root.findViewById(R.id.group_commodity_count_tv);
            groupPriceText = (TextView) root.findViewById(R.id.group_commodity_groupprice_tv);
        }
    }
}
