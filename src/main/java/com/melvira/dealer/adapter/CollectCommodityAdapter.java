/*
 * Lists a user's collected commodities, each row showing an image, a name, optional serial and
 * spec lines, and a price with a "¥ " prefix. onBindViewHolder sets the visibility of the serial
 * and spec lines on every bind, so recycled rows keep no earlier state. Each row has two tap
 * targets. The delete view reports to the inherited clickListener. The content container reports 1
 * and the position to the OnSizeChangeListener. getCommodityId maps a reported position back to
 * the item's id.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.CollectCommodityBean;
import com.melvira.dealer.listener.OnSizeChangeListener;

/**
 * 用户收藏商品列表adapter
 */

public class CollectCommodityAdapter extends BaseListAdapter<CollectCommodityBean> {
    /**
     * Receives content taps. It stays null until setListener is called, and until then those taps
     * are ignored.
     */
    private OnSizeChangeListener listener;

    public CollectCommodityAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.collect_commodity_item_layout,parent,false);
        return new CollectCommodityViewHolder(itemView);
    }

    /**
     * Reads from items by position, so callers should pass a position reported by one of the tap
     * listeners. A position outside the list throws from List.get.
     */
    public String getCommodityId(int position){
        CollectCommodityBean commodityBean = items.get(position);
        return commodityBean.getId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int  position) {
        CollectCommodityBean commodityBean = (CollectCommodityBean) items.get(position);
        CollectCommodityViewHolder viewHolder = (CollectCommodityViewHolder) holder;
        // Thumbnails use the 240 suffix appended to the stored image URL.
        imageLoader.displayImage(commodityBean.getImg() + ApiEndpoints.thumb240Suffix,viewHolder.commodityImage);
        viewHolder.commodityName.setText(commodityBean.getName());

        // The literal is the receiver of equals, so a null sn does not throw at this step. A null
        // sn then matches the second test, and both null and empty hide the line.
        if ("".equals(commodityBean.getSn()) || commodityBean.getSn() == null){
            viewHolder.commoditySn.setVisibility(View.GONE);
        }else {
            viewHolder.commoditySn.setVisibility(View.VISIBLE);
        }
        viewHolder.commoditySn.setText(commodityBean.getSn());

        // Spec follows the same rule as sn: null or empty hides the line, and any other value
        // shows it.
        if ("".equals(commodityBean.getSpec()) || commodityBean.getSpec() == null){
            viewHolder.commoditySpec.setVisibility(View.GONE);
        }else {
            viewHolder.commoditySpec.setVisibility(View.VISIBLE);
        }
        viewHolder.commoditySpec.setText(commodityBean.getSpec());
        // String concatenation turns a null price into the text "null" after the prefix.
        viewHolder.commodityPrice.setText("¥ " + commodityBean.getPrice());
    }

    public class CollectCommodityViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView commodityImage;
        public TextView commodityName;
        public TextView commoditySn;
        public TextView commoditySpec;
        public TextView commodityPrice;

        public LinearLayout contentLayout;
        public RelativeLayout contentContainer;
        public LinearLayout itemLayout;
        public TextView deleteView;

        public CollectCommodityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            commodityImage = (ImageView) itemView.findViewById(R.id.collect_item_iv);
            commodityName = (TextView) itemView.findViewById(R.id.collect_commodity_name);
            commoditySn = (TextView) itemView.findViewById(R.id.collect_commodity_type);
            commoditySpec = (TextView) itemView.findViewById(R.id.collect_commodity_spec);
            commodityPrice = (TextView) itemView.findViewById(R.id.collect_commodity_price);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.collect_item_content_ll);
            contentContainer = (RelativeLayout) itemView.findViewById(R.id.collect_item_content_container);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            deleteView = (TextView) itemView.findViewById(R.id.collect_item_delete);
            // Unlike the content tap, this call has no null check. A clickListener must therefore
            // be set before rows can be tapped.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v,getAdapterPosition());
                }
            });
            // The content tap reports 1 and the position read at tap time.
            contentContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onSizeChanged(1,getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }
}
