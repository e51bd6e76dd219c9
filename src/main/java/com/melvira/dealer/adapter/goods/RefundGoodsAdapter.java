/*
 * Binds GoodsBean items for subsidy-refund listings into the shared goods holder. Each row shows a
 * thumbnail and name. When a saved token is present, the row also shows the price, a subsidy
 * amount in tagText and the buyer count; otherwise a login hint replaces the price and both labels
 * are hidden.
 */
package com.melvira.dealer.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;

public class RefundGoodsAdapter extends BaseGoodsAdapter<GoodsBean> {

    public RefundGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String token = prefs.getString(PrefKeys.token);
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        GoodsBean goodsBean = items.get(position);

        imageLoader.displayImage(goodsBean.getImg() + ApiEndpoints.thumb360Suffix, viewHolder.imageView);
        viewHolder.nameText.setText(goodsBean.getName());
        // Every view touched here gets its visibility set in both branches, so a recycled holder
        // never keeps a label from a row bound under the other login state.
        if (!"".equals(token)) {
            viewHolder.priceText.setText("¥" + goodsBean.getPrice());
            viewHolder.tagText.setVisibility(View.VISIBLE);
            viewHolder.tagText.setText("返补贴金:¥" + goodsBean.getMoney());
            viewHolder.salesText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.priceText.setText(getLoginHint());
            viewHolder.tagText.setVisibility(View.GONE);
            viewHolder.salesText.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden; for example, a sale of 12 gives "12人购买".
        viewHolder.salesText.setText(goodsBean.getSale() + "人购买");
    }

    public String getIdAt(int which) {
        return items.get(which).getId();
    }
}
