/*
 * Draws the goods cards inside one time slot's horizontal strip. Each card is a third of the
 * display width wide, and its cover is given the same height. Prices appear only when the stored
 * token is not an empty string; otherwise a login hint replaces the price and the old price is
 * hidden. A click passes the card's adapter position to whatever clickListener the owner set. It
 * relies on inflater, items, context, clickListener, prefs and displayWidth inherited from its
 * base classes.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.mall.holder.MallHolder;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.ImageLoader;

public class SeckillGoodsAdapter extends BaseListAdapter<MallBean.GoodsBean> {

    public SeckillGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.seckill_goods_item_layout, parent, false);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsHolder goodsHolder = (GoodsHolder) holder;
        goodsHolder.bindPosition(position);
    }

    public class GoodsHolder extends MallHolder {

        public View rootView;
        public ImageView coverImage;
        public TextView newPriceText;
        public TextView oldPriceText;

        public GoodsHolder(View view) {
            super(view);
            rootView = view;

            coverImage = (ImageView) view.findViewById(R.id.img1);
            newPriceText = (TextView) view.findViewById(R.id.new_price_tv1);
            oldPriceText = (TextView) view.findViewById(R.id.old_price_tv1);
            coverImage.setEnabled(false);
            coverImage.setEnabled(false);
            newPriceText.setEnabled(false);
            oldPriceText.setEnabled(false);
        }

        @Override
        public void bindPosition(int position) {
            // An empty string counts as logged out. A null token fails the equality check below
            // and takes the price branch.
            String token = prefs.getString(PrefKeys.token);


            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            int totalWidth = displayWidth;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            // Integer division truncates, so both 1080 and 1081 give 360.
            params.width = totalWidth / 3;

            MallBean.GoodsBean bean = items.get(position);
            LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
            // The cover height matches the card width, so covers line up across cards.
            coverParams.height = totalWidth / 3;
            // The thumbnail suffix is appended straight to the image path.
            ImageLoader.getInstance(context).displayImage(bean.getImg() + ApiEndpoints.thumb240Suffix, coverImage);
            if (!"".equals(token)) {
                newPriceText.setText("¥ " + bean.getPrice());
                oldPriceText.setText("¥ " + bean.getSale());
                //oldPriceText是原始价格为数据的TextView
                oldPriceText.setVisibility(View.VISIBLE);
                // OR-ing the flag keeps the paint's existing flags. On a recycled card the flag
                // stays set, but the price branch always sets it again anyway.
                oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // The old price is set to GONE so the hint takes the whole row.
                newPriceText.setText(getLoginHint());
                oldPriceText.setVisibility(View.GONE);
            }


            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is read when the tap happens, not at bind time, so it
                        // reflects any later changes. RecyclerView gives -1 while the item is
                        // being removed.
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
