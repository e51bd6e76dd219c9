/*
 * Drives the app-store screens under Robolectric against a shared ShopServer whose ShopState each
 * test reads and edits while holding its lock. Helpers log a user in and clear that user's earlier
 * app buys, open an app's details, walk the confirm screen through appConfirm and createOrder, and
 * read back paid buys, so each test starts from a known state. The screens fetch asynchronously,
 * so server calls are counted before an action and awaited after it. Tests then assert on visible
 * texts, started intents and the records ShopState holds.
 */
package com.melvira.dealer.activity.appstore;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.CashierDeskActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The app store against the server stand-in: browsing, details, trying, opening free, buying through the cashier, my apps, records, sharing. */
@RunWith(AppTestRunner.class)
public class AppStoreTest {

    /** Logs the user in with none of its orders of this app (null: of any app). */
    private static ShopState.User logIn(String mobile, String appId) {
        // Screens.logIn does the login; the loop after it strips this user's buys so that checks
        // on paid buys count only what the test itself creates.
        ShopState.User u = Screens.logIn(mobile);
        ShopState state = ShopServer.shared().state();
        // ShopState is shared with the server, so the removal happens under its monitor, and it
        // goes through the iterator rather than the list so the traversal stays valid.
        synchronized (state) {
            for (Iterator<ShopState.AppBuy> it = state.appBuys.iterator(); it.hasNext(); ) {
                ShopState.AppBuy b = it.next();
                // A null appId matches every app, so all of this user's buys are removed.
                if (b.userId.equals(u.id) && (appId == null || b.appId.equals(appId))) it.remove();
            }
            return u;
        }
    }

