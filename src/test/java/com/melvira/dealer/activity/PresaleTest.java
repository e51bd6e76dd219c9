/*
 * Walks a presale item through paying its deposit and then its balance under Robolectric, checking
 * both the screens and the shared ShopServer state. buyer resets the buyer's wallet and payment
 * password, and balanceDue puts an order whose deposit is already paid straight into the state.
 * payButton and enterPassword drive My orders and the cashier's password dialog. Each step waits
 * on Screens' call count for the request it triggers before reading the state under its lock.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.order.OrderAdapter;
import com.melvira.dealer.activity.order.OrderDetailsActivity;
import com.melvira.dealer.activity.order.OrderTest;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CheckoutEndpoints;
import stubserver.ShopServer;
import stubserver.ShopState;

/** A presale item against the server stand-in: its deposit from goods details, later its balance from My orders, paid from a balance. */
@RunWith(AppTestRunner.class)
public class PresaleTest {

    private static final String MOBILE = "13800000002";

    /**
     * Resets the wallet to a balance of 1000.00, a black-card balance of 2000.00, the given
     * password and no password errors, so each test starts from the same amounts whatever earlier
     * tests paid.
     */
    private static ShopState.User buyer(String payPwd) {
        ShopState state = ShopServer.shared().state();
        ShopState.User u = BuyNowTest.buyer(MOBILE, "11702");
        synchronized (state) {
            ShopState.Wallet w = state.wallet(u);
            w.balance = "1000.00";
            w.bcBalance = "2000.00";
            w.payPwd = payPwd;
            w.pwdErrors = 0;
        }
        return u;
    }

