/*
 * Lists mall icon entries, each shown as a thumbnail with a name, and sends taps to the Router
 * given through setListener. onBindViewHolder fills the views from the item at its position, using
 * the 80 thumbnail suffix on the image URL and the section's color for the name when one is set.
 * The click handler looks the item up again by the holder's current adapter position.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.mall.holder.MallHolder;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;

public class IconAdapter extends BaseListAdapter<MallBean.ListsBean> {
    private Router listener;

    public void setListener(Router listener) {
        this.listener = listener;
    }

    public IconAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the item of the latest bind only; it is overwritten on each bind and is not read by
     * the click handler.
     */
    private MallBean.ListsBean current;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.icon_item_layout, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        current = items.get(i);
        IconAdapter.IconViewHolder iconViewHolder = (IconAdapter.IconViewHolder) holder;
        imageLoader.displayImage(current.getImg() + ApiEndpoints.thumb80Suffix, iconViewHolder.logo);
        iconViewHolder.name.setText(current.getName());
        // Color.parseColor throws IllegalArgumentException for a string it can't parse. With no
        // color set, the text color is left as it was.
        if (mall.getColor() != null && !"".equals(mall.getColor())) {
            iconViewHolder.name.setTextColor(Color.parseColor(mall.getColor()));
        }
    }

    public class IconViewHolder extends MallHolder {
        public ImageView logo;
        public TextView name;
        public View itemView;
        public IconViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            logo = (ImageView) itemView.findViewById(R.id.icon_logo);
            name = (TextView) itemView.findViewById(R.id.icon_name);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap is ignored.
                    if (IconAdapter.this.listener != null){
                        int position = getAdapterPosition();
                        // NO_POSITION means the holder is no longer tied to an item, so the tap is
                        // dropped.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        openTarget(items.get(position), IconAdapter.this.listener);
                    }
                }
            });
        }

        @Override
        public void bind(MallBean bean) {

        }
    }
}
