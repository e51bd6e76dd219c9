/*
 * Shows a full-screen, swipeable set of zoomable pictures loaded from URLs, with an "n/total"
 * counter above them. setPhotos builds one PhotoView per URL, loads it with Picasso and makes a
 * tap dismiss the popup, then refreshes the pager. The page listener set in initViews keeps the
 * counter in step with the page. The photos list is shared by the popup and its inner adapter, and
 * setPhotos relies on the pager, adapter and counter view that initViews creates.
 */
package com.melvira.dealer.commodity.picture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PicturePopup extends BasePopupWindow {

    private ViewPager viewPager;

    private PictureAdapter adapter;

    private TextView indicatorText;

    /**
     * Null until the first setPhotos call and replaced as a whole by each later call. The adapter
     * reads it directly, so this list decides which pages the pager shows.
     */
    private List<PhotoView> photos;

    public PicturePopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commodity_picture_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        viewPager = (ViewPager) contentView.findViewById(R.id.vp);
        indicatorText = (TextView) contentView.findViewById(R.id.vp_indicator_tv);

        adapter = new PictureAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setRestoreAlphaOnDismiss(false);
    }

    public void show(View view) {
        if (popupWindow != null) {
            // With no gravity and a zero offset the popup is placed at the window's top-left. The
            // view argument is only used to reach its window.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setPhotos(List<String> photosUrl) {
        // Each call makes a new list, so the PhotoViews from an earlier call are dropped.
        // getItemPosition returning POSITION_NONE then makes the pager rebuild every page from
        // this list.
        photos = new ArrayList<PhotoView>();
        for (int i = 0; i < photosUrl.size(); i++) {
            final PhotoView photo = new PhotoView(context);
            photo.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // The request loads the URL with ApiEndpoints.descSuffix appended. If the load fails,
            // the loading_error drawable is shown in its place.
            Picasso.with(context)
                .load(photosUrl.get(i) + ApiEndpoints.descSuffix)
                .error(context.getResources().getDrawable(R.drawable.loading_error))
                .into(photo);

            // On the first pre-draw the listener removes itself and returns true, so that frame
            // still draws and later frames skip it.
            photo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    photo.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

            photos.add(photo);
        }

        // Resets the counter to the first page, so three URLs show "1/3". With zero or one URL the
        // counter is hidden.
        updateIndicator(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * The position is 0-based and is shown 1-based. For example, position 2 of 5 photos gives
     * "3/5".
     */
    private void updateIndicator(int position) {
        if (photos.size() > 1) {
            indicatorText.setVisibility(View.VISIBLE);
            indicatorText.setText((position + 1) + "/" + photos.size());
        } else {
            indicatorText.setVisibility(View.GONE);
        }
    }

    class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 while photos is still null, so the pager can hold the adapter before
            // setPhotos has run.
            return photos != null ? photos.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place, so
            // notifyDataSetChanged destroys and re-instantiates all pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page key is the PhotoView itself, which matches the identity check in
            // isViewFromObject. Views come from the list instead of being created here, so
            // destroyItem must detach a view before the same view can be added again.
            PhotoView photoView = photos.get(position);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
