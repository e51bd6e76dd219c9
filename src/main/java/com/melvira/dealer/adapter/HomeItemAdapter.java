/*
 * Binds product search results into list rows: each row loads a 360 thumbnail, shows the name, a
 * price or a login hint, and an "x"-prefixed sale count. The token is read from the inherited
 * preferences on every bind, so rows re-bound after logging in or out pick up the new state. Row
 * taps go to the inherited click listener, together with the row's position.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.CaeraSearchBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;

public class HomeItemAdapter extends BaseListAdapter<CaeraSearchBean> {

    public HomeItemAdapter(Context context) {
        super(context);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_rv_item_layout,parent,false);
        return new HomeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String token = prefs.getString(PrefKeys.token);
        // Rows are read straight from the inherited items list, so the position must be within its
        // size.
        CaeraSearchBean caeraSearchBean = items.get(position);
        HomeItemViewHolder viewHolder = (HomeItemViewHolder) holder;
        // The thumb360 suffix is joined directly onto the image URL from the bean.
        imageLoader.loadImage(caeraSearchBean.getImg() + ApiEndpoints.thumb360Suffix, viewHolder.coverImage);
        viewHolder.nameText.setText(caeraSearchBean.getName());
        // Prices are only shown to logged-in users
        if (!"".equals(token)) {
            viewHolder.priceText.setText("¥ " + caeraSearchBean.getPrice());
        }else {
            // Only an exact empty token leads to this branch.
            viewHolder.priceText.setText(getLoginHint());
        }
        // A sale value of 25, for example, is shown as "x25".
        viewHolder.saleText.setText("x" + caeraSearchBean.getSale());
        // The tag is rewritten on every bind and read back at click time, so a recycled row
        // reports the position from its latest binding.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With no listener registered, the tap is ignored.
               if (clickListener!=null){
                   clickListener.onItemClick(v,(Integer)v.getTag());
               }
            }
        });
    }

    /**
     * Looks up the row's views once, when the row is inflated, so that binding does not repeat
     * findViewById.
     */
    public class HomeItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView coverImage;
        public TextView nameText;
        public TextView tagText;
        public TextView priceText;
        public TextView saleText;
        public TextView newTagText;
        public HomeItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView)itemView.findViewById(R.id.item_iv);
            nameText = (TextView)itemView.findViewById(R.id.item_name_tv);
            tagText = (TextView)itemView.findViewById(R.id.shangyang_tv);
            priceText = (TextView)itemView.findViewById(R.id.item_price_tv);
            saleText = (TextView)itemView.findViewById(R.id.item_sale_tv);
            newTagText = (TextView)itemView.findViewById(R.id.xinpin_tv);
        }
    }
}
