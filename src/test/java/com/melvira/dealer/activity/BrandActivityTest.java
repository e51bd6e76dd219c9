/*
 * Opens BrandActivity for a brand id, along with the pages it leads to, and compares what is shown
 * with the brands, goods and dealers in ShopServer's state. open() puts brand_id into the intent
 * and waits for the /lists/brand request the screen makes during setup. After any tap that hits
 * the server, the test waits for the matching path's call count before it asserts. Pages started
 * by a tap are built by the test from the intent Robolectric recorded. Tests that depend on the
 * user log in first; the favourites test also reads that user's favourites from the state.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.BrandBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** A brand's storefront and the pages it opens, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class BrandActivityTest {

    private static BrandActivity open(String brandId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class);
        intent.putExtra("brand_id", brandId);
        // Counted before the activity is built, so the wait covers the request its setup sends.
        int before = Screens.calls("/lists/brand");
        BrandActivity screen = Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
        Screens.waitForCall("/lists/brand", before + 1);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static List<String> shownNames(BrandActivity screen) {
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.brand_rv);
        List<String> names = new ArrayList<>();
        for (BrandBean.ListBean g : ((BaseListAdapter<BrandBean.ListBean>) rv.getAdapter()).getItems()) {
            names.add(g.getName());
        }
        return names;
    }

    @Test
    public void theStorefrontShowsTheBrandsGoodsAndSortsThemByPrice() throws Exception {
        Screens.logIn();
        BrandActivity screen = open("3");

        HashSet<String> expected = new HashSet<>();
        int sold = 0;
        // Collects the goods of brand "3" and sums their sales; the storefront should show that
        // total as "<sum>件".
        for (ShopState.Goods g : ShopServer.shared().state().goods) {
            if (g.bid.equals("3")) {
                expected.add(g.name);
                sold += g.sales;
            }
        }
        // Brand "3" has four goods in the seed, so indexes 0 to 3 below cover the whole sorted
        // list.
        assertEquals(4, expected.size());
        assertEquals(expected, new HashSet<>(shownNames(screen)));
        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(sold + "件"));

        int before = Screens.calls("/lists/brand");
        // The price header reloads the list from the server, hence the second /lists/brand wait.
        screen.findViewById(R.id.commodity_search_price_rl).performClick();
        Screens.waitForCall("/lists/brand", before + 1);
        // the first tap on price sorts from the dearest down
        assertEquals("新中式实木宫灯吊灯", shownNames(screen).get(0));
        // Index 3 is the last of the four, the cheapest after sorting from the dearest down.
        assertEquals("复古黄铜书房台灯", shownNames(screen).get(3));
    }

    @Test
    public void favouritingTheBrandTogglesTheServersFavouritesAndTheIndicator() throws Exception {
        ShopState.User u = Screens.logIn();
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // Removing "2" first makes the screen start as 收藏 however earlier tests left the
            // favourites.
            state.favoriteBrands(u).remove("2");
        }
        BrandActivity screen = open("2");
        TextView collect = (TextView) screen.findViewById(R.id.brand_collect_tv);
        assertEquals("收藏", collect.getText().toString());

        int before = Screens.calls("/favorites/toggle");
        collect.performClick();
        Screens.waitForCall("/favorites/toggle", before + 1);
        assertEquals("已收藏", collect.getText().toString());
        synchronized (state) {
            assertTrue(state.favoriteBrands(u).contains("2"));
        }

        // opened again, the storefront reads the state from the server
        assertEquals("已收藏", ((TextView) open("2").findViewById(R.id.brand_collect_tv)).getText().toString());

        before = Screens.calls("/favorites/toggle");
        collect.performClick();
        Screens.waitForCall("/favorites/toggle", before + 1);
        assertEquals("收藏", collect.getText().toString());
        synchronized (state) {
            assertFalse(state.favoriteBrands(u).contains("2"));
        }
    }

    @Test
    public void theCompanyIntroductionShowsTheBrandsCompany() throws Exception {
        Screens.logIn();
        BrandActivity screen = open("1");
        screen.findViewById(R.id.brand_company_introduce_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompanyIntroduceActivity.class.getName(), next.getComponent().getClassName());

        int before = Screens.calls("/account/introduce");
        CompanyIntroduceActivity intro = Robolectric.buildActivity(CompanyIntroduceActivity.class, next).setup().get();
        Screens.waitForCall("/account/introduce", before + 1);
        List<String> texts = Screens.visibleTexts(intro.getWindow().getDecorView());
        ShopState.Brand b = ShopServer.shared().state().brand("1");
        // The introduction page is checked against the brand's company and region from the state.
        assertTrue(texts.toString(), texts.contains(b.company));
        assertTrue(texts.toString(), texts.contains(b.region));
    }

    @Test
    public void theDealersPageListsTheBrandsDealers() throws Exception {
        BrandActivity screen = open("1");
        screen.findViewById(R.id.brand_agent_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();

        int before = Screens.calls("/lists/dealer");
        AgentActivity agents = Robolectric.buildActivity(AgentActivity.class, next).setup().get();
        Screens.waitForCall("/lists/dealer", before + 1);
        List<ShopState.Dealer> dealers = ShopServer.shared().state().brand("1").dealers;
        RecyclerView rv = (RecyclerView) agents.findViewById(R.id.agent_rv);
        // The dealers page lists exactly as many entries as brand "1" has dealers in the state.
        assertEquals(dealers.size(), rv.getAdapter().getItemCount());
        // the most selling dealer comes first
        List<String> texts = Screens.visibleTexts(agents.getWindow().getDecorView());
        // The first three visible texts are the top row: its sales, shop name and region.
        assertEquals(Arrays.asList("420件", "佛山照明城明辉专卖", "广东 佛山"), texts.subList(0, 3));
    }

    @Test
    public void theBrandsLogoOpensItsShopInfo() throws Exception {
        BrandActivity screen = open("2");
        screen.findViewById(R.id.brand_bear_head_iv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();

        int before = Screens.calls("/brand/shopInfo");
        BrandInfoActivity info = Robolectric.buildActivity(BrandInfoActivity.class, next).setup().get();
        Screens.waitForCall("/brand/shopInfo", before + 1);
        List<String> texts = Screens.visibleTexts(info.getWindow().getDecorView());
        ShopState.Brand b = ShopServer.shared().state().brand("2");
        assertTrue(texts.toString(), texts.contains(b.name));
        assertTrue(texts.toString(), texts.contains(b.again));
        // created is in seconds, so it is multiplied by 1000 to milliseconds before being
        // formatted as yyyy.MM.dd.
        assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("yyyy.MM.dd").format(new Date(b.created * 1000))));
    }

    @Test
    public void theShopIsCalledFromTheStorefront() throws Exception {
        Screens.logIn();
        // CALL_PHONE is granted up front so that confirming the popup starts an ACTION_CALL
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        BrandActivity screen = open("2");
        screen.findViewById(R.id.brand_phone_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.visibleTexts(popup.getContentView()).contains("拨打0760-2233 0202"));
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the number exactly as displayed, space included.
        assertEquals(Uri.parse("tel:0760-2233 0202"), call.getData());
    }
}
