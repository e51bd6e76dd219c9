/*
 * Opens BrandsActivity and checks that its adapter holds exactly the brand names in ShopServer's
 * state. It then picks the letter G in the drawer and confirms. That reloads /lists/brands, and
 * only the brands filed under G should remain. shown() collects the names into a set, so the order
 * of items does not matter.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.BrandsBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The brand directory and its initial-letter filter, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class BrandsActivityTest {

    @SuppressWarnings("unchecked")
    private static HashSet<String> shown(BrandsActivity screen) {
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.brands_rv);
        HashSet<String> names = new HashSet<>();
        for (BrandsBean.ListsBean b : ((BaseListAdapter<BrandsBean.ListsBean>) rv.getAdapter()).getItems()) {
            names.add(b.getName());
        }
        return names;
    }

    @Test
    public void theDirectoryListsTheBrandsAndFiltersThemByInitial() throws Exception {
        int before = Screens.calls("/lists/brands");
        BrandsActivity screen = Robolectric.buildActivity(BrandsActivity.class).setup().get();
        Screens.waitForCall("/lists/brands", before + 1);
        HashSet<String> all = new HashSet<>();
        for (ShopState.Brand b : ShopServer.shared().state().brands) all.add(b.name);
        assertEquals(all, shown(screen));
        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(ShopServer.shared().state().brands.get(0).name));

        // The top-right icon opens the drawer; settle lets the letter list lay out before it is
        // searched.
        screen.findViewById(R.id.top_bar_right_iv).performClick();
        Screens.settle();
        View letter = Screens.withText(screen.findViewById(R.id.brands_drawer_letter_rv), "G");
        while (!(letter.getParent() instanceof RecyclerView)) letter = (View) letter.getParent();
        letter.performClick();
        before = Screens.calls("/lists/brands");
        // Confirming the drawer sends the filtered /lists/brands request, whose count was read
        // just before.
        screen.findViewById(R.id.brands_drawer_confirm).performClick();
        Screens.waitForCall("/lists/brands", before + 1);

        assertEquals(new HashSet<>(Arrays.asList("古镇匠心", "光之屿")), shown(screen));
    }
}
