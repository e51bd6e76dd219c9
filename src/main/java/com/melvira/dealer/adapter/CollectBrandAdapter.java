/*
 * Lists a user's collected brands, each row showing a brand image, the name and the text from
 * getMain. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder from the
 * inherited items list, with images loaded through the inherited imageLoader. A tap anywhere on a
 * row reports 2 and the row position to the listener set through setListener. getBrandId turns
 * that position back into a brand id.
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
import com.melvira.dealer.bean.CollectBrandBean;
import com.melvira.dealer.listener.OnSizeChangeListener;

/**
 * 用户收藏品牌列表adapter
 */

public class CollectBrandAdapter extends BaseListAdapter<CollectBrandBean> {
    /**
     * Receives row taps. It stays null until setListener is called, and until then taps do
     * nothing.
     */
    private OnSizeChangeListener listener;

    public CollectBrandAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.collect_brand_item_layout,parent,false);
        return new CollectBrandViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CollectBrandBean brandBean = (CollectBrandBean) items.get(position);
        CollectBrandViewHolder viewHolder = (CollectBrandViewHolder) holder;
        // The width-264 suffix is appended straight onto the image URL string before loading.
        imageLoader.displayImage(brandBean.getImg() + ApiEndpoints.width264Suffix,viewHolder.brandImage);
        viewHolder.brandName.setText(brandBean.getName());
        viewHolder.brandDesc.setText(brandBean.getMain());
    }

    /**
     * Reads from items by position, so callers should pass the position reported by the tap
     * listener. A position outside the list throws from List.get.
     */
    public String getBrandId(int position){
        CollectBrandBean brandBean = items.get(position);
        return brandBean.getId();
    }

    public class CollectBrandViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView brandImage;
        public TextView brandName;
        public TextView brandDesc;

        public CollectBrandViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            brandImage = (ImageView) itemView.findViewById(R.id.collect_brand_img);
            brandName = (TextView) itemView.findViewById(R.id.collect_brand_name);
            brandDesc = (TextView) itemView.findViewById(R.id.collect_brand_desc);
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // 2 is the fixed first argument for brand rows. CollectCommodityAdapter
                        // passes 1 for its rows.
                        listener.onSizeChanged(2,getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }
}
