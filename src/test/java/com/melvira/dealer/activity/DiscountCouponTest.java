/*
 * Checks the coupon screen against the shared ShopServer state. Each test writes the logged-in
 * user's claimed and used coupon sets under the state's lock, builds DiscountCouponActivity and
 * waits for its /coupon/list requests. It then reads rows from the lists on the ViewPager's pages.
 * The first test sets exactly coupons 1, 4 and 6, marks 1 as used, expects one row on each tab,
 * and puts the earlier sets back in a finally block. The second test adds coupon 4 and follows its
 * button to the brand screen.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;
import stubserver.ShopState;

/** My coupons against the server stand-in: the claimed coupons under their tabs, unused, used and expired. */
@RunWith(AppTestRunner.class)
public class DiscountCouponTest {

    /**
     * Reaches a tab's list through the adapter's fragment for that position and its rv view, so
     * that fragment's view must already have been created by the pager.
     */
    private static RecyclerView page(ViewPager pager, int position) {
        android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return (RecyclerView) f.getView().findViewById(R.id.rv);
    }

    @Test
    public void theClaimedCouponsAreListedByState() throws Exception {
        ShopState state = ShopServer.shared().state();
        ShopState.User user = Screens.logIn();
        Set<String> claimed;
        Set<String> used;
        // The sets are copied before they are overwritten so the finally block can put them back
        // for later tests; every read and write goes through the state's monitor.
        synchronized (state) {
            claimed = new LinkedHashSet<>(state.claimedCoupons(user));
            used = new LinkedHashSet<>(state.usedCoupons(user));
            state.claimedCoupons(user).clear();
            state.claimedCoupons(user).add("1");
            state.claimedCoupons(user).add("4");
            state.claimedCoupons(user).add("6");
            state.usedCoupons(user).clear();
            state.usedCoupons(user).add("1");
        }
        try {
            // The count is taken before the screen is built, so the wait for two more calls covers
            // only this screen's setup: the shown page and the neighbour the ViewPager creates
            // beside it each ask for a list.
            int lists = Screens.calls("/coupon/list");
            DiscountCouponActivity coupons = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
            Screens.waitForCall("/coupon/list", lists + 2);
            ViewPager pager = (ViewPager) coupons.findViewById(R.id.viewpager);

            RecyclerView unused = page(pager, 0);
            assertEquals(1, unused.getAdapter().getItemCount());
            assertEquals("满3000可用", Screens.text(unused, 0, R.id.spec_tv));
            assertEquals("200", Screens.text(unused, 0, R.id.price_tv));
            // Coupon 4 is claimed and not used, so it lands on the unused tab with its use button
            // showing.
            assertEquals(View.VISIBLE, unused.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).getVisibility());

            RecyclerView usedList = page(pager, 1);
            assertEquals(1, usedList.getAdapter().getItemCount());
            assertEquals("满2000可用", Screens.text(usedList, 0, R.id.spec_tv));
            assertEquals(View.VISIBLE, usedList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv).getVisibility());

            // Moving to the third tab is what makes the third list request; the expired page is
            // read only after that call is counted.
            pager.setCurrentItem(2);
            Screens.waitForCall("/coupon/list", lists + 3);
            RecyclerView expired = page(pager, 2);
            assertEquals(1, expired.getAdapter().getItemCount());
            assertEquals("满500可用", Screens.text(expired, 0, R.id.spec_tv));
            // The expired row stays listed, but its button is INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, expired.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).getVisibility());
        } finally {
            synchronized (state) {
                state.claimedCoupons(user).clear();
                state.claimedCoupons(user).addAll(claimed);
                state.usedCoupons(user).clear();
                state.usedCoupons(user).addAll(used);
            }
        }
    }
    @Test
    public void usingACouponOpensItsBrand() throws Exception {
        ShopState state = ShopServer.shared().state();
        ShopState.User user = Screens.logIn();
        synchronized (state) {
            // Coupon 4 is added to the claimed set and taken out of the used set, so it shows on
            // the unused tab.
            state.claimedCoupons(user).add("4");
            state.usedCoupons(user).remove("4");
        }
        int lists = Screens.calls("/coupon/list");
        DiscountCouponActivity coupons = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
        Screens.waitForCall("/coupon/list", lists + 2);
        RecyclerView unused = page((ViewPager) coupons.findViewById(R.id.viewpager), 0);
        // The row is found by its text because other claimed coupons may be listed too; if none
        // matches, row stays -1, no view holder is found and the click line fails.
        int row = -1;
        for (int i = 0; i < unused.getAdapter().getItemCount(); i++) {
            if ("满3000可用".equals(Screens.text(unused, i, R.id.spec_tv))) row = i;
        }
        unused.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn).performClick();
        Intent brand = shadowOf(coupons).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), brand.getComponent().getClassName());
        // The started intent carries the coupon's brand as the brand_id extra, "3" for this
        // coupon.
        assertEquals("3", brand.getStringExtra("brand_id"));
    }
}
