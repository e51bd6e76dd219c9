/*
 * Drives the brand-zone page of the information tab, a maker's page and an info item's details
 * screen under Robolectric, and checks each screen against the shared ShopServer state. Each test
 * logs in first and opens activities through open or openMaker. It then waits on Screens' per-path
 * call counts, so assertions run only after the request the screen just made has been answered.
 * Controllers opened through open are kept in a list and torn down after each test. Reads and
 * edits of the state happen inside synchronized blocks on that state object.
 */
package com.melvira.dealer.activity;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.TabPagerAdapter;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The information tab's 推广 page (brand zone) and a maker's page: head and follow, web mall, goods with a call, an info item's comments. */
@RunWith(AppTestRunner.class)
public class MakerTest {

    private ShopState state;
    private ShopState.User user;
    /**
     * Holds every controller built by open, in opening order; closeScreens pauses, stops and
     * destroys each one after the test.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        user = Screens.logIn();
    }

    /** Closed screens let go of the events they observe (a later login would reload them). */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    /**
     * Builds the activity with the intent when one is given, or without one when it is null. It
     * runs setup() so the activity is created, started and resumed, and records the controller for
     * teardown.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup();
        opened.add(controller);
        return controller.get();
    }

    private InformationBrandActivity openMaker(String sid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationBrandActivity.class).putExtra("brand_id", sid);
        // The /maker count is read before the activity opens because setup() may send the request
        // at once; waiting for one more than this count ties the wait to this screen's load rather
        // than to an earlier one.
        int makers = Screens.calls("/maker");
        InformationBrandActivity maker = open(InformationBrandActivity.class, intent);
        Screens.waitForCall("/maker", makers + 1);
        return maker;
    }

    @Test
    public void theBrandZoneLeadsToAMakerWhomTheUserFollows() throws Exception {
        final MainActivity main = open(MainActivity.class, null);
        Screens.logIn();
        final ViewPager pager = InformationTab.open(main);
        // the fixed 推广 tab comes last
        final int last = pager.getAdapter().getCount() - 1;
        assertEquals("推广", pager.getAdapter().getPageTitle(last).toString());
        pager.setCurrentItem(last);
        // A one-element array lets the anonymous Callable, which can only capture effectively
        // final locals, hand the found RecyclerView back out.
        final RecyclerView[] zone = new RecyclerView[1];
        // Polls until the 推广 fragment has a view and its brand list has at least one row laid out;
        // until the view exists, getView() returns null and the check answers false.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = ((TabPagerAdapter) pager.getAdapter()).getItem(last).getView();
                if (page == null) return false;
                zone[0] = (RecyclerView) page.findViewById(R.id.brand_zone_content_rv);
                return zone[0].getChildCount() > 0;
            }
        });
        Screens.settle();
        View page = ((TabPagerAdapter) pager.getAdapter()).getItem(last).getView();
        TabLayout industries = (TabLayout) page.findViewById(R.id.brand_zone_tab_layout);
        ShopState.ZoneIndustry first;
        // Counts the brands whose industry equals the first zone industry's id; with the first tab
        // selected, the list must hold exactly that many.
        int brands = 0;
        synchronized (state) {
            first = state.zoneIndustries.get(0);
            for (ShopState.Brand b : state.brands) if (b.industry.equals(first.id)) brands++;
        }
        assertEquals(first.title, ((TextView) industries.getTabAt(0).getCustomView()).getText().toString());
        assertEquals(brands, zone[0].getAdapter().getItemCount());

        zone[0].getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationBrandActivity.class.getName(), next.getComponent().getClassName());
        String sid = next.getStringExtra("brand_id");
        ShopState.Brand brand;
        synchronized (state) {
            brand = state.brand(sid);
            // Drops any existing follow of this maker so the page starts at "+ 关注" whatever
            // earlier tests did.
            state.followedSellers(user).remove(sid);
        }

        int makers = Screens.calls("/maker");
        InformationBrandActivity maker = open(InformationBrandActivity.class, next);
        Screens.waitForCall("/maker", makers + 1);
        View root = maker.getWindow().getDecorView();
        assertEquals(brand.name, text(root, R.id.information_brand_name_tv));
        assertEquals("+ 关注", text(root, R.id.collect_tv));

        // Clicking the follow label sends one /follow/toggleSeller request; once it is answered,
        // the state must hold the maker's id and the label must read "√ 已关注".
        int follows = Screens.calls("/follow/toggleSeller");
        maker.findViewById(R.id.collect_tv).performClick();
        Screens.waitForCall("/follow/toggleSeller", follows + 1);
        synchronized (state) {
            assertTrue(state.followedSellers(user).contains(sid));
        }
        assertEquals("√ 已关注", text(root, R.id.collect_tv));

        // the web mall opens with the maker's address
        maker.findViewById(R.id.information_brand_enter_tv).performClick();
        Intent mall = shadowOf(maker).getNextStartedActivity();
        assertEquals(StaticMallActivity.class.getName(), mall.getComponent().getClassName());
        // The extras are checked as one string, so the assertion holds whichever key carries the
        // address, as long as brand.wap appears in it.
        assertTrue(mall.getExtras().toString(), mall.getExtras().toString().contains(brand.wap));
    }

    @Test
    public void aMakersGoodsAndIntroductionAreShownAndAGoodsTapOffersToCallIt() throws Exception {
        ShopState.Brand brand;
        // Counts the goods whose bid is "1", the maker opened below; both the count label and the
        // goods list must match this number.
        int goods = 0;
        synchronized (state) {
            brand = state.brand("1");
            for (ShopState.Goods g : state.goods) if (g.bid.equals("1")) goods++;
        }
        InformationBrandActivity maker = openMaker("1");
        assertEquals(String.valueOf(goods), text(maker.getWindow().getDecorView(), R.id.information_brand_commodity_count_tv));
        ViewPager pager = (ViewPager) maker.findViewById(R.id.information_brand_vp);
        // Page 1 of the maker's pager is the goods list and page 2 is the introduction; settle
        // lets the fragment views be created before getView() is used on them.
        pager.setCurrentItem(1);
        Screens.settle();
        RecyclerView list = (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.rv);
        assertEquals(goods, list.getAdapter().getItemCount());
        // beside it, the introduction tells the maker's story
        View intro = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        assertTrue(Screens.visibleTexts(intro).toString(), Screens.visibleTexts(intro).toString().contains(brand.desc));

        // Tapping the first goods row shows a popup that names the maker's telephone; its confirm
        // button must start an ACTION_DIAL intent whose data is "tel:" plus that number.
        list.getChildAt(0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.visibleTexts(popup.getContentView()).toString().contains(brand.telephone));
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + brand.telephone, dial.getData().toString());
    }

    @Test
    public void aCommentOnAMakersVideoItemIsStoredAndListed() throws Exception {
        InformationBrandActivity maker = openMaker("1");
        ViewPager pager = (ViewPager) maker.findViewById(R.id.information_brand_vp);
        final RecyclerView infos = (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0)
                .getView().findViewById(R.id.rv);
        // Page 0 lists the maker's info items; the wait lasts until at least one row is laid out.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infos.getChildCount() > 0;
            }
        });
        ShopState.Article video = null;
        synchronized (state) {
            // The loop overwrites video on each match, so when maker "1" has several articles of
            // type 4, the last one in state.articles is used.
            for (ShopState.Article a : state.articles) if (a.bid.equals("1") && a.type == 4) video = a;
        }
        // Finds the on-screen row that shows that article's title; if no row does, position stays
        // -1, getChildAt returns null and the click throws.
        int position = -1;
        for (int i = 0; i < infos.getChildCount(); i++) {
            if (Screens.visibleTexts(infos.getChildAt(i)).contains(video.title)) position = i;
        }
        infos.getChildAt(position).performClick();
        Intent next = shadowOf(maker).getNextStartedActivity();
        assertEquals(MakerInfoDetailsActivity.class.getName(), next.getComponent().getClassName());

        // Opening the details screen loads the comments once, and sending a comment triggers a
        // second /information/getComments; hence the waits for lists + 1 and then lists + 2.
        int lists = Screens.calls("/information/getComments");
        MakerInfoDetailsActivity details = Robolectric.buildActivity(MakerInfoDetailsActivity.class, next).setup().get();
        Screens.waitForCall("/information/getComments", lists + 1);
        assertEquals(video.title, text(details.getWindow().getDecorView(), R.id.maker_info_details_title_tv));

        ((EditText) details.findViewById(R.id.comment_content_edt)).setText("发布会的新品什么时候到货？");
        details.findViewById(R.id.comment_send_tv).performClick();
        Screens.waitForCall("/information/getComments", lists + 2);
        synchronized (state) {
            // The new comment must sit at index 0 of commentsOfArticle, so that list puts the
            // newest comment first.
            assertEquals("发布会的新品什么时候到货？", state.commentsOfArticle(video.id).get(0).content);
        }
        assertTrue(Screens.visibleTexts(details.findViewById(R.id.info_details_comment_rv)).contains("发布会的新品什么时候到货？"));
    }
}
