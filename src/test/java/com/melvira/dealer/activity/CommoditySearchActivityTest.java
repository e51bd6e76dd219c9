/*
 * Checks the goods list screen against the catalogue in ShopState: a sub-category, a keyword
 * search, the price sort toggle, a brand filter and paging on scroll. open starts the list from
 * the intent a caller activity left and waits for its first list request. Helpers read the
 * adapter's items back as names, so order is ignored, or as prices, so order matters. Expected
 * results are computed from state.goods rather than written out.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.CategoryBean;
import com.melvira.dealer.bean.GoodsBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The goods list by category or keyword, against the server stand-in's catalogue. */
@RunWith(AppTestRunner.class)
public class CommoditySearchActivityTest {

    /** Opens the list the caller started and waits for its first page. */
    private static CommoditySearchActivity open(Activity caller) throws Exception {
        // Callers only start the list; the intent is taken from the caller's shadow and the
        // activity is built here.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        final int before = Screens.calls("/lists");
        CommoditySearchActivity list = Robolectric.buildActivity(CommoditySearchActivity.class, intent).setup().get();
        Screens.waitForCall("/lists", before + 1);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<GoodsBean> shown(CommoditySearchActivity list) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.commodity_search_rv);
        // The shown goods come from the adapter's items rather than the views, so rows outside the
        // screen count too.
        return ((BaseListAdapter<GoodsBean>) rv.getAdapter()).getItems();
    }

    private static HashSet<String> names(List<GoodsBean> goods) {
        HashSet<String> names = new HashSet<>();
        // A set ignores order, and it collapses goods with the same name.
        for (GoodsBean g : goods) names.add(g.getName());
        return names;
    }

    @Test
    public void aSubCategoryListsThatCategorysGoods() throws Exception {
        // The category is parsed from JSON into the bean the app uses, so startWithCategory
        // receives the same shape the category screen would pass it.
        CategoryBean.ChildsBean sub = new Gson().fromJson("{\"id\":\"22\",\"name\":\"儿童房吸顶灯\",\"type\":\"category\"}", CategoryBean.ChildsBean.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommoditySearchActivity.startWithCategory(caller, sub);
        CommoditySearchActivity list = open(caller);

        HashSet<String> expected = new HashSet<>();
        for (ShopState.Goods g : ShopServer.shared().state().goods) {
            // Only goods whose cid is exactly "22" are expected, and they must also be visible on
            // screen.
            if (g.cid.equals("22")) expected.add(g.name);
        }
        assertEquals(expected, names(shown(list)));
        assertTrue(Screens.visibleTexts(list.getWindow().getDecorView()).containsAll(expected));
    }

    @Test
    public void aKeywordListsOnlyTheMatchingGoods() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.search_keyword_edt);
        keyword.setText("吸顶灯");
        // The search action starts the list; settling lets the keyword screen launch it before
        // open reads the intent.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        CommoditySearchActivity list = open(search);

        HashSet<String> expected = new HashSet<>();
        for (ShopState.Goods g : ShopServer.shared().state().goods) {
            if (g.name.contains("吸顶灯")) expected.add(g.name);
        }
        // Four catalogue goods match, and the keyword is carried into the list's own search box.
        assertEquals(4, expected.size());
        assertEquals(expected, names(shown(list)));
        assertEquals("吸顶灯", ((EditText) list.findViewById(R.id.search_edt)).getText().toString());
    }

    @Test
    public void tappingPriceSortsByPriceDownThenUp() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommoditySearchActivity.startWithContent(caller, "1", "吊灯");
        CommoditySearchActivity list = open(caller);

        int before = Screens.calls("/lists");
        // The first tap must sort by price descending, which is checked against the same eight
        // prices sorted in reverse.
        list.findViewById(R.id.commodity_search_price_rl).performClick();
        Screens.waitForCall("/lists", before + 1);
        // Prices are parsed as BigDecimal so they compare as numbers; as strings, "980.00" would
        // sort above "1080.00".
        List<BigDecimal> prices = prices(shown(list));
        List<BigDecimal> sorted = new ArrayList<>(prices);
        java.util.Collections.sort(sorted, java.util.Collections.<BigDecimal>reverseOrder());
        assertEquals(8, prices.size());
        assertEquals(sorted, prices);

        before = Screens.calls("/lists");
        list.findViewById(R.id.commodity_search_price_rl).performClick();
        Screens.waitForCall("/lists", before + 1);
        // The second tap flips to ascending, the reverse of the descending list.
        java.util.Collections.reverse(sorted);
        assertEquals(sorted, prices(shown(list)));
    }

    @Test
    public void aBrandPickedInTheFilterListsOnlyThatBrandsGoods() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommoditySearchActivity.startWithContent(caller, "1", "吊灯");
        CommoditySearchActivity list = open(caller);

        list.findViewById(R.id.filter_tv).performClick();
        Screens.settle();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View brand = Screens.withText(filter, "古镇匠心");
        while (!(brand.getParent() instanceof RecyclerView)) brand = (View) brand.getParent();
        brand.performClick();
        int before = Screens.calls("/lists");
        filter.findViewById(R.id.filter_submit_tv).performClick();
        Screens.waitForCall("/lists", before + 1);

        HashSet<String> expected = new HashSet<>();
        for (ShopState.Goods g : ShopServer.shared().state().goods) {
            // The expected goods are those in category "1" with bid "3", checked through
            // inCategory rather than by comparing cid.
            if (ShopServer.shared().state().inCategory(g, "1") && g.bid.equals("3")) expected.add(g.name);
        }
        assertEquals(2, expected.size());
        assertEquals(expected, names(shown(list)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommoditySearchActivity.startWithKeyword(caller, "灯", false);
        CommoditySearchActivity list = open(caller);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.commodity_search_rv);
        int all = ShopServer.shared().state().goods.size();
        // The first page shows 10 goods; with between 11 and 20 goods in the catalogue, a single
        // further page must hold all the rest.
        assertTrue(all > 10 && all <= 20);
        assertEquals(10, shown(list).size());

        int before = Screens.calls("/lists");
        // Scrolling far past the end triggers the next page, and the distinct-name count shows no
        // goods repeated across the two pages.
        rv.scrollBy(0, 100000);
        Screens.waitForCall("/lists", before + 1);
        assertEquals(all, shown(list).size());
        assertEquals(all, names(shown(list)).size());
    }

    private static List<BigDecimal> prices(List<GoodsBean> goods) {
        List<BigDecimal> prices = new ArrayList<>();
        for (GoodsBean g : goods) prices.add(new BigDecimal(g.getPrice()));
        return prices;
    }
}
