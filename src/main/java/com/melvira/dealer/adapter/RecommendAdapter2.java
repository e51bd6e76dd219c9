/*
 * Shows recommended products on the shopping cart screen; each row has a thumbnail, a name, a
 * price or a login hint, and an add-to-cart icon. Binding is handed to the view holder, which is
 * also the click listener for both the row and the icon. The screen tells the two apart by the
 * view it receives. getItemIdAt lets the screen turn a reported position back into a product id.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.RecommendBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;

public class RecommendAdapter2 extends BaseListAdapter<RecommendBean> {


    public RecommendAdapter2(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.shopcar_recommend_item_layout,parent,false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder viewHolder = (RecommendViewHolder)holder;
        // All field updates and listener wiring happen in bindRecommend, so the adapter only picks
        // the bean.
        viewHolder.bindRecommend(items.get(position));
    }

    public String getItemIdAt(int position){
        return items.get(position).getId();
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View rootView;
        public ImageView imageView;
        public TextView nameText;
        public TextView priceText;
        public ImageView addCartImage;
        public RecommendViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView)itemView.findViewById(R.id.commodity_iv);
            nameText = (TextView)itemView.findViewById(R.id.commodity_name_tv);
            priceText = (TextView)itemView.findViewById(R.id.commodity_price_tv);
            addCartImage = (ImageView)itemView.findViewById(R.id.recommend_add_car_iv);
        }

        public void bindRecommend(RecommendBean recommendBean){
            // The token is read again on each bind, so rows re-bound after a login change show the
            // new state.
            String token = prefs.getString(PrefKeys.token);
            imageLoader.loadImage(recommendBean.getImg() + ApiEndpoints.thumb360Suffix, imageView);
            nameText.setText(recommendBean.getName());
            // Prices are only shown to logged-in users
            if (!"".equals(token)) {
                priceText.setText("¥ " + recommendBean.getPrice());
            }else {
                priceText.setText(getLoginHint());
            }
            // Both listeners are the holder itself, so setting them again on every bind just
            // replaces the same instance.
            addCartImage.setOnClickListener(this);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener!=null){
                // getAdapterPosition gives the holder's position at click time. RecyclerView
                // returns NO_POSITION (-1) while the item is being removed or a layout is pending,
                // and the listener receives that value unchanged.
                clickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}
