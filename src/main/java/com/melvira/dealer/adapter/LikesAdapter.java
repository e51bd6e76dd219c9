/*
 * Lists suggested goods with a 360 thumbnail, name and price, and shows the inherited login hint
 * in place of the price when no token is stored. Here the click listener is attached at bind time
 * and captures the bind position. getLikesId maps a position back to the item id.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InfoDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;

public class LikesAdapter extends BaseListAdapter<InfoDetailsBean.LikesBean> {

    public LikesAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the root's layout params are not applied.
        View view = inflater.inflate(R.layout.info_details_likes_item_layout, null);
        return new LikesHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //用户标志
        String token = prefs.getString(PrefKeys.token);
        InfoDetailsBean.LikesBean bean = items.get(position);
        LikesHolder likesHolder = (LikesHolder) holder;
        imageLoader.loadImage(bean.getImg() + ApiEndpoints.thumb360Suffix, likesHolder.imageIv);
        likesHolder.titleTv.setText(bean.getName());
        // A token equal to the empty string shows the login hint; otherwise the price appears as,
        // e.g., "¥ 12.5".
        if (!"".equals(token)) {
            likesHolder.priceTv.setText("¥ " + bean.getPrice());
        } else {
            likesHolder.priceTv.setText(getLoginHint());
        }
        // A new listener replaces the old one on each bind. The position it reports is the one
        // captured at bind time, so it reflects the row's place when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
            }
        });
    }

    public String getLikesId(int position) {
        return items.get(position).getId();
    }

    public class LikesHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView imageIv;
        public TextView titleTv;
        public TextView priceTv;

        public LikesHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageIv = (ImageView) itemView.findViewById(R.id.info_details_likes_item_iv);
            titleTv = (TextView) itemView.findViewById(R.id.info_details_likes_item_title_tv);
            priceTv = (TextView) itemView.findViewById(R.id.info_details_likes_item_price_tv);
        }
    }
}
