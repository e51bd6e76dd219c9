/*
 * Shows the discover page's hot section: a large picture above a horizontal list of hot items.
 * bindData loads the items and then selects the first one. Selecting highlights the item in the
 * adapter, scrolls it toward the screen centre and loads its street image into the big picture.
 * Tapping the big picture opens product details for the item at selectedIndex; tapping a list item
 * opens details for that item.
 */
package com.melvira.dealer.discover.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.discover.HotsAdapter;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ScreenUtils;
import com.mob.MobSDK;

public class HotViewHolder extends BaseHolder implements OnItemClickListener {

    public View rootView;
    public ImageView bigPictureView;
    public RecyclerView hotList;

    private final HotsAdapter hotAdapter;
    private int selectedIndex;

    public HotViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
        bigPictureView = (ImageView) rootView.findViewById(R.id.hot_big_picture);
        hotList = (RecyclerView) rootView.findViewById(R.id.hot_rv);

        hotList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        hotAdapter = new HotsAdapter(context);
        hotList.setAdapter(hotAdapter);

        bigPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is read at click time, so the id comes from the items set by the
                // latest bindData.
                ProductDetailsActivity.start(context, hotAdapter.getIdAt(selectedIndex));
            }
        });
    }

    public void bindData(DiscoverTotalBean bean) {
        hotAdapter.setItems(bean.getHots());
        // Selection runs after setItems so that getStreetAt reads the new list.
        selectItem(0);
        hotAdapter.setClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        ProductDetailsActivity.start(context, hotAdapter.getIdAt(position));
    }

    private void selectItem(int which) {
        hotAdapter.selectItem(which);
        centerItem(hotList, which);

        ImageLoader.getInstance(MobSDK.getContext())
                .displayImage(hotAdapter.getStreetAt(which) + ApiEndpoints.width585Suffix, bigPictureView);
    }

    // Scrolls the list so that the given item ends up in the middle of the screen, if it is currently laid out.
    private void centerItem(RecyclerView listView, int which) {
        int firstPosition = listView.getChildLayoutPosition(listView.getChildAt(0));
        int lastPosition = listView.getChildLayoutPosition(
                listView.getChildAt(listView.getChildCount() - 1));
        // Converts an adapter position into a child index. For example, item 5 with first laid-out
        // position 3 is child 2; items outside the laid-out children are not scrolled to.
        int targetPostiion = which - firstPosition;

        if (targetPostiion >= 0 && targetPostiion < listView.getChildCount()) {
            int offsetLeft = listView.getChildAt(targetPostiion).getLeft();
            int width = listView.getChildAt(targetPostiion).getWidth();

            // Centres the child against the screen width, not the list's own width. For example,
            // with a screen 1080 wide, a child 300 wide and a left edge at 600, it scrolls by 600
            // - 390 = 210.
            listView.smoothScrollBy(offsetLeft - (ScreenUtils.getScreenWidth(MobSDK.getContext()) - width) / 2, 0);
        }
    }
}
