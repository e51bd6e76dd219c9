/*
 * Drives the buy-now path from two entry points, the reserve button on goods details and the buy
 * button in the activation zone, through order review to the cashier, checking the shared
 * ShopState after each step. The helper buyer prepares the account, reviewAndSubmit takes an
 * order-review intent through settlement and payment, and newest reads back the order just placed.
 * The second test goes further: it logs in through the UI, pays from the wallet and checks that
 * the account's audit value changes both on the server and in SpUtils. Each request is awaited by
 * counting calls to its path before the action that triggers it.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Buying now against the server stand-in: a reserve item from goods details, and the activation zone of an account not activated yet. */
@RunWith(AppTestRunner.class)
public class BuyNowTest {

    /** Logs the account in with an address and a default carrier, and without a cart line of the sku. */
    static ShopState.User buyer(String mobile, String sku) {
        // Every read or write of the shared state below happens under its monitor, as in all these
        // tests, and the method returns from inside the block.
        ShopState.User u = Screens.logIn(mobile);
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // The address and carrier are added only when the account has none, so repeated runs
            // reuse what an earlier test left instead of piling up entries.
            if (state.addresses(u).isEmpty()) {
                ShopState.Address a = state.addAddress(u);
                a.consignee = "李强";
                a.mobile = mobile;
                a.province = "4";
                a.city = "403";
                a.area = "40302";
                a.desc = "灯都大道1号";
                state.setDefaultAddress(u, a);
            }
            if (state.carriers(u).isEmpty()) {
                ShopState.Carrier c = state.addCarrier(u);
                c.company = "顺达物流";
                c.contacts = "陈师傅";
                c.phone = "13612345678";
            }
            // The first carrier becomes the default on every call, even when it already existed,
            // so the review always starts from the same carrier.
            state.setDefaultCarrier(u, state.carriers(u).get(0));
            // Any cart line of the sku is removed so a buy-now order is not mixed with a line left
            // in the cart; the first test relies on this when it asserts the line is absent after
            // buying.
            for (Iterator<ShopState.CartLine> it = state.cart(u).iterator(); it.hasNext(); ) {
                if (it.next().sku.equals(sku)) it.remove();
            }
            return u;
        }
    }

    /** Reviews the order the intent opens and submits it: answers the cashier's intent and the order placed. */
    static Intent reviewAndSubmit(Intent review, ShopState.User u, String total) throws Exception {
        ShopState state = ShopServer.shared().state();
        List<ShopState.Order> before;
        synchronized (state) {
            // The orders are copied rather than referenced, so the size check after submitting
            // compares against the count from before the order was placed.
            before = new ArrayList<>(state.orders(u));
        }
        // Reading the count before building the activity means waiting for count + 1 cannot be
        // satisfied by an earlier settlement request and cannot miss one that completes quickly.
        int settlements = Screens.calls("/cart/settlement");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, review).setup().get();
        Screens.waitForCall("/cart/settlement", settlements + 1);
        assertEquals(total, ((TextView) confirm.findViewById(R.id.total_price_tv)).getText().toString());
        int payments = Screens.calls("/payment");
        confirm.findViewById(R.id.confirm_order_payment_tv).performClick();
        Screens.waitForCall("/payment", payments + 1);
        Intent cashier = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        synchronized (state) {
            // Exactly one new order must appear; the cashier intent alone would not prove that the
            // server recorded the order.
            assertEquals(before.size() + 1, state.orders(u).size());
        }
        return cashier;
    }

    /**
     * Takes the first entry of the account's orders; callers use it straight after reviewAndSubmit
     * as the order just placed.
     */
    static ShopState.Order newest(ShopState.User u) {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            return state.orders(u).get(0);
        }
    }

    @Test
    public void reservingAnItemFromItsDetailsBuysJustThatItemNow() throws Exception {
        ShopState.User u = buyer("13800000000", "11901");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("sku_id", "119");
        final ProductDetailsActivity screen = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        final TextView reserve = (TextView) screen.findViewById(R.id.payment_earnest_tv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reserve.isShown();
            }
        });
        assertEquals("立即预订", reserve.getText().toString());

        // the reserve button opens the sku panel; its confirm buys the item now
        reserve.performClick();
        // The reserve click shows its sku panel as a popup window, so pending work is settled
        // before the latest popup is read.
        Screens.settle();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int now = Screens.calls("/cart/now");
        panel.findViewById(R.id.commodity_details_spec_confirm_tv).performClick();
        Screens.waitForCall("/cart/now", now + 1);
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), review.getComponent().getClassName());
        // The goods screen is opened with sku_id "119" and the review receives "11901", the sku
        // that buyer cleared from the cart.
        assertEquals("11901", review.getStringExtra("ids"));

        reviewAndSubmit(review, u, "¥188.00");
        ShopState.Order o = newest(u);
        assertEquals("1", o.state);
        assertEquals(1, o.goods.size());
        assertEquals("11901", o.goods.get(0).sku);
        assertEquals("188.00", o.total());
        // Buying now must not leave a cart line for the sku behind.
        synchronized (ShopServer.shared().state()) {
            assertEquals(null, ShopServer.shared().state().cartLine(u, "11901"));
        }
    }

    @Test
    public void payingForActivationZoneGoodsActivatesTheAccount() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.User u = buyer("13800000003", "10901");
        synchronized (state) {
            // The account's audit is set to "5" and the wallet gets a balance and a known payment
            // password; pwdErrors is reset so failures from earlier tests cannot block the
            // payment.
            state.setAudit("13800000003", "5", "");
            ShopState.Wallet w = state.wallet(u);
            w.balance = "500.00";
            w.payPwd = "135790";
            w.pwdErrors = 0;
        }

        // logging in, the account is offered the activation zone
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_name_edt)).setText("13800000003");
        ((TextView) login.findViewById(R.id.login_password_edt)).setText("123456");
        // The login response stores the audit value in SpUtils, which is what makes the login
        // screen offer the activation zone popup.
        int logins = Screens.calls("/login");
        login.findViewById(R.id.login_confirm_btn).performClick();
        Screens.waitForCall("/login", logins + 1);
        assertEquals("5", SpUtils.getDefault().getString(PrefKeys.activeAudit));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.look_look).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivatedForActivity.class.getName(), open.getComponent().getClassName());

        // the zone lists its goods with their subsidies
        int lists = Screens.calls("/lists/active");
        ActivatedForActivity zone = Robolectric.buildActivity(ActivatedForActivity.class, open).setup().get();
        Screens.waitForCall("/lists/active", lists + 1);
        RecyclerView rv = (RecyclerView) zone.findViewById(R.id.rv);
        // The zone lists three goods; row 0 must show the goods name and its subsidy text.
        assertEquals(3, rv.getAdapter().getItemCount());
        List<String> texts = Screens.visibleTexts(rv.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(texts.toString(), texts.contains("卧室圆形LED吸顶灯"));
        assertTrue(texts.toString(), texts.contains("已补贴: ¥ 30.00"));

        int now = Screens.calls("/cart/now");
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buy).performClick();
        Screens.waitForCall("/cart/now", now + 1);
        Intent review = shadowOf(zone).getNextStartedActivity();
        assertEquals("10901", review.getStringExtra("ids"));

        // the order placed activates nothing while unpaid
        Intent cashierIntent = reviewAndSubmit(review, u, "¥168.00");
        // Before payment the order is in state "1" and the audit is still "5", so submitting the
        // order alone changes neither.
        ShopState.Order o = newest(u);
        synchronized (state) {
            assertEquals("1", o.state);
            assertEquals("5", u.audit);
        }

        // paid from the wallet with the payment password: the account is activated
        final CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, cashierIntent).setup().get();
        // The balance row selects wallet payment, and confirm opens the password dialog once
        // settled.
        cashier.findViewById(R.id.cashier_desk_balance_rl).performClick();
        cashier.findViewById(R.id.cashier_desk_confirm_tv).performClick();
        Screens.settle();
        // The count is read before the password is typed because entering the sixth digit sends
        // the payment, and the activation check follows it.
        int checks = Screens.calls("/comm/checkActive");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_pass)).setText("135790");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cashier.isFinishing();
            }
        });
        Screens.waitForCall("/comm/checkActive", checks + 1);
        synchronized (state) {
            assertEquals("2", o.state);
            assertEquals("1", u.audit);
            // 500.00 − 168.00 = 332.00: only this order was charged. The order moves to "2" and
            // the audit to "1" on the server and in the preferences.
            assertEquals("332.00", state.wallet(u).balance);
        }
        assertEquals("1", SpUtils.getDefault().getString(PrefKeys.activeAudit));
    }
}
