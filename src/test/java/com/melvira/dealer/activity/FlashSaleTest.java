/*
 * Opens the flash sale screen at the session given in the intent, then checks the session titles
 * and the goods of the session on show. Goods are compared by name, looked up by id in the shared
 * ShopServer state. The names are read from the adapter items of every visible fragment's list, so
 * the check follows whichever session page is shown. Waits poll until the shown names equal the
 * expected list in order, since the sessions load asynchronously.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.FlashSaleGoodsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Flash sales by session, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class FlashSaleTest {

    private static String goodsName(String id) {
        return ShopServer.shared().state().goods(id).name;
    }

    @Test
    public void theScreenShowsTheSessionsAndTheGoodsOfTheChosenOne() throws Exception {
        // The title list has one row per flash sale in the state.
        List<ShopState.FlashSale> sales = ShopServer.shared().state().flashSales;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashSaleActivity.class)
                .putExtra("id", "1").putExtra("position", "2");
        FlashSaleActivity screen = Robolectric.buildActivity(FlashSaleActivity.class, intent).setup().get();
        // the session begun last (by the clock) loads too; the one asked for is shown
        waitForGoods(screen, goodsName("103"), goodsName("109"));

        RecyclerView titles = (RecyclerView) screen.findViewById(R.id.flash_sale_title_rv);
        assertEquals(sales.size(), titles.getAdapter().getItemCount());
        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("14:00") && texts.contains("20:00"));
        assertEquals(Arrays.asList(goodsName("103"), goodsName("109")), shownGoods(screen));

        // Screens.withText finds the view with that text inside the titles list; climbing parents
        // up to the list's direct child reaches the row view, whose click selects the session.
        View tab = Screens.withText(titles, "20:00");
        while (tab.getParent() != titles) tab = (View) tab.getParent();
        tab.performClick();
        // Choosing the 20:00 session shows goods 101, 118 and 114, in that order.
        waitForGoods(screen, goodsName("101"), goodsName("118"), goodsName("114"));

        assertEquals(Arrays.asList(goodsName("101"), goodsName("118"), goodsName("114")), shownGoods(screen));
    }

    private static void waitForGoods(final FlashSaleActivity screen, String... names) throws Exception {
        final List<String> expected = Arrays.asList(names);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(shownGoods(screen));
            }
        });
    }

    /** The goods of the session shown (the first row is the countdown header). */
    @SuppressWarnings("unchecked")
    private static List<String> shownGoods(FlashSaleActivity screen) {
        List<String> names = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only visible fragments count, because the fragment manager may also hold other
            // sessions' pages.
            if (!f.isVisible()) continue;
            RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.rv);
            for (FlashSaleGoodsBean.GoodsBean g : ((BaseListAdapter<FlashSaleGoodsBean.GoodsBean>) rv.getAdapter()).getItems()) {
                // Items with no name are skipped, so only real goods are compared.
                if (g.getName() != null) names.add(g.getName());
            }
        }
        return names;
    }
}
