/*
 * Shows sub-categories as image tiles. Each bind sizes the tile to a third of the screen width
 * left after 85dp, loads the icon thumbnail, and makes a tap open the commodity search for that
 * sub-category. Navigation happens right in the holder, without clickListener.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.CommoditySearchActivity;
import com.melvira.dealer.bean.CategoryBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ScreenUtils;

public class CategoryContentAdapter extends BaseListAdapter<CategoryBean.ChildsBean> {

    public CategoryContentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_content_item_layout, parent, false);
        return new CategoryContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryContentHolder contentHolder = (CategoryContentHolder) holder;
        contentHolder.bind(items.get(position));
    }

    public class CategoryContentHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView imageView;
        public TextView titleView;

        public CategoryContentHolder(View view) {
            super(view);
            itemView = view;
            imageView = (ImageView) view.findViewById(R.id.category_content_item_iv);
            titleView = (TextView) view.findViewById(R.id.category_content_item_tv);
        }

        public void bind(final CategoryBean.ChildsBean item) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Example: on a 1080px screen where dpToPx gives 255px for 85dp, (1080 - 255) / 3 =
            // 275px; integer division drops any remainder.
            lp.width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 85.0F)) / 3;
            imageLoader.displayImage(item.getIcon() + ApiEndpoints.thumb160Suffix, imageView);
            titleView.setText(item.getName());
            // A new listener is set on each bind so it captures the item now shown, not one from
            // an earlier bind of this recycled holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommoditySearchActivity.startWithCategory(context, item);
                }
            });
        }

    }

}
