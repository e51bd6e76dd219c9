/*
 * Opens each event list screen straight from an intent, waits for its first list request to the
 * shared ShopServer, and compares the goods ids in the list's adapter in order. Presale and
 * reserve both use EventListActivity, chosen by the tag extra, and both load from /lists/presale.
 * Clearance uses ProductEventActivity and samples use SampleZoneActivity. Two tests then change
 * the list through a filter or a price sort and wait for the next request before comparing again.
 * One test adds a row's goods to the cart.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.sample.SampleZoneActivity;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.GoodsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The home tab's event lists against the server stand-in: presale, reserve, clearance, samples. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EventListTest {

    /** Opens the screen and waits for its list's first answer. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, String path) throws Exception {
        // The count is read before the screen is built, so the wait is for this screen's own
        // request, however many earlier tests made.
        int before = Screens.calls(path);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Screens.waitForCall(path, before + 1);
        return activity;
    }

    /**
     * Reads the adapter's items rather than the row views, so rows off screen count too; the cast
     * expects the list's adapter to be a BaseListAdapter of GoodsBean.
     */
    @SuppressWarnings("unchecked")
    private static List<String> shownIds(Activity screen, int rv) {
        List<String> ids = new ArrayList<>();
        RecyclerView list = (RecyclerView) screen.findViewById(rv);
        for (GoodsBean g : ((BaseListAdapter<GoodsBean>) list.getAdapter()).getItems()) {
            ids.add(g.getId());
        }
        return ids;
    }

    /**
     * EventListActivity picks which list to show from the tag extra.
     */
    private static Intent eventList(String tag) {
        return new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class).putExtra("tag", tag);
    }

    @Test
    public void thePresaleListShowsDepositsAndAChosenStyleNarrowsIt() throws Exception {
        Screens.logIn();
        // Taken before the screen opens because the screen asks for the styles when it is created;
        // waiting on that call later ensures the filter dialog has its values.
        int styles = Screens.calls("/comm/style");
        EventListActivity screen = open(EventListActivity.class, eventList("预售专区"), "/lists/presale");
        assertEquals(Arrays.asList("120", "107", "117"), shownIds(screen, R.id.rv));
        List<String> texts = Screens.visibleTexts(screen.findViewById(R.id.rv));
        assertTrue(texts.toString(), texts.contains("定金：¥150.00"));

        Screens.waitForCall("/comm/style", styles + 1);
        int before = Screens.calls("/lists/presale");
        // The filter button opens a dialog, which is read as the latest dialog once Screens.settle
        // has run.
        screen.findViewById(R.id.filter_tv).performClick();
        Screens.settle();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView values = (RecyclerView) filter.findViewById(R.id.rv);
        values.findViewHolderForAdapterPosition(1).itemView.performClick(); // 现代简约
        filter.findViewById(R.id.submit_tv).performClick();
        // Submitting asks for the list again with the chosen style, and one more presale call
        // marks the narrowed answer, which leaves only goods 120.
        Screens.waitForCall("/lists/presale", before + 1);
        assertEquals(Arrays.asList("120"), shownIds(screen, R.id.rv));
    }

    @Test
    public void theReserveListAddsGoodsToTheCartFromTheListLayout() throws Exception {
        ShopState.User u = Screens.logIn();
        ShopState state = ShopServer.shared().state();
        EventListActivity screen = open(EventListActivity.class, eventList("预订专区"), "/lists/presale");
        // The top bar's layout button switches to the list layout, whose rows carry the cart
        // button and the delivery text checked here.
        screen.findViewById(R.id.top_bar_change_layout_iv).performClick();
        Screens.settle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        assertEquals(Arrays.asList("110", "119", "111"), shownIds(screen, R.id.rv));
        assertTrue(Screens.visibleTexts(list).contains("10天内发货"));

        int had;
        synchronized (state) {
            // A missing cart line counts as 0, so the check below holds either way: for example, 2
            // before becomes 3 after one add.
            ShopState.CartLine line = state.cartLine(u, "11001");
            had = line == null ? 0 : line.number;
        }
        int before = Screens.calls("/cart/add");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_car_iv).performClick();
        Screens.waitForCall("/cart/add", before + 1);
        synchronized (state) {
            assertEquals(had + 1, state.cartLine(u, "11001").number);
        }
    }

    @Test
    public void theClearanceSaleShowsItsGoodsWithTheirDiscounts() throws Exception {
        Screens.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEventActivity.class)
                .putExtra("flag", 7).putExtra("id", "1");
        ProductEventActivity screen = open(ProductEventActivity.class, intent, "/lists/clear");
        assertEquals(Arrays.asList("115", "119", "113"), shownIds(screen, R.id.rv));
        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("年末清仓大厅"));
        assertTrue(texts.toString(), texts.contains("4.5折"));
    }

    @Test
    public void theSampleZoneShowsEachSubsidyAndSortsByPrice() throws Exception {
        Screens.logIn();
        SampleZoneActivity screen = open(SampleZoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SampleZoneActivity.class), "/lists/sample");
        assertEquals(Arrays.asList("112", "109", "103", "105"), shownIds(screen, R.id.sample_rv));
        assertTrue(Screens.visibleTexts(screen.findViewById(R.id.sample_rv)).contains("返补贴金：¥15.00"));

        int before = Screens.calls("/lists/sample");
        // The price control asks for the list again; the new order, 103, 105, 112, 109, comes from
        // that second answer.
        screen.findViewById(R.id.commodity_search_price_rl).performClick();
        Screens.waitForCall("/lists/sample", before + 1);
        assertEquals(Arrays.asList("103", "105", "112", "109"), shownIds(screen, R.id.sample_rv));
    }
}
