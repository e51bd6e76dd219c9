/*
 * Shows a mall banner as an auto-advancing ViewPager with one indicator per entry. bind downloads
 * the first entry's image on a worker thread only to learn its aspect ratio. Then, on the main
 * thread, it sizes the container, pads the entries into at least eight pages, builds the
 * indicators and installs the adapter and listeners. A single Handler message code (0) drives a
 * step every 3 seconds. Attach and detach start and stop it, and a touch pauses it until 30
 * seconds after release. Page clicks go to openTarget.
 */
package com.melvira.dealer.mall.holder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BannerPagerAdapter;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.zenvidex.imlib.util.TaskExecutor;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends MallHolder implements BannerPagerAdapter.OnBannerClickListener {
    public ViewPager pager;
    public LinearLayout indicatorLayout;
    private BannerPagerAdapter adapter;
    public View rootView;
    private int itemCount;
    public RelativeLayout pagerContainer;
    private List<MallBean.ListsBean> lists;
    private Object pagerTag;
    /**
     * Each message advances one page and reposts itself, so one pending message keeps the cycle
     * running until it is removed. The indicator uses the next index modulo itemCount because
     * pages repeat the entries: with 3 entries padded to 9 pages, moving from page 3 to page 4
     * lights indicator 1.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            selectIndicator((pager.getCurrentItem() + 1) % itemCount);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    public BannerHolder(View view) {
        super(view);
        rootView = view;
        pager = view.findViewById(R.id.ad_vp);
        indicatorLayout = view.findViewById(R.id.ad_indicator);
        pagerContainer = view.findViewById(R.id.ad_rl);
        pagerTag = new Object();
        pager.setTag(pagerTag);
        // Scrolling runs only while the banner is attached. Reattaching restarts it only once bind
        // has built an adapter and only if no message is pending, so returning to view never
        // starts a second overlapping cycle.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (adapter != null && !autoScrollHandler.hasMessages(0))
                    autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                autoScrollHandler.removeMessages(0);
            }
        });
    }

    @Override
    public void bind(final MallBean item) {
        // Picasso's get() blocks while downloading, so it runs on the executor; the first entry's
        // image alone sets the banner height for every page.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Picasso.with(context)
                            .load(item.getLists().get(0).getImg() + ApiEndpoints.descSuffix)
                            .get();
                    // Width over height: a 750x300 image gives 2.5, so with displayWidth 1080 the
                    // container becomes 432 pixels tall.
                    float imageNaturalRatio = bitmap.getWidth() * 1.0f / (bitmap.getHeight() * 1.0f);
                    final float scaledHeight = displayWidth / imageNaturalRatio;
                    // Layout and adapter changes touch views, so they are posted back to the main
                    // thread.
                    MyApp.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerContainer.getLayoutParams();
                            params.width = displayWidth;
                            params.height = (int) scaledHeight;
                            pagerContainer.setLayoutParams(params);
                            lists = new ArrayList<>();
                            // Pending steps from an earlier bind are cleared first, so the send
                            // below leaves a single scrolling message.
                            autoScrollHandler.removeMessages(0);
                            List<MallBean.ListsBean> items = item.getLists();
                            itemCount = items.size();
                            // Whole copies of the entries are appended until there are at least
                            // eight pages: 1 entry gives 8, 3 give 9, 5 give 10, and 8 or more
                            // give one copy.
                            while (lists.size() < 8)
                                lists.addAll(items);
                            // Indicators count the real entries, not the padded pages.
                            buildIndicators(itemCount);
                            adapter = new BannerPagerAdapter(context);
                            adapter.setData(lists);
                            pager.setAdapter(adapter);
                            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
                            // Rebinding reuses the same pager, so old page listeners are cleared
                            // before the new one is added.
                            pager.clearOnPageChangeListeners();
                            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    selectIndicator(position % itemCount);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            pager.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Returning false leaves the touch to the ViewPager so swiping
                                    // still works. The listener only pauses scrolling while a
                                    // finger is down or moving, and on release or cancel it
                                    // schedules the next step 30 seconds out instead of 3.
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                        case MotionEvent.ACTION_MOVE:
                                            autoScrollHandler.removeMessages(0);
                                            break;
                                        case MotionEvent.ACTION_CANCEL:
                                        case MotionEvent.ACTION_UP:
                                            autoScrollHandler.sendEmptyMessageDelayed(0, 30000);
                                            break;

                                    }
                                    return false;
                                }
                            });
                            adapter.setOnItemClickListener(BannerHolder.this);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces all indicators with one ImageView per entry, sized and right-margined from
     * dimension resources and showing the line drawable, then highlights the first.
     */
    private void buildIndicators(int size) {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView indicator = new ImageView(context);
            int width = (int) (context.getResources().getDimension(R.dimen.ad_indicator_width));
            int height = (int) context.getResources().getDimension(R.dimen.ad_indicator_height);
            int margin = (int) context.getResources().getDimension(R.dimen.ad_indicator_margin);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 0, margin, 0);
            indicator.setLayoutParams(params);
            indicator.setImageResource(R.drawable.line);
            indicatorLayout.addView(indicator);
        }
        selectIndicator(0);
    }


    /**
     * The child at selectedPosition gets the circular drawable and all others the line drawable;
     * an index outside the children leaves every indicator as a line.
     */
    private void selectIndicator(int selectedPosition) {
        int childCount = indicatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == selectedPosition)
                imageView.setImageResource(R.drawable.circular);
            else
                imageView.setImageResource(R.drawable.line);
        }
    }


    /**
     * Adapter clicks are routed with the listener inherited from the base holder.
     */
    @Override
    public void onItemClick(MallBean.ListsBean lists) {
        openTarget(lists, listener);
    }
}
