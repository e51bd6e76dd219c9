/*
 * Checks that BannerPagerAdapter, given an empty banner list, gives a ViewPager no page, and that
 * a later setData with one banner gives it exactly one. After each change the pager is measured
 * and laid out by hand at 1080 by 400 pixels, so the child count read next matches the adapter's
 * current data.
 */
package com.melvira.dealer.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.bean.MallBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The home's endless banner pager when there are no banners yet. */
@RunWith(AppTestRunner.class)
public class BannerPagerAdapterTest {

    @Test
    public void withoutBannersThePagerShowsNoPageUntilTheyCome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerPagerAdapter adapter = new BannerPagerAdapter(activity);
        adapter.setData(new ArrayList<MallBean.ListsBean>());
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // ViewPager adds its page views while it measures and lays out, so getChildCount is only
        // meaningful after this pass.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        assertEquals(0, pager.getChildCount());
        // the banners that come later show
        ArrayList<MallBean.ListsBean> banners = new ArrayList<>();
        banners.add(new MallBean.ListsBean());
        // The same adapter instance gets the new list. The repeated measure and layout then let
        // the pager pick up one page for the one bean.
        adapter.setData(banners);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        assertEquals(1, pager.getChildCount());
    }
}
