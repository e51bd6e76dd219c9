/*
 * Shows product cells, each one a third of the screen width less 40dp, with an image as tall as
 * the cell is wide, a name and a yuan-prefixed price. A tap on a cell goes to clickListener
 * together with the row's adapter position.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ScreenUtils;

public class GoodsAdapter extends BaseListAdapter<GoodsBean> {

    public GoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.product_item_layout, parent, false);
        return new GoodsViewHolder(view);
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView nameView;
        public TextView priceView;
        public View rootView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            priceView = (TextView) itemView.findViewById(R.id.price_tv);
            // The listener is set once per holder, and the position is read at click time, so a
            // reused holder reports the row it currently shows.
            itemView.setOnClickListener(this);
        }

        public void bind(GoodsBean goodsBean) {
            //设置宽高
            int screenWidth = ScreenUtils.getScreenWidth(context);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // For example, a 1080px-wide screen at density 3 makes 40dp equal 120px, giving (1080
            // - 120) / 3 = 320px per cell.
            layoutParams.width = (screenWidth - ScreenUtils.dpToPx(context, 40.0F)) / 3;
            rootView.setLayoutParams(layoutParams);

            layoutParams = imageView.getLayoutParams();
            // The image height uses the same formula as the cell width, which keeps the picture
            // square when it fills the cell horizontally.
            layoutParams.height = (screenWidth - ScreenUtils.dpToPx(context, 40.0F)) / 3;
            imageView.setLayoutParams(layoutParams);

            // The thumbnail suffix is appended to the product image URL before it is loaded.
            imageLoader.loadImage(goodsBean.getImg() + ApiEndpoints.thumb240Suffix, imageView);
            nameView.setText(goodsBean.getName());
            priceView.setText("¥" + goodsBean.getPrice());
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a removal is
                // still pending layout, and that value is passed on unchanged.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GoodsViewHolder) holder).bind(items.get(position));
    }
}