    /**
     * Waits until the screen's RecyclerView has at least the given number of adapter items and
     * some laid-out children, then gathers the visible texts of each attached child. Items
     * scrolled off screen are absent from the result, and rows is a minimum count, not an exact
     * one.
     */
    private static List<String> rows(final Activity screen, final int rows) throws Exception {
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed, since the adapter can hold data before layout has made
                // any child views.
                return rv.getAdapter().getItemCount() >= rows && rv.getChildCount() > 0;
            }
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) shown.addAll(Screens.visibleTexts(rv.getChildAt(i)));
        return shown;
    }

    /** Opens the app's details as the store does and waits for them. */
    private static AppDetailsActivity details(String appId) throws Exception {
        // The app id travels in the id extra, the same extra the store sets when a row is tapped,
        // as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("id", appId);
        // Counting before setup means the wait below needs one more call than this, so a call made
        // earlier by another screen does not satisfy it.
        int before = Screens.calls("/application/getAppInfo");
        AppDetailsActivity screen = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
        Screens.waitForCall("/application/getAppInfo", before + 1);
        return screen;
    }

    /** Taps the details' button, submits the confirmation and confirms it; answers the confirmation screen. */
    private static AppConfirmOrderActivity order(AppDetailsActivity details, String price) throws Exception {
        // Robolectric records the started intent instead of launching it, so the confirm activity
        // is built by hand from that intent.
        details.findViewById(R.id.btn).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(AppConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        int confirms = Screens.calls("/application/appConfirm");
        AppConfirmOrderActivity confirm = Robolectric.buildActivity(AppConfirmOrderActivity.class, intent).setup().get();
        Screens.waitForCall("/application/appConfirm", confirms + 1);
        // The total is checked only after the appConfirm reply has arrived.
        assertEquals(price, text(confirm, R.id.total_price_tv));
        int orders = Screens.calls("/application/createOrder");
        confirm.findViewById(R.id.submit_tv).performClick();
        // Submitting shows a confirmation popup, and createOrder is awaited only after its confirm
        // button is tapped.
        Screens.popup().findViewById(R.id.tip_confirm_tv).performClick();
        Screens.waitForCall("/application/createOrder", orders + 1);
        return confirm;
    }

    /**
     * Collects this user's buys of appId whose payTime is above zero; a placed but unpaid buy
     * keeps a payTime of zero, as the hardware test asserts.
     */
    private static List<ShopState.AppBuy> paidBuys(ShopState.User u, String appId) {
        ShopState state = ShopServer.shared().state();
        List<ShopState.AppBuy> found = new ArrayList<>();
        synchronized (state) {
            for (ShopState.AppBuy b : state.appBuys(u)) {
                if (b.appId.equals(appId) && b.payTime > 0) found.add(b);
            }
        }
        return found;
    }

    @Test
    public void theStoreListsItsAppsUnderTheBannersAndOpensTheOneTapped() throws Exception {
        logIn("13800000004", null);
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        // Waits for at least five rows so that the banner and several apps are laid out before
        // their texts are read.
        List<String> shown = rows(store, 5);
        assertTrue(shown.toString(), shown.contains("微商城"));
        assertTrue(shown.toString(), shown.contains("¥ 1980.00/1年"));
        assertTrue(shown.toString(), shown.contains("试用7天"));

        // row 0 is the banner, so row 2 is the second app
        RecyclerView rv = (RecyclerView) store.findViewById(R.id.rv);
        // Scrolling and settling first make sure position 2 has a view holder;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        rv.scrollToPosition(2);
        Screens.settle();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void aTrialStartsAtOnceAndTheDetailsThenLeadToTheSetup() throws Exception {
        // Clearing only app 1's buys makes the trial button show again even if an earlier test
        // already tried the app.
        ShopState.User u = logIn("13800000004", "1");
        AppDetailsActivity details = details("1");
        assertEquals("免费试用", text(details, R.id.btn));
        assertEquals("试用7天", text(details, R.id.tyr_tv));
        assertEquals("采购满50000元,可免费开通", text(details, R.id.app_hint_tv));

        // The trial costs nothing, so the confirm total is ¥ 0 and the created buy is already paid
        // when read back.
        order(details, "¥ 0");
        List<ShopState.AppBuy> paid = paidBuys(u, "1");
        assertEquals(1, paid.size());
        assertEquals("4", paid.get(0).buyType);
        // tried once: the details now lead to the store's setup
        AppDetailsActivity again = details("1");
        assertEquals("前往设置", text(again, R.id.btn));
    }

    @Test
    public void enoughPurchasesOpenAnAppFree() throws Exception {
        ShopState state = ShopServer.shared().state();
        ShopState.User u = logIn("13800000003", "3");
        synchronized (state) {
            // Tops up the user's spend only when it is below 5000, by adding one 5200.00 order, so
            // the test meets its threshold whatever earlier tests spent.
            if (state.spend(u).compareTo(new java.math.BigDecimal("5000")) < 0) {
                ShopState.Order o = new ShopState.Order();
                o.bid = "1";
                o.state = "901";
                ShopState.OrderLine line = new ShopState.OrderLine();
                line.sku = "10201";
                line.goodsId = "102";
                line.name = "轻奢水晶蜡烛吊灯";
                line.price = "5200.00";
                line.num = 1;
                o.goods.add(line);
                state.addOrder(u, o);
            }
        }
        AppDetailsActivity details = details("3");
        assertEquals("免费开通", text(details, R.id.btn));

        order(details, "¥ 0");
        List<ShopState.AppBuy> paid = paidBuys(u, "3");
        assertEquals(1, paid.size());
        assertEquals("3", paid.get(0).buyType);
        // endTime is in seconds; requiring it to be more than 27 days past now leaves slack
        // instead of pinning an exact length.
        assertTrue(paid.get(0).endTime > System.currentTimeMillis() / 1000 + 27 * 24 * 3600L);
    }

    @Test
    public void buyingHardwareTakesTheAddressAndGoesToTheCashierWhichLeavesItUnpaid() throws Exception {
        ShopState state = ShopServer.shared().state();
        ShopState.User u = logIn("13800000004", "2");
        ShopState.Address address;
        synchronized (state) {
            // An address is added only if the user has none, so repeated runs against the same
            // state reuse the first one.
            if (state.addresses(u).isEmpty()) {
                ShopState.Address a = state.addAddress(u);
                a.consignee = "赵影";
                a.mobile = "13800000004";
                a.province = "4";
                a.city = "403";
                a.area = "40302";
                a.desc = "灯都大道6号";
            }
            address = state.addresses(u).get(0);
            // Making this address the default lets the confirm screen fill it in without the user
            // choosing one; the next test covers the case with no default.
            state.setDefaultAddress(u, address);
        }
        AppDetailsActivity details = details("2");
        assertEquals("立即购买", text(details, R.id.btn));

        // The pay call is counted now and awaited after the order is created, since it is what
        // leads on to the cashier.
        int bills = Screens.calls("/application/pay");
        AppConfirmOrderActivity confirm = order(details, "¥ 2680.00");
        assertEquals("收件人:" + address.consignee, text(confirm, R.id.consignee_name_tv));
        Screens.waitForCall("/application/pay", bills + 1);
        Intent cashierIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CashierDeskActivity.class.getName(), cashierIntent.getComponent().getClassName());
        CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, cashierIntent).setup().get();
        assertEquals("¥ 2680.00", text(cashier, R.id.cashier_desk_price_tv));
        // Confirming at the cashier leaves the screen open and creates no paid buy.
        cashier.findViewById(R.id.cashier_desk_confirm_tv).performClick();
        Screens.settle();
        assertFalse(cashier.isFinishing());
        assertTrue(paidBuys(u, "2").isEmpty());
        synchronized (state) {
            // The user's first buy is taken as the one just placed; it must carry the default
            // address's id and a zero payTime.
            ShopState.AppBuy placed = state.appBuys(u).get(0);
            assertEquals("2", placed.appId);
            assertEquals(address.id, placed.addressId);
            assertEquals(0, placed.payTime);
        }
    }

    @Test
    public void hardwareGoesToNoAddressTheDealerHasNotChosen() throws Exception {
        ShopState state = ShopServer.shared().state();
        ShopState.User u;
        synchronized (state) {
            // A fresh user is created so that its two addresses are its only ones and neither is
            // the default.
            u = state.addUser("两址经销商", "13800000023", "123456");
            for (String consignee : new String[] {"甲址", "乙址"}) {
                ShopState.Address a = state.addAddress(u);
                a.consignee = consignee;
                a.mobile = u.mobile;
                a.province = "4";
                a.city = "403";
                a.area = "40302";
                a.desc = "灯都大道6号";
                a.isDefault = "0";
            }
        }
        // Screens.logIn is called directly because this new user has no earlier buys to clear.
        Screens.logIn(u.mobile);
        AppDetailsActivity details = details("2");
        details.findViewById(R.id.btn).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        int confirms = Screens.calls("/application/appConfirm");
        AppConfirmOrderActivity confirm = Robolectric.buildActivity(AppConfirmOrderActivity.class, intent).setup().get();
        Screens.waitForCall("/application/appConfirm", confirms + 1);
        // neither is the default: the review asks for one and shows none
        assertEquals("请选择收货地址!", text(Screens.popup(), R.id.tip_pop_mess));
        assertEquals("", text(confirm, R.id.consignee_address_tv));

        int orders = Screens.calls("/application/createOrder");
        confirm.findViewById(R.id.submit_tv).performClick();
        Screens.popup().findViewById(R.id.tip_confirm_tv).performClick();
        // createOrder is still called, but with no address chosen the user ends up with no buy
        // stored.
        Screens.waitForCall("/application/createOrder", orders + 1);
        synchronized (state) {
            assertTrue(state.appBuys(u).isEmpty());
        }
    }

    @Test
    public void myAppsListTheAppsInUseAndLeadToTheRecords() throws Exception {
        ShopState state = ShopServer.shared().state();
        ShopState.User u = logIn("13800000002", null);
        synchronized (state) {
            // Adds a paid buy of app 3 with the buy type the trial test produced, lasting 15 days,
            // so that my apps has an app in use.
            ShopState.AppBuy b = state.addAppBuy(u, state.app("3"), "4");
            b.price = "0.00";
            b.payTime = System.currentTimeMillis() / 1000;
            b.endTime = b.payTime + 15 * 24 * 3600L;
        }
        MyApplicationActivity mine = Robolectric.buildActivity(MyApplicationActivity.class).setup().get();
        List<String> shown = rows(mine, 1);
        assertTrue(shown.toString(), shown.contains("拼团营销"));
        // The date after the label depends on the clock, so only the label is checked, against the
        // joined texts.
        assertTrue(shown.toString(), shown.toString().contains("有效期至: "));

        mine.findViewById(R.id.top_bar_right_tv).performClick();
        assertEquals(BuyRecordActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPurchaseRecordsShowWhatWasOpenedAndHow() throws Exception {
        ShopState state = ShopServer.shared().state();
        ShopState.User u = logIn("13800000002", null);
        synchronized (state) {
            ShopState.AppBuy b = state.addAppBuy(u, state.app("1"), "4");
            b.price = "0.00";
            b.payTime = System.currentTimeMillis() / 1000;
            b.endTime = b.payTime + 7 * 24 * 3600L;
            // This buy gets a price but no payTime, so the records list must leave it out; the
            // adapter count of 1 confirms that.
            state.addAppBuy(u, state.app("4"), "2").price = "99.00"; // not paid: no record
        }
        BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        List<String> shown = rows(records, 1);
        assertEquals(1, ((RecyclerView) records.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertTrue(shown.toString(), shown.contains("微商城"));
        assertTrue(shown.toString(), shown.contains("7天"));
        assertTrue(shown.toString(), shown.contains("x1"));
    }

    @Test
    public void sharingAnAppSendsItsLinkWithTheSharer() throws Exception {
        ShopState.User u = logIn("13800000004", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGetCommissionActivity.class).putExtra("id", "3");
        ShareGetCommissionActivity share = Robolectric.buildActivity(ShareGetCommissionActivity.class, intent).setup().get();
        // Here rows only waits for the list to load; its texts are not used.
        rows(share, 1);
        assertEquals("拼团营销", text(share, R.id.top_bar_title_name_tv));

        share.findViewById(R.id.share_tv).performClick();
        Screens.popup().findViewById(R.id.share_weixin_tv).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share may arrive as a chooser wrapping the send intent or as the send intent itself;
        // the text is read from the inner intent when there is one.
        String sent = (send == null ? chooser : send).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("拼团营销"));
        assertTrue(sent, sent.contains("/wap/app?id=3&uid=" + u.id));
        // Nothing else is started after the share.
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
