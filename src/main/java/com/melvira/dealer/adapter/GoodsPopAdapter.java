/*
 * Lists goods in a popup as a round image, name and price. The price is shown only when a stored
 * token is present; without one the row shows the inherited login hint instead. Row taps go to the
 * inherited click listener, and getGoodsId turns a position into the numeric goods id.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class GoodsPopAdapter extends BaseListAdapter<InfoDetailsBean.GoodsBean> {

    public GoodsPopAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.info_details_goods_pop_item_layout, parent, false);
        return new GoodsPopHolder(view);
    }

    /**
     * 获取id
     */
    public int getGoodsId(int position) {
        return items.get(position).getId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //用户标志
        String token = prefs.getString(PrefKeys.token);
        InfoDetailsBean.GoodsBean bean = items.get(position);
        GoodsPopHolder goodsPopHolder = (GoodsPopHolder) holder;
        // The image is loaded as an 80 thumbnail.
        imageLoader.loadImage(bean.getImg() + ApiEndpoints.thumb80Suffix, goodsPopHolder.headIv);
        goodsPopHolder.titleTv.setText(bean.getName());
        // The token is read from preferences on every bind, so a change in login state shows the
        // next time rows are bound; a token equal to the empty string shows the login hint in
        // place of the price.
        if (!"".equals(token)) {
            // This price has a space after the yuan sign, e.g. "¥ 12.5".
            goodsPopHolder.priceTv.setText("¥ " + bean.getPrice());
        } else {
            goodsPopHolder.priceTv.setText(getLoginHint());
        }
    }

    public class GoodsPopHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public CircleImageView headIv;
        public TextView titleTv;
        public ImageView arrowIv;
        public TextView priceTv;

        public GoodsPopHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headIv = (CircleImageView) itemView.findViewById(R.id.info_details_goods_pop_item_head_iv);
            titleTv = (TextView) itemView.findViewById(R.id.info_details_goods_pop_item_title_tv);
            arrowIv = (ImageView) itemView.findViewById(R.id.info_details_goods_pop_item_right_iv);
            priceTv = (TextView) itemView.findViewById(R.id.info_details_goods_pop_item_price_tv);

            // The tap position is read at tap time, so it follows list changes.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
