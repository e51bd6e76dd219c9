/*
 * Exercises the wallet-balance payment in the cashier for two cases: an account with no payment
 * password yet, and one that enters a wrong password ten times. cashierFor builds the order
 * directly in ShopState rather than through checkout, presses that order's pay button, opens the
 * cashier from the started intent and confirms with the chosen payment row. enter types a password
 * into the dialog and waits for the one request that this triggers. Wallet and order state are
 * checked under the state's monitor.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.wallet.ChangePaymentPasswordActivity;
import com.melvira.dealer.activity.wallet.ForgetPaymentPasswordActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CheckoutEndpoints;
import stubserver.ShopServer;
import stubserver.ShopState;

/** The cashier paying from the wallet's balance against the server stand-in: no payment password yet, too many wrong ones. */
@RunWith(AppTestRunner.class)
public class CashierTest {

    /**
     * The dealer 13800000002 with this payment password and 1000.00 in the wallet, and a new order to pay of one 10901 (168.00);
     * answers its cashier after paying with the method of this row.
     */
    public static CashierDeskActivity cashierFor(String payPwd, ShopState.Order[] placed, int payRow) throws Exception {
        // The order is written into the state directly with one line of sku 10901 (168.00), so the
        // test does not depend on the cart or the review screen.
        ShopState state = ShopServer.shared().state();
        ShopState.User u = BuyNowTest.buyer("13800000002", "10901");
        synchronized (state) {
            ShopState.Wallet w = state.wallet(u);
            w.balance = "1000.00";
            w.payPwd = payPwd;
            w.pwdErrors = 0;
            ShopState.Goods g = state.goodsOfSku("10901");
            ShopState.Order o = new ShopState.Order();
            o.bid = g.bid;
            o.goods.add(CheckoutEndpoints.orderLine(g, state.sku("10901"), 1));
            // placed is an out-parameter: the method returns the cashier, and callers read the
            // order through placed[0] to check its state later.
            placed[0] = state.addOrder(u, o);
        }
        int payments = Screens.calls("/payment");
        PresaleTest.payButton(placed[0].sn).performClick();
        Screens.waitForCall("/payment", payments + 1);
        // The intent is taken from the application shadow because this method does not hold the
        // activity that owns the pay button.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, next).setup().get();
        // payRow picks the payment method; confirm then shows either the password dialog or a tip,
        // depending on the wallet.
        cashier.findViewById(payRow).performClick();
        cashier.findViewById(R.id.cashier_desk_confirm_tv).performClick();
        Screens.settle();
        return cashier;
    }

    private static void enter(Dialog dialog, String pwd) throws Exception {
        // Setting the full password text sends the check, so the count is read first and exactly
        // one request is awaited per entry.
        int paid = Screens.calls("/payment/password");
        ((TextView) dialog.findViewById(R.id.et_pass)).setText(pwd);
        Screens.waitForCall("/payment/password", paid + 1);
    }

    @Test
    public void withoutAPaymentPasswordTheCashierHasOneSetAndThenPaysWithIt() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.Order[] placed = new ShopState.Order[1];
        final CashierDeskActivity cashier = cashierFor("", placed, R.id.cashier_desk_balance_rl);
        Dialog tips = ShadowDialog.getLatestDialog();
        // An empty payPwd makes confirm show a tip instead of the password dialog; its right
        // button opens the change-password screen.
        assertEquals("您还没有设置支付密码，请先设置支付密码", ((TextView) tips.findViewById(R.id.message_tv)).getText().toString());
        tips.findViewById(R.id.right_tv).performClick();
        Intent set = shadowOf(cashier).getNextStartedActivity();
        assertEquals(ChangePaymentPasswordActivity.class.getName(), set.getComponent().getClassName());

        // the new password twice
        ChangePaymentPasswordActivity change = Robolectric.buildActivity(ChangePaymentPasswordActivity.class, set).setup().get();
        TextView box = (TextView) change.findViewById(R.id.password_view);
        // The same box takes the new password twice. Only the second entry saves it, so the save
        // count is read between the two entries.
        box.setText("135246");
        int saves = Screens.calls("/wallet/savePaypwd");
        box.setText("135246");
        Screens.waitForCall("/wallet/savePaypwd", saves + 1);

        // back at the cashier the password pays
        cashier.findViewById(R.id.cashier_desk_confirm_tv).performClick();
        Screens.settle();
        enter(ShadowDialog.getLatestDialog(), "135246");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cashier.isFinishing();
            }
        });
        synchronized (state) {
            assertEquals("2", placed[0].state);
            // 1000.00 − 168.00 = 832.00, and the order moves from "1" to "2".
            assertEquals("832.00", state.wallet(state.user("13800000002")).balance);
        }
    }

    @Test
    public void afterTenWrongPasswordsTheCashierOffersToResetIt() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.Order[] placed = new ShopState.Order[1];
        CashierDeskActivity cashier = cashierFor("112233", placed, R.id.cashier_desk_balance_rl);
        Dialog password = ShadowDialog.getLatestDialog();
        // Each of the ten entries waits for its own request, so pwdErrors counts every attempt: 10
        // after the loop, and the order is still "1".
        for (int i = 0; i < 10; i++) {
            enter(password, "000000");
        }
        synchronized (state) {
            assertEquals("1", placed[0].state);
            assertEquals(10, state.wallet(state.user("13800000002")).pwdErrors);
        }
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("支付密码错误，请重新输入", ((TextView) tips.findViewById(R.id.message_tv)).getText().toString());
        // The tip's right button leads to the forgot-password screen rather than back to entry.
        tips.findViewById(R.id.right_tv).performClick();
        assertEquals(ForgetPaymentPasswordActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
    }
}
