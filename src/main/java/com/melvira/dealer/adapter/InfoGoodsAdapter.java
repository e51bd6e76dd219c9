/*
 * Shows at most the first four goods of an info detail as round thumbnail images, with no text and
 * no tap handling.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InfoDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;

import de.hdodenhof.circleimageview.CircleImageView;

public class InfoGoodsAdapter extends BaseListAdapter<InfoDetailsBean.GoodsBean> {

    public InfoGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Caps the count at four and gives 0 when the list is null: six items show four, three
        // items show three.
        int count = 0;
        if (items != null) {
            if (items.size() > 4) {
                count = 4;
            } else {
                count = items.size();
            }
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the layout params on the layout's root are not applied
        // and the RecyclerView's defaults are used.
        View view = inflater.inflate(R.layout.info_details_goods_item_layout, null);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InfoDetailsBean.GoodsBean bean = items.get(position);
        GoodsHolder goodsHolder = (GoodsHolder) holder;
        // Only the image is bound, as an 80 thumbnail.
        imageLoader.loadImage(bean.getImg() + ApiEndpoints.thumb80Suffix, goodsHolder.imageIv);
    }

    public class GoodsHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public CircleImageView imageIv;

        public GoodsHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageIv = (CircleImageView) itemView.findViewById(R.id.info_details_goods_item_iv);
        }
    }
}