    /** A presale order of one 11702 whose deposit of 100.00 was paid, in this state, its balance due now. */
    private static ShopState.Order balanceDue(ShopState.User u, String status) {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            ShopState.Goods g = state.goodsOfSku("11702");
            ShopState.Order o = new ShopState.Order();
            o.bid = g.bid;
            o.state = status;
            o.deposit = "100.00";
            // Times are in seconds: the balance window opened 60 seconds ago and closes 86400
            // seconds, one day, from now, so the balance can be paid at once.
            long now = System.currentTimeMillis() / 1000;
            o.finalStart = now - 60;
            o.finalEnd = now + 86400;
            o.goods.add(CheckoutEndpoints.orderLine(g, state.sku("11702"), 1));
            state.addOrder(u, o);
            // Marks the deposit as paid an hour (3600 seconds) before now.
            o.paid = now - 3600;
            return o;
        }
    }

    /** Types the payment password into the cashier's password dialog and waits for the cashier's answer. */
    private static void enterPassword(Dialog dialog, String pwd) throws Exception {
        // Setting the text alone submits the password, so the count is taken before setText, and
        // the wait lasts until that one request is answered.
        int paid = Screens.calls("/payment/password");
        ((TextView) dialog.findViewById(R.id.et_pass)).setText(pwd);
        Screens.waitForCall("/payment/password", paid + 1);
    }

    /** My orders' 待付款 tab, and the row of this order. */
    static TextView payButton(String sn) throws Exception {
        // Opens the 待付款 tab through OrderTest and expects the given order in the first row, with
        // its button reading 去支付.
        RecyclerView list = OrderTest.openTab(R.id.mine_wait_pay_rl, 1);
        OrderAdapter adapter = (OrderAdapter) list.getAdapter();
        assertEquals(sn, adapter.getOrderSnAt(0)); // newest first
        TextView pay = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_btn);
        assertEquals("去支付", pay.getText().toString());
        return pay;
    }

    @Test
    public void payingTheDepositOfAPresaleItemLeavesItsOrderWaitingForTheBalance() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.User u = buyer("246800");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("sku_id", "11702");
        ProductDetailsActivity screen = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        final TextView earnest = (TextView) screen.findViewById(R.id.payment_earnest_tv);
        // Waits until the deposit button is shown, which happens once the goods details have
        // loaded.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return earnest.isShown();
            }
        });
        assertEquals("立即付定金", earnest.getText().toString());
        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("¥100.00")); // the deposit
        assertTrue(texts.toString(), texts.contains("¥880.00")); // the balance

        // The deposit button opens the spec popup; its confirm sends /cart/now and starts the
        // review with form_presell set to "earnest".
        earnest.performClick();
        Screens.settle();
        int now = Screens.calls("/cart/now");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.commodity_details_spec_confirm_tv).performClick();
        Screens.waitForCall("/cart/now", now + 1);
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals("earnest", review.getStringExtra("form_presell"));

        // the deposit's review: two pieces
        int settlements = Screens.calls("/cart/preSettlement");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, review).setup().get();
        Screens.waitForCall("/cart/preSettlement", settlements + 1);
        assertEquals("¥ 100.00", ((TextView) confirm.findViewById(R.id.total_price_tv)).getText().toString());
        int updates = Screens.calls("/cart/update");
        // Adds a second piece: for goods 11702 the deposit becomes 2 × 100.00 = 200.00 and the
        // balance 2 × 880.00 = 1760.00.
        confirm.findViewById(R.id.presell_count_view).findViewById(R.id.add).performClick();
        Screens.waitForCall("/cart/update", updates + 1);
        assertEquals("¥ 200.00", ((TextView) confirm.findViewById(R.id.total_price_tv)).getText().toString());
        assertEquals("¥ 1760.00", ((TextView) confirm.findViewById(R.id.final_price_tv)).getText().toString());

        // placed after the no-refund notice: a presale order whose deposit is due
        int payments = Screens.calls("/payment");
        // The pay button first shows a notice popup; only its confirm places the order through
        // /payment.
        confirm.findViewById(R.id.confirm_order_payment_tv).performClick();
        Screens.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        Screens.waitForCall("/payment", payments + 1);
        Intent cashierIntent = shadowOf(confirm).getNextStartedActivity();
        ShopState.Order o = BuyNowTest.newest(u);
        synchronized (state) {
            assertEquals("101", o.state);
            assertEquals("200.00", o.deposit);
            // The order's total is the deposit plus the balance: 200.00 + 1760.00 = 1960.00.
            assertEquals("1960.00", o.total());
        }

        // the deposit paid from the wallet: the order waits for its balance
        final CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, cashierIntent).setup().get();
        assertEquals("¥ 200.00", ((TextView) cashier.findViewById(R.id.cashier_desk_price_tv)).getText().toString());
        // Chooses the wallet balance and confirms; the password entered next goes into the dialog
        // that then opens.
        cashier.findViewById(R.id.cashier_desk_balance_rl).performClick();
        cashier.findViewById(R.id.cashier_desk_confirm_tv).performClick();
        Screens.settle();
        enterPassword(ShadowDialog.getLatestDialog(), "246800");
        synchronized (state) {
            // The order moves to "304", which the details screen below shows as 待付尾款, and the
            // wallet drops from 1000.00 to 800.00 by the 200.00 deposit.
            assertEquals("304", o.state);
            assertEquals("800.00", state.wallet(u).balance);
        }
        Intent show = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        show.putExtra("id", o.sn);
        int details = Screens.calls("/orders/detail");
        OrderDetailsActivity shown = Robolectric.buildActivity(OrderDetailsActivity.class, show).setup().get();
        Screens.waitForCall("/orders/detail", details + 1);
        assertEquals("待付尾款", ((TextView) shown.findViewById(R.id.order_status_tv)).getText().toString());
        texts = Screens.visibleTexts(shown.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("已付定金"));
        assertTrue(texts.toString(), texts.contains("¥ 1760.00"));
    }

    @Test
    public void confirmingTheBalanceFromMyOrdersSetsTheDeliveryAndOpensTheCashierForIt() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.User u = buyer("246800");
        // Uses state "304", the state that paying the deposit leaves in the test above.
        ShopState.Order o = balanceDue(u, "304");

        // Paying a "304" order goes through the review: form_presell is "final", ids is the
        // order's sn, and the review loads through /cart/preAfter.
        payButton(o.sn).performClick();
        Intent review = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("final", review.getStringExtra("form_presell"));
        assertEquals(o.sn, review.getStringExtra("ids"));
        int asked = Screens.calls("/cart/preAfter");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, review).setup().get();
        Screens.waitForCall("/cart/preAfter", asked + 1);
        assertEquals("¥ 100.00", ((TextView) confirm.findViewById(R.id.commodity_total_earnest_price_tv)).getText().toString());
        assertEquals("¥ 880.00", ((TextView) confirm.findViewById(R.id.total_price_tv)).getText().toString());

        int payments = Screens.calls("/payment");
        confirm.findViewById(R.id.confirm_order_payment_tv).performClick();
        Screens.waitForCall("/payment", payments + 1);
        // Placing it moves the order to "305", sets its shipping name to the user's first
        // carrier's company, and opens the cashier for the 880.00 balance.
        Intent cashier = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("880.00", ((PayBean) cashier.getSerializableExtra("pay_bean")).getTotal());
        synchronized (state) {
            assertEquals("305", o.state);
            assertEquals(state.carriers(u).get(0).company, o.shippingName);
        }
    }

    @Test
    public void aBalanceToPayIsPaidFromTheBlackCardWithTheRightPasswordOnly() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.User u = buyer("112233");
        // A "305" order, which the pay button sends straight to the cashier through
        // /payment/after, with no review screen.
        ShopState.Order o = balanceDue(u, "305");
        synchronized (state) {
            // The black card is turned on only for this test; the finally block turns it off
            // again.
            u.blackCard = true;
        }
        try {
            int after = Screens.calls("/payment/after");
            payButton(o.sn).performClick();
            Screens.waitForCall("/payment/after", after + 1);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            final CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, next).setup().get();
            assertEquals("¥ 880.00", ((TextView) cashier.findViewById(R.id.cashier_desk_price_tv)).getText().toString());
            assertEquals("黑卡余额:¥2000.00", ((TextView) cashier.findViewById(R.id.tv_balance)).getText().toString());
            cashier.findViewById(R.id.cashier_desk_vip_rl).performClick();
            cashier.findViewById(R.id.cashier_desk_confirm_tv).performClick();
            Screens.settle();

            // a wrong password is refused and counted
            Dialog password = ShadowDialog.getLatestDialog();
            // The same dialog is used for both tries: after the wrong password the order stays
            // "305" and pwdErrors counts 1.
            enterPassword(password, "000000");
            synchronized (state) {
                assertEquals("305", o.state);
                assertEquals(1, state.wallet(u).pwdErrors);
            }
            enterPassword(password, "112233");
            // Waits for the cashier to finish after the right password before reading the state.
            Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return cashier.isFinishing();
                }
            });
            synchronized (state) {
                assertEquals("2", o.state);
                // The black card pays 2000.00 − 880.00 = 1120.00, leaving the wallet balance at
                // 1000.00; the order becomes "2" and the error count is back to 0.
                assertEquals("1120.00", state.wallet(u).bcBalance);
                assertEquals("1000.00", state.wallet(u).balance);
                assertEquals(0, state.wallet(u).pwdErrors);
            }
        } finally {
            synchronized (state) {
                u.blackCard = false;
            }
        }
    }
}
