/*
 * Shows a row of banner images in a ViewPager inset from both sides of this frame, so the
 * neighbouring pages peek into the margins; clipping is off on both the frame and the pager so
 * those edges are drawn. The inner GalleryAdapter builds one ImageView per page from the current
 * banner list and loads its image through ImageLoader. A page transformer shrinks pages as they
 * move away from the centre, and page selections and taps go to the PageChangeListener when one is
 * set. setViewList swaps in a new list, rebuilds every page and jumps back to the first.
 */
package com.melvira.dealer.view.newgallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.listener.PageChangeListener;
import com.melvira.dealer.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner gallery: the current banner in the middle with the edges of its neighbours showing on both
 * sides, the neighbours drawn a little smaller. Page changes and taps go to the PageChangeListener.
 */
public class GalleryView extends FrameLayout {
    /**
     * Scale of a page one full position away from the centre.
     */
    private static final float SIDE_SCALE = 0.9f;

    private final ViewPager viewPager;
    private final GalleryAdapter adapter = new GalleryAdapter();
    private List<DiscoverTotalBean.BannerBean> banners = new ArrayList<>();
    private PageChangeListener pageListener;

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Width of each side margin where a neighbour shows.
        int sidePeek = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        int pageGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Without this the frame would cut off pages drawn outside the pager's bounds.
        setClipChildren(false);
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        // The pager is narrower than the view, so the neighbours show in the side margins.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = sidePeek;
        params.rightMargin = sidePeek;
        addView(viewPager, params);
        viewPager.setPageMargin(pageGap);
        // Keeps two pages on each side attached, so the peeking neighbours exist before they are
        // scrolled to.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Example: position 0.5 gives 1 - 0.1 × 0.5 = 0.95; anything from one page away on
                // stays at 0.9.
                float distance = Math.min(1f, Math.abs(position));
                float scale = 1f - (1f - SIDE_SCALE) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checked at event time, so the listener can be set after construction.
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });
    }

    public void setViewList(List<DiscoverTotalBean.BannerBean> list) {
        // A null list becomes empty; otherwise the given list itself is kept and read by the
        // adapter.
        banners = list == null ? new ArrayList<DiscoverTotalBean.BannerBean>() : list;
        adapter.notifyDataSetChanged();
        // Jumps to the first banner without animation.
        viewPager.setCurrentItem(0, false);
    }

    public void setPageListener(PageChangeListener listener) {
        this.pageListener = listener;
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position is captured so a tap reports the index of the page it was made on.
            ImageLoader.getInstance(container.getContext()).displayImage(banners.get(position).getImg(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageListener != null) {
                        pageListener.onItemClick(v, position);
                    }
                }
            });
            // The same view is added and returned, which is what isViewFromObject compares
            // against.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // New banners replace every page.
            return POSITION_NONE;
        }
    }
}
