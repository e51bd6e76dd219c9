/*
 * Covers the goods and shops tabs of the favourites screen and the browsing history screen. Before
 * each test the user logs in and the favourite goods and brands are copied from the shared
 * ShopServer state. After each test they are put back, so tests can overwrite them freely. Lists
 * are awaited with waitForItems, and assertions read row texts or the intent a tap recorded.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.commodity.ProductDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Favourite goods and shops, and the browsing history, against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FavoritesTest {

    private ShopState state;
    private ShopState.User user;
    /**
     * Copies of the user's favourites taken in logIn and written back in restore; copies are
     * needed because the tests clear the live collections.
     */
    private List<String> goods;
    private List<String> brands;

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        user = Screens.logIn();
        synchronized (state) {
            goods = new ArrayList<>(state.favoriteGoods(user));
            brands = new ArrayList<>(state.favoriteBrands(user));
        }
    }

    @After
    public void restore() {
        synchronized (state) {
            state.favoriteGoods(user).clear();
            state.favoriteGoods(user).addAll(goods);
            state.favoriteBrands(user).clear();
            state.favoriteBrands(user).addAll(brands);
        }
    }

    /**
     * Polls until an adapter is set, holds exactly count items and has its last row bound; for
     * example, count 2 needs a holder at position 1, while count 0 only needs an empty adapter.
     */
    private static void waitForItems(final RecyclerView list, final int count) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                        && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null);
            }
        });
    }

    /**
     * Replaces the favourite goods with the given ids in the given order; with 103 then 108, the
     * screen lists 108 first.
     */
    private void favourGoods(String... ids) {
        synchronized (state) {
            state.favoriteGoods(user).clear();
            for (String id : ids) {
                state.favoriteGoods(user).add(id);
            }
        }
    }

    @Test
    public void theFavouriteGoodsListShowsWhatTheUserFavourited() throws Exception {
        favourGoods("103", "108");
        // No call count is taken here; waitForItems alone shows that the list has arrived.
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.collect_rv);
        waitForItems(list, 2);

        // the latest favourite first
        assertEquals(state.goods("108").name, Screens.text(list, 0, R.id.collect_commodity_name));
        assertEquals(state.goods("103").name, Screens.text(list, 1, R.id.collect_commodity_name));
        // The price shows as "¥ " followed by the goods' price().
        assertEquals("¥ " + state.goods("103").price(), Screens.text(list, 1, R.id.collect_commodity_price));
    }

    @Test
    public void theFavouriteShopsTabListsTheShopsAndOpensOne() throws Exception {
        synchronized (state) {
            state.favoriteBrands(user).clear();
            state.favoriteBrands(user).add("2");
        }
        int goods = Screens.calls("/favorites/goods");
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The brands tab is opened only after the goods tab's first load, so that load cannot
        // refill the list after the switch.
        Screens.waitForCall("/favorites/goods", goods + 1); // the goods tab it opens on has loaded
        screen.findViewById(R.id.collect_brand_ll).performClick();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.collect_rv);
        waitForItems(list, 1);
        // A shop row shows the brand's name and its main text.
        assertEquals(state.brand("2").name, Screens.text(list, 0, R.id.collect_brand_name));
        assertEquals(state.brand("2").main, Screens.text(list, 0, R.id.collect_brand_desc));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrandActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void removingAFavouriteTakesItOffTheServerAndTheList() throws Exception {
        favourGoods("103", "108");
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.collect_rv);
        waitForItems(list, 2);

        // Row 0 is 108, the latest favourite, so deleting it leaves only 103.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collect_item_delete).performClick();
        waitForItems(list, 1);

        synchronized (state) {
            assertFalse(state.favoriteGoods(user).contains("108"));
            assertTrue(state.favoriteGoods(user).contains("103"));
        }
        assertEquals(state.goods("103").name, Screens.text(list, 0, R.id.collect_commodity_name));
    }

    @Test
    public void aViewedGoodsShowsFirstInTheFootprintsAndOpensAgain() throws Exception {
        // Opening goods 105's details records it in the browsing history; the wait for the collect
        // button to show tells the test the details have loaded before the history screen opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("sku_id", "105");
        final ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.findViewById(R.id.details_collect_tv).isShown();
            }
        });

        FootprintActivity screen = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.footprint_rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        assertEquals(state.goods("105").name, Screens.text(list, 0, R.id.footprint_name));
        // The sales line is the goods' sales count followed by "人付款".
        assertEquals(state.goods("105").sales + "人付款", Screens.text(list, 0, R.id.footprint_sale));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the history row reopens the details with the same sku_id.
        assertEquals("105", next.getStringExtra("sku_id"));
    }
}
