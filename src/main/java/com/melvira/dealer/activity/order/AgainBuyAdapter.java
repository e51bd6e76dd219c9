/*
 * Adapter for a list of AgainBuyBean.InvalidBean items whose row layout depends on how many items
 * there are. getItemViewType gives every position the same type, so onCreateViewHolder and
 * onBindViewHolder choose the same holder for all rows. A single item shows image, name and spec.
 * Several items show images only. Both holders load the item's image URL with the 160 thumbnail
 * suffix appended.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.order.AgainBuyBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;

public class AgainBuyAdapter extends BaseListAdapter<AgainBuyBean.InvalidBean> {

    public AgainBuyAdapter(Context context) {
        super(context);
    }

    // A single item gets the detailed layout, several items the image-only one
    @Override
    public int getItemViewType(int position) {
        // Worked example: with 1 item, position 0 is type 1 (again_buy_single_layout). With 3
        // items, all three positions are type 2 (again_buy_more_layout).
        return getItemCount() > 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other type, but getItemViewType only produces 1 and 2.
        RecyclerView.ViewHolder vh = null;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.again_buy_single_layout, parent, false);
                vh = new SingleViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.again_buy_more_layout, parent, false);
                vh = new MoreViewHolder(view);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type instead of testing the holder class; the cast relies on it matching
        // the type used in onCreateViewHolder.
        switch (getItemViewType(position)) {
            case 1:
                ((SingleViewHolder) holder).bind(items.get(position));
                break;
            case 2:
                ((MoreViewHolder) holder).bind(items.get(position));
                break;
        }
    }

    public class SingleViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView image;
        public TextView name;
        public TextView price;

        public SingleViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.image = (ImageView) rootView.findViewById(R.id.img);
            this.name = (TextView) rootView.findViewById(R.id.name);
            this.price = (TextView) rootView.findViewById(R.id.price);
        }

        public void bind(AgainBuyBean.InvalidBean item) {
            // Takes the shared loader via ImageLoader.getInstance with the adapter's context.
            ImageLoader.getInstance(context).displayImage(item.getImg() + ApiEndpoints.thumb160Suffix, image);
            name.setText(item.getName());
            // The view held in price displays the spec, prefixed with the label 规格:.
            price.setText("规格:" + item.getSpec());
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView image;

        public MoreViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.image = (ImageView) rootView.findViewById(R.id.img);
        }

        public void bind(AgainBuyBean.InvalidBean item) {
            // In this layout only the image is bound; name and spec are not shown.
            ImageLoader.getInstance(context).displayImage(item.getImg() + ApiEndpoints.thumb160Suffix, image);
        }
    }
}
