/*
 * Checks that the coupon centre lists coupon 4 with its brand name, value and spend threshold.
 * Clicking that row while it is unclaimed records the claim in the shared ShopState for the
 * logged-in user and switches the row to its claimed look. A second click on the same row then
 * opens the coupon's brand storefront. The shared state is only read or changed inside
 * synchronized blocks on it. The claim is removed before the test so the row starts unclaimed, and
 * in the finally block so no later test sees it.
 */
package com.melvira.dealer.activity.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.BrandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The coupon centre against the server stand-in: it lists the server's coupons; claiming one gives it to the dealer. */
@RunWith(AppTestRunner.class)
public class CouponCenterTest {

    @Test
    public void claimingACouponGivesItToTheDealerAndShowsItClaimed() throws Exception {
        final ShopState state = ShopServer.shared().state();
        final ShopState.User user = Screens.logIn();
        String brand;
        // The claim is removed first so the row starts unclaimed even if an earlier run left
        // coupon 4 claimed. The brand name is read under the same lock to build the expected
        // title.
        synchronized (state) {
            state.claimedCoupons(user).remove("4");
            brand = state.brand(state.coupon("4").bid).name;
        }
        try {
            // Counting /coupon calls before building the screen means the wait below passes only
            // on this screen's own request, not on an earlier one.
            int lists = Screens.calls("/coupon");
            CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
            Screens.waitForCall("/coupon", lists + 1);

            RecyclerView list = (RecyclerView) centre.findViewById(R.id.rv);
            CouponCenterAdapter adapter = (CouponCenterAdapter) list.getAdapter();
            int row = -1;
            // The scan has no break, so if the id appeared twice the last match would win. The row
            // index stays -1 when coupon 4 is absent, which the assertion below reports.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if ("4".equals(adapter.getCouponId(i))) row = i;
            }
            assertTrue("coupon 4 listed", row >= 0);
            // Scrolling and then settling lays the row out, so findViewHolderForAdapterPosition
            // returns a holder instead of null.
            list.scrollToPosition(row);
            Screens.settle();
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(brand + "品牌通用", ((TextView) item.findViewById(R.id.name_tv)).getText().toString());
            assertEquals("200", ((TextView) item.findViewById(R.id.price_tv)).getText().toString());
            assertEquals("满3000可用", ((TextView) item.findViewById(R.id.spec_tv)).getText().toString());
            assertEquals("立即领取", ((TextView) item.findViewById(R.id.btn)).getText().toString());

            // The click must produce exactly one more /coupon/receive call before the state is
            // checked.
            int claims = Screens.calls("/coupon/receive");
            item.performClick();
            Screens.waitForCall("/coupon/receive", claims + 1);

            synchronized (state) {
                assertTrue(state.claimedCoupons(user).contains("4"));
            }
            // The holder is looked up again after the claim because the row may have been rebound
            // since the first lookup.
            item = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals("可用商品", ((TextView) item.findViewById(R.id.btn)).getText().toString());
            assertEquals(View.VISIBLE, item.findViewById(R.id.coupon_iv).getVisibility());
            assertFalse(item.findViewById(R.id.pro_tv).isShown());

            // the goods it is usable on: its brand's storefront
            item.performClick();
            Intent goods = shadowOf(centre).getNextStartedActivity();
            assertEquals(BrandActivity.class.getName(), goods.getComponent().getClassName());
            assertEquals("3", goods.getStringExtra("brand_id"));
        } finally {
            synchronized (state) {
                state.claimedCoupons(user).remove("4");
            }
        }
    }
}
