/*
 * Opens the special zone screen with ids "1,3" and position 1, then waits for one
 * /lists/xianshiGoods request. It checks the session titles shown in the title list. It also
 * checks the goods names in the visible fragment's list against names looked up in the server
 * state by goods id. The helper reads adapter items, not views, so rows outside the laid-out area
 * still count.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.FlashSaleGoodsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/** A special zone and its venues, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class SpecialZoneTest {

    private static String goodsName(String id) {
        // The expected names come from the server state, so the test follows its goods data rather
        // than fixed text.
        return ShopServer.shared().state().goods(id).name;
    }

    @Test
    public void theZoneShowsItsVenuesAndTheGoodsOfTheChosenOne() throws Exception {
        int before = Screens.calls("/lists/xianshiGoods");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialZoneActivity.class)
                .putExtra("ids", "1,3").putExtra("position", 1);
        SpecialZoneActivity screen = Robolectric.buildActivity(SpecialZoneActivity.class, intent).setup().get();
        Screens.waitForCall("/lists/xianshiGoods", before + 1);

        List<String> texts = Screens.visibleTexts(screen.findViewById(R.id.special_zone_title_rv));
        assertEquals(Arrays.asList("10:00场", "20:00场"), texts);
        // The expected order is 101, 118, 114, and it must match the adapter's item order exactly.
        assertEquals(Arrays.asList(goodsName("101"), goodsName("118"), goodsName("114")), shownGoods(screen));
    }

    /** The goods of the session shown (the first row is the countdown header). */
    @SuppressWarnings("unchecked")
    private static List<String> shownGoods(SpecialZoneActivity screen) {
        List<String> names = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The fragment manager also holds pages that are not shown, so only the visible
            // fragment is read.
            if (!f.isVisible()) continue;
            RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.rv);
            for (FlashSaleGoodsBean.GoodsBean g : ((BaseListAdapter<FlashSaleGoodsBean.GoodsBean>) rv.getAdapter()).getItems()) {
                // The header item has no name, so the null check drops it and only goods names are
                // collected.
                if (g.getName() != null) names.add(g.getName());
            }
        }
        return names;
    }
}
