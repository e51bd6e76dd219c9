/*
 * Covers order review and checkout: cart lines from two shops become one order per shop, and
 * delivery method, carrier, message and coupon chosen in the review change the totals and the
 * orders saved. The review is opened either from the cart or directly through review with an ids
 * extra; row lays a RecyclerView out so its item views exist before they are clicked. The
 * remaining tests cover leaving the review without an address and the confirmation asked before
 * leaving. Totals shown on screen are compared with sums of the seeded prices, and saved orders
 * are read back from ShopState.
 */
package com.melvira.dealer.activity;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.order.OrderActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Checkout against the server stand-in: the cart's lines reviewed, the orders placed, the cashier paying by Alipay. */
@RunWith(AppTestRunner.class)
public class CheckoutTest {

    @Test
    public void checkingOutTheCartPlacesAnOrderPerShopAndTheCashierLeavesItToPay() throws Exception {
        final ShopState state = ShopServer.shared().state();
        final ShopState.User u;
        ShopState.Address address = null;
        List<ShopState.Order> before;
        synchronized (state) {
            // buyer also clears the sku from the cart, but the whole cart is cleared here so that
            // exactly the two lines below are checked out.
            u = BuyNowTest.buyer("13800000000", "10201");
            state.cart(u).clear();
            state.addToCart(u, "10201", 2); // 轻奢水晶蜡烛吊灯, shop 1: 2 × 980.00
            state.addToCart(u, "10301", 1); // 北欧极简环形LED吊灯, shop 2: 568.00
            for (ShopState.Address a : state.addresses(u)) {
                // Takes the default address, or the only one when there is just one; a later match
                // overwrites an earlier one.
                if ("1".equals(a.isDefault) || state.addresses(u).size() == 1) address = a;
            }
            before = new java.util.ArrayList<>(state.orders(u));
        }
        assertNotNull(address);

        // the cart: select all, check out
        int cartCalls = Screens.calls("/cart");
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        Screens.waitForCall("/cart", cartCalls + 1);
        Fragment fragment = cart.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.getView().findViewById(R.id.select_all_tv).performClick();
        fragment.getView().findViewById(R.id.shopcar_payment_tv).performClick();
        Intent review = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), review.getComponent().getClassName());

        // the review: the server's goods and totals, the default address
        int settlements = Screens.calls("/cart/settlement");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, review).setup().get();
        Screens.waitForCall("/cart/settlement", settlements + 1);
        // 2 × 980.00 + 568.00 = 2528.00, with no freight for the default delivery.
        assertEquals("¥ 2528.00", ((TextView) confirm.findViewById(R.id.commodity_total_price_tv)).getText().toString());
        assertEquals("¥ 0.00", ((TextView) confirm.findViewById(R.id.logistics_total_price_tv)).getText().toString());
        assertEquals("¥2528.00", ((TextView) confirm.findViewById(R.id.total_price_tv)).getText().toString());
        assertEquals(address.consignee, ((TextView) confirm.findViewById(R.id.consignee_name_tv)).getText().toString());
        assertEquals(address.mobile, ((TextView) confirm.findViewById(R.id.consignee_phone_tv)).getText().toString());
        List<String> texts = Screens.visibleTexts(confirm.findViewById(R.id.confirm_order_rv));
        assertTrue(texts.toString(), texts.contains("物流配送"));

        // submit: an order to pay per shop, the lines out of the cart, the cashier opens
        int payments = Screens.calls("/payment");
        confirm.findViewById(R.id.confirm_order_payment_tv).performClick();
        Screens.waitForCall("/payment", payments + 1);
        Intent cashierIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CashierDeskActivity.class.getName(), cashierIntent.getComponent().getClassName());
        // The review closes itself once the cashier starts.
        assertTrue(confirm.isFinishing());
        final List<ShopState.Order> placed = new java.util.ArrayList<>();
        synchronized (state) {
            for (ShopState.Order o : state.orders(u)) {
                // New orders are those not in the snapshot; the two shops give two orders, both at
                // state "1", both with the default consignee, and the cart ends up empty.
                if (!before.contains(o)) placed.add(o);
            }
            assertEquals(2, placed.size());
            for (ShopState.Order o : placed) {
                assertEquals("1", o.state);
                assertEquals(address.consignee, o.address.consignee);
            }
            assertTrue(state.cart(u).isEmpty());
        }

        // the cashier: the bill's total; Alipay answers unpaid, the orders stay to pay
        CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, cashierIntent).setup().get();
        assertEquals("¥ 2528.00", ((TextView) cashier.findViewById(R.id.cashier_desk_price_tv)).getText().toString());
        View pay = cashier.findViewById(R.id.cashier_desk_confirm_tv);
        pay.performClick();
        // Two settles let the first pay attempt run and report back; with no result set for
        // PayTask, nothing is started.
        Screens.settle();
        Screens.settle();
        assertNull(shadowOf(cashier).getNextStartedActivity());
        // a paid answer: the app leaves for My orders and tells the server nothing, so they stay to pay
        PayTask.setNextResultForTest("9000");
        pay.performClick();
        final CashierDeskActivity desk = cashier;
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return desk.isFinishing();
            }
        });
        assertEquals(OrderActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        synchronized (state) {
            for (ShopState.Order o : placed) {
                assertEquals("1", state.order(u, o.sn).state);
            }
        }
    }
    /**
     * findViewHolderForAdapterPosition only finds holders that have been laid out, so the list is
     * measured at 1080 wide with up to 6000 high and laid out before a row is taken.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the review straight from an ids extra, comma-separated skus, and waits for its
     * settlement request, skipping the cart.
     */
    private static ConfirmOrderActivity review(String ids) throws Exception {
        int settlements = Screens.calls("/cart/settlement");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("ids", ids);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        Screens.waitForCall("/cart/settlement", settlements + 1);
        return confirm;
    }

    @Test
    public void deliveryCarrierMessageAndCouponPerShopChangeTheTotalAndTheOrders() throws Exception {
        final ShopState state = ShopServer.shared().state();
        final ShopState.User u;
        ShopState.Carrier other;
        List<ShopState.Order> before;
        synchronized (state) {
            u = Screens.logIn();
            state.cart(u).clear();
            state.addToCart(u, "10201", 3); // shop 1: 3 × 980.00, reaches coupon 1 (100 off 2000)
            state.addToCart(u, "10301", 1); // shop 2: 568.00
            state.claimedCoupons(u).add("1");
            state.usedCoupons(u).remove("1");
            // A second carrier is added only while fewer than two exist, so the carrier picker
            // always has row 1 to choose.
            while (state.carriers(u).size() < 2) {
                ShopState.Carrier c = state.addCarrier(u);
                c.company = "安运物流";
                c.contacts = "李师傅";
                c.phone = "13712345678";
            }
            state.setDefaultCarrier(u, state.carriers(u).get(0));
            other = state.carriers(u).get(1);
            before = new java.util.ArrayList<>(state.orders(u));
        }
        ConfirmOrderActivity confirm = review("10201,10301");
        RecyclerView shops = (RecyclerView) confirm.findViewById(R.id.confirm_order_rv);
        // 3 × 980.00 + 568.00 = 3508.00 before freight or coupon.
        assertEquals("¥3508.00", text(confirm, R.id.total_price_tv));

        // shop 1: 快递 (15.00) and a message
        row(shops, 0).findViewById(R.id.delivery_method_rl).performClick();
        RecyclerView methods = (RecyclerView) Screens.popup().findViewById(R.id.rv);
        // Row 1 of the delivery methods gives 15.00 freight: 3508.00 + 15.00 = 3523.00.
        row(methods, 1).performClick();
        Screens.popup().findViewById(R.id.submit_tv).performClick();
        assertEquals("¥ 15.00", text(confirm, R.id.logistics_total_price_tv));
        assertEquals("¥3523.00", text(confirm, R.id.total_price_tv));
        ((EditText) row(shops, 0).findViewById(R.id.message_edt)).setText("周末送货");

        // shop 2: the other carrier
        row(shops, 1).findViewById(R.id.logistics_company_rl).performClick();
        // Row 1 of the carrier picker is the second carrier, saved in other.
        row((RecyclerView) Screens.popup().findViewById(R.id.rv), 1).performClick();

        // the coupon
        confirm.findViewById(R.id.discount_coupon_container).performClick();
        View coupons = Screens.popup();
        row((RecyclerView) coupons.findViewById(R.id.use_rv), 0).findViewById(R.id.right_container).performClick();
        coupons.findViewById(R.id.confirm_tv).performClick();
        assertEquals("¥100.00", text(confirm, R.id.discount_coupon_price_tv));
        // The coupon takes 100.00 off: 3523.00 − 100.00 = 3423.00.
        assertEquals("¥3423.00", text(confirm, R.id.total_price_tv));

        int orders = Screens.calls("/cart/addOrder");
        confirm.findViewById(R.id.confirm_order_payment_tv).performClick();
        Screens.waitForCall("/cart/addOrder", orders + 1);
        synchronized (state) {
            // Submitting marks the coupon used.
            assertTrue(state.usedCoupons(u).contains("1"));
            for (ShopState.Order o : state.orders(u)) {
                if (before.contains(o)) continue;
                if (o.bid.equals("1")) {
                    assertEquals("快递", o.shippingName);
                    assertEquals("周末送货", o.postscript);
                    // Shop 1 bears both the freight and the coupon: 2940.00 + 15.00 − 100.00 =
                    // 2855.00, while shop 2 keeps its 568.00.
                    assertEquals("2855.00", o.total());
                } else {
                    assertEquals(other.company, o.shippingName);
                    assertEquals("568.00", o.total());
                }
            }
        }
    }

    @Test
    public void eachShopKeepsItsOwnDeliveryAndFreight() throws Exception {
        final ShopState state = ShopServer.shared().state();
        synchronized (state) {
            ShopState.User u = Screens.logIn();
            state.cart(u).clear();
            state.addToCart(u, "10201", 3);
            state.addToCart(u, "10301", 1);
            state.claimedCoupons(u).add("1");
            state.usedCoupons(u).remove("1");
        }
        ConfirmOrderActivity confirm = review("10201,10301");
        RecyclerView shops = (RecyclerView) confirm.findViewById(R.id.confirm_order_rv);
        // the default 物流配送 leaves the carrier to be picked
        assertEquals(View.VISIBLE, row(shops, 0).findViewById(R.id.logistics_company_rl).getVisibility());

        // shop 1: 快递 (15.00)
        row(shops, 0).findViewById(R.id.delivery_method_rl).performClick();
        // Shop 1 switches to row 1 of the delivery methods and its 15.00 freight.
        row((RecyclerView) Screens.popup().findViewById(R.id.rv), 1).performClick();
        Screens.popup().findViewById(R.id.submit_tv).performClick();
        assertEquals("¥ 15.00", text(confirm, R.id.logistics_total_price_tv));

        // shop 2's delivery opened and left; the totals are worked out again (no coupon)
        row(shops, 1).findViewById(R.id.delivery_method_rl).performClick();
        // Shop 2's delivery popup is dismissed without submitting, and the coupon popup is
        // confirmed with nothing picked, which makes the review work out its totals again.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        confirm.findViewById(R.id.discount_coupon_container).performClick();
        Screens.popup().findViewById(R.id.confirm_tv).performClick();
        assertEquals("¥ 15.00", text(confirm, R.id.logistics_total_price_tv));
        // The 15.00 stays with shop 1 and no coupon is deducted: 3508.00 + 15.00 = 3523.00.
        assertEquals("¥3523.00", text(confirm, R.id.total_price_tv));
    }

    @Test
    public void leavingTheAddressFormWithoutAnAddressClosesTheReview() throws Exception {
        final ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // A fresh user has no address, so the review asks for one as soon as it opens.
            ShopState.User u = state.addUser("新经销商", "13800000019", "123456");
            Screens.logIn(u.mobile);
            state.addToCart(u, "10301", 1);
        }
        ConfirmOrderActivity confirm = review("10301");
        View ask = Screens.popup();
        assertEquals("请先添加收货地址!", text(ask, R.id.tip_pop_mess));
        ask.findViewById(R.id.tip_confirm_tv).performClick();
        AddNewAddressActivity form = Screens.next(confirm, AddNewAddressActivity.class);
        assertFalse(confirm.isFinishing());
        // Backing out of the form without saving closes both the form and the review behind it.
        form.onBackPressed();
        assertTrue(form.isFinishing());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void leavingTheReviewAsksFirst() throws Exception {
        final ShopState state = ShopServer.shared().state();
        synchronized (state) {
            ShopState.User u = Screens.logIn();
            state.cart(u).clear();
            state.addToCart(u, "10301", 1);
        }
        ConfirmOrderActivity confirm = review("10301");
        // Back does not finish the review; it shows a confirmation popup whose cancel button is
        // what closes the review.
        confirm.onBackPressed();
        assertFalse(confirm.isFinishing());
        View guard = Screens.popup();
        assertEquals("确认离开?", ((TextView) guard.findViewById(R.id.tip_pop_mess)).getText().toString());
        guard.findViewById(R.id.tip_cancel_tv).performClick();
        assertTrue(confirm.isFinishing());
    }
}
