/*
 * Lists reservable goods; each row has a 360 thumbnail, a name, a price, and the number of people
 * who have reserved. The click listener is attached once per holder, in its constructor, and works
 * out the position at click time. getItemIdAt turns that position back into the goods id for the
 * screen.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.config.ApiEndpoints;

public class ReserveAdapter extends BaseListAdapter<GoodsBean> {

    public ReserveAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.reserve_item_layout,parent,false);
        return new ReserveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is handed to the holder, so the adapter only picks the bean for this position.
        GoodsBean goodsBean = items.get(position);
        ((ReserveViewHolder)holder).bindGoods(goodsBean);
    }

    public String getItemIdAt(int position){
        return items.get(position).getId();
    }

    public class ReserveViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView imageView;
        public TextView nameText;
        public TextView priceText;
        public TextView countText;
        public ReserveViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (ImageView)itemView.findViewById(R.id.iv);
            nameText = (TextView)itemView.findViewById(R.id.name_tv);
            priceText = (TextView)itemView.findViewById(R.id.price_tv);
            countText = (TextView)itemView.findViewById(R.id.count_tv);
            // The listener is set once, when the holder is created, rather than on each bind,
            // because getAdapterPosition reads the holder's current position whenever the tap
            // happens.
            itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (clickListener!=null){
                        // If the tap lands while the item is being removed, getAdapterPosition
                        // returns NO_POSITION (-1), and that value is passed on.
                        clickListener.onItemClick(v,getAdapterPosition());
                    }
                }
            });
        }

        public void bindGoods(GoodsBean goodsBean){
            imageLoader.loadImage(goodsBean.getImg() + ApiEndpoints.thumb360Suffix, imageView);
            nameText.setText(goodsBean.getName());
            // The price text is used exactly as the bean gives it, with no currency prefix and no
            // login check.
            priceText.setText(goodsBean.getPrice());
            // A suffix meaning "people reserved" is appended, so a sale value of 12 reads as
            // "12人预订".
            countText.setText(goodsBean.getSale() + "人预订");
        }
    }
}
