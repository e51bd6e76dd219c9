/*
 * Tests drive the voucher, sample and sample-zone screens under Robolectric, reading and changing
 * the stub server's ShopState directly. Each test logs in first. Before an action it counts a
 * path's calls with Screens.calls, then waits with Screens.waitForCall until that count grows, so
 * assertions run only after the screen's own request has been answered. Lists are measured and
 * laid out by hand, because rows get view holders only after layout. Server-side checks and setup
 * edits all lock the state object.
 */
package com.melvira.dealer.activity.sample;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ShopServer;
import stubserver.ShopState;

/** My subsidy vouchers and my samples against the server stand-in: the vouchers, a voucher's records, sending and replacing a sample's display photo, a sample from the sample zone into the cart. */
@RunWith(AppTestRunner.class)
public class SampleTest {

    /**
     * The shared server state, fetched again before every test; every read and write of it in
     * these tests locks on it.
     */
    private ShopState state;
    private ShopState.User user;

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        user = Screens.logIn();
    }

    /**
     * Builds a one-entry path list in the shape the image picker returns under
     * "intent_img_list_select": a 64×48 PNG of one colour, written through Screens.picture.
     */
    private static ArrayList<String> picked() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Screens.picture("sample.png", 64, 48, Color.rgb(200, 120, 40)).getAbsolutePath());
        return paths;
    }

    /** The list of the tab at this position, laid out. */
    private static RecyclerView tab(MineSampleActivity samples, int position) {
        // Reaches the tab's fragment through the pager adapter's getItem and finds its rv. The
        // fragment's view must already exist, so call this only after the list loads have been
        // awaited.
        ViewPager pager = (ViewPager) samples.findViewById(R.id.pager);
        return laidOut((RecyclerView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.rv));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Without an exact 1080×1920 measure and layout the RecyclerView has no attached rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theVouchersShowThePendingSubsidyAndEachVouchersRecords() throws Exception {
        // The count is taken before the screen is built, so the wait needs the load this screen
        // itself starts.
        int loads = Screens.calls("/sample");
        MineCouponActivity vouchers = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
        Screens.waitForCall("/sample", loads + 1);
        // samples 1 and 2 are not approved yet: 349.00 + 168.00
        assertEquals("还有517.00补贴金待返,立即查看", text(vouchers.getWindow().getDecorView(), R.id.coupon_count_tv));
        RecyclerView list = laidOut((RecyclerView) vouchers.findViewById(R.id.rv));
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 1 is the second voucher; its detail screen must show the brand, price and
        // single record asserted below.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.click_rl).performClick();
        int details = Screens.calls("/sample/detail");
        CouponDetailsActivity detail = Screens.next(vouchers, CouponDetailsActivity.class);
        Screens.waitForCall("/sample/detail", details + 1);
        assertEquals("星耀灯饰", text(detail.getWindow().getDecorView(), R.id.brand_tv));
        assertEquals("120.00元", text(detail.getWindow().getDecorView(), R.id.price_tv));
        RecyclerView records = laidOut((RecyclerView) detail.findViewById(R.id.rv));
        assertEquals(1, records.getAdapter().getItemCount());
        assertTrue(Screens.visibleTexts(records).toString(), Screens.visibleTexts(records).toString().contains("80.00"));

        // form_tv causes a second /sample/detail request; the records are laid out again so new
        // rows get holders, and the list must then contain a 200.00 entry.
        detail.findViewById(R.id.form_tv).performClick();
        Screens.waitForCall("/sample/detail", details + 2);
        assertTrue(Screens.visibleTexts(laidOut(records)).toString().contains("200.00"));
    }

    @Test
    public void aSamplesDisplayPhotoIsSentAndThenReplaced() throws Exception {
        // Sample 1 is reset to status "0" with an empty image, so it lands in the first tab with
        // an upload button whatever earlier tests did to it.
        synchronized (state) {
            ShopState.Sample first = state.sample(user, "1");
            first.status = "0";
            first.img = "";
        }
        int lists = Screens.calls("/sample/list");
        MineSampleActivity samples = Robolectric.buildActivity(MineSampleActivity.class).setup().get();
        // Opening the screen makes two /sample/list requests before the first tab is read.
        Screens.waitForCall("/sample/list", lists + 2);
        RecyclerView toSend = tab(samples, 0);
        assertEquals(1, toSend.getAdapter().getItemCount());
        View row = toSend.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("上传图片", text(row, R.id.btn));

        row.findViewById(R.id.btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(samples).getNextStartedActivityForResult();
        int saves = Screens.calls("/sample/save");
        // Hands back a picker result as if an image were chosen. The save count is taken just
        // before, so the upload started here is the one awaited.
        shadowOf(samples).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked()));
        Screens.waitForCall("/sample/save", saves + 1);
        String sent;
        synchronized (state) {
            ShopState.Sample first = state.sample(user, "1");
            // After a save, status "1" and an img key present in state.uploads show the photo
            // reached the server.
            assertEquals("1", first.status);
            assertTrue(state.uploads.containsKey(first.img));
            sent = first.img;
        }

        // the tabs reload: it is in review now, and its photo may be replaced
        Screens.waitForCall("/sample/list", lists + 4);
        RecyclerView inReview = tab(samples, 1);
        View sentRow = null;
        // Scans every row of the second tab for the sent sample, matching by order-number suffix
        // and by name, since other samples can share that tab.
        for (int i = 0; i < inReview.getAdapter().getItemCount(); i++) {
            View v = inReview.findViewHolderForAdapterPosition(i).itemView;
            if (text(v, R.id.order_number_tv).endsWith("202601050930120001") && text(v, R.id.name).equals("现代魔豆分子吊灯")) sentRow = v;
        }
        assertEquals("修改图片", text(sentRow, R.id.btn));
        sentRow.findViewById(R.id.btn).performClick();
        CheckPhotoActivity photo = Screens.next(samples, CheckPhotoActivity.class);
        // The top bar's right text is the replace action and must be visible on this photo screen.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.top_bar_right_tv).getVisibility());
        photo.findViewById(R.id.top_bar_right_tv).performClick();
        ShadowActivity.IntentForResult again = shadowOf(photo).getNextStartedActivityForResult();
        shadowOf(photo).receiveResult(again.intent, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked()));
        Screens.waitForCall("/sample/save", saves + 2);
        assertTrue(photo.isFinishing());
        synchronized (state) {
            ShopState.Sample first = state.sample(user, "1");
            assertEquals("1", first.status);
            // The replacement must be a new upload key, not the one saved the first time, while
            // the status stays "1".
            assertTrue(!sent.equals(first.img) && state.uploads.containsKey(first.img));
        }
    }

    @Test
    public void aSampleIsAddedToTheCartFromTheSampleZone() throws Exception {
        int loads = Screens.calls("/sample");
        MineCouponActivity vouchers = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
        Screens.waitForCall("/sample", loads + 1);
        vouchers.findViewById(R.id.goto_sample_ll).performClick();
        int lists = Screens.calls("/lists/sample");
        SampleZoneActivity zone = Screens.next(vouchers, SampleZoneActivity.class);
        Screens.waitForCall("/lists/sample", lists + 1);
        // the list layout carries the cart button
        zone.findViewById(R.id.top_bar_change_layout_iv).performClick();
        RecyclerView list = laidOut((RecyclerView) zone.findViewById(R.id.sample_rv));
        // The adapter's first item gives the goods id, and that goods' first SKU identifies the
        // cart line to check.
        String goodsId = ((com.melvira.dealer.adapter.GoodsAdapter3) list.getAdapter()).getItem(0).getId();
        int before;
        synchronized (state) {
            ShopState.CartLine line = state.cartLine(user, state.goods(goodsId).skus.get(0).id);
            // A missing cart line counts as zero, so after one add the expected number is 1.
            before = line == null ? 0 : line.number;
        }
        int adds = Screens.calls("/cart/add");
        // The cart icon in the first row adds one unit, checked on the server as before + 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_car_iv).performClick();
        Screens.waitForCall("/cart/add", adds + 1);
        synchronized (state) {
            assertEquals(before + 1, state.cartLine(user, state.goods(goodsId).skus.get(0).id).number);
        }
    }
}
