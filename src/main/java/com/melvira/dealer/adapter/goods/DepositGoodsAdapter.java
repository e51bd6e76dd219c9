/*
 * Binds GoodsBean items for deposit listings into the shared goods holder. Each row shows a
 * thumbnail and name. When a saved token is present, the row also shows the price and a deposit
 * label; otherwise a login hint replaces the price. The sales count is hidden in both cases.
 */
package com.melvira.dealer.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;

public class DepositGoodsAdapter extends BaseGoodsAdapter<GoodsBean> {

    public DepositGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String token = prefs.getString(PrefKeys.token);
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        GoodsBean goodsBean = items.get(position);

        imageLoader.displayImage(goodsBean.getImg() + ApiEndpoints.thumb360Suffix, viewHolder.imageView);
        viewHolder.nameText.setText(goodsBean.getName());
        // Only an empty-string token selects the logged-out branch. Both branches set newTagText's
        // visibility because recycled holders keep the previous row's state.
        if (!"".equals(token)) {
            viewHolder.priceText.setText("¥" + goodsBean.getPrice());
            viewHolder.newTagText.setVisibility(View.VISIBLE);
            viewHolder.newTagText.setText("定金:¥" + goodsBean.getDeposit());
        } else {
            viewHolder.newTagText.setVisibility(View.GONE);
            viewHolder.priceText.setText(getLoginHint());
        }
        viewHolder.salesText.setVisibility(View.GONE);
    }

    /**
     * The position indexes items directly, so it must be within the current list.
     */
    public String getIdAt(int which) {
        return items.get(which).getId();
    }
}
