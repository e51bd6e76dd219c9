/*
 * Feeds a list of HotsBean entries into a RecyclerView, showing each as a thumbnail with its name.
 * A tap is reported through the base adapter's click listener along with the current adapter
 * position. Callers can read the id or street at a position and mark one entry as selected.
 */
package com.melvira.dealer.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.config.ApiEndpoints;

public class HotsAdapter extends BaseListAdapter<DiscoverTotalBean.HotsBean> {

    public HotsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply layout params from the item
        // layout's root view.
        View v = inflater.inflate(R.layout.uncertain_hot_item_layout, null);
        return new HotViewHolder(v);
    }

    /**
     * Reads straight from items, so position must be inside the current list or get throws.
     */
    public String getIdAt(int position) {
        return items.get(position).getId();
    }

    /**
     * Marks only the entry at position as selected, clears the flag on every other entry, then
     * redraws the whole list. A position outside the list clears every selection.
     */
    public void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            DiscoverTotalBean.HotsBean bean = items.get(i);
            if (i == position) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public String getStreetAt(int position) {
        return items.get(position).getStreet();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverTotalBean.HotsBean bean = items.get(position);
        HotViewHolder h = (HotViewHolder) holder;
        // The thumbnail URL is the image path with the 360 thumb suffix appended.
        imageLoader.load(bean.getImg() + ApiEndpoints.thumb360Suffix, 8, h.image);
        h.name.setText(bean.getName());
    }

    public class HotViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView image;
        public TextView name;

        public HotViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.uncertain_hot_item_iv);
            name = (TextView) itemView.findViewById(R.id.uncertain_hot_item_tv);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is read at tap time, so it matches the current list after
                        // changes. It can be RecyclerView.NO_POSITION while the item is being
                        // removed.
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
