/*
 * Turns a list of mall banner entries into one full-size ImageView each and pages through them
 * endlessly. setData builds and starts loading every view up front, then calls
 * notifyDataSetChanged. The pager then asks for positions up to Integer.MAX_VALUE, and
 * instantiateItem and destroyItem fold each position onto the view list with a modulo. Views are
 * reused rather than created per page, and the click listener set later is read at click time, so
 * it can be set before or after setData.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private final Context context;
    private OnBannerClickListener listener;
    /**
     * Owns every page view; instantiateItem and destroyItem index it with position % size, so it
     * must hold at least one view whenever the count is nonzero.
     */
    private ArrayList<ImageView> images;
    private final int screenWidth;

    public BannerPagerAdapter(Context context) {
        this.images = new ArrayList<>();
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);

    }

    public void setData(final List<MallBean.ListsBean> list) {
        images.clear();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance(context).displayImage(list.get(i).getImg() + ApiEndpoints.descSuffix, imageView);
            images.add(imageView);
            // Copied into a final local so each anonymous listener keeps its own index; the click
            // reads the list passed to setData, so that list must keep its order while the banners
            // are shown.
            final int pos = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(list.get(pos));
                    }
                }
            });
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // With images the pager never reaches an end; without any it has no page to show.
        return !images.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three images, position 7 maps to image 1. One view can back several nearby
        // positions, so if it is still attached somewhere it is detached first, because a view can
        // have only one parent.
        ImageView view = images.get(position % images.size());
        if (null == view.getParent()) {
            container.addView(view, 0);
        } else {
            ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = images.get(position % images.size());
        container.removeView(view);
    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        void onItemClick(MallBean.ListsBean bean);
    }

}
