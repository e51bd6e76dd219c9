/*
 * Tests for the shopping-guide list, its add/edit form and its details screen. Guides are seeded
 * directly into the server's waiters list, each with a clock-based account so reruns do not
 * collide. The list is polled until a row with the wanted account appears, then scrolled to that
 * row and settled before a button in it is clicked. Started activities are opened through the
 * OpenScreens rule with the recorded intent, and server-side effects are read from ShopState under
 * its lock.
 */
package com.melvira.dealer.activity.shoppers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.OpenScreens;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The dealer's shopping guides against the server stand-in: adding one, freezing one, its sales. */
@RunWith(AppTestRunner.class)
public class ShoppersTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static ShopState state() {
        return ShopServer.shared().state();
    }

    /**
     * Makes an 11-character account: "138" followed by eight clock digits, zero-padded, so 42
     * becomes "00000042". The modulo keeps the number below 100000000, so it always fits in eight
     * digits.
     */
    private static String newAccount() {
        return "138" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    /**
     * Returns the stored guide with this account, or null if there is none.
     */
    private static ShopState.Waiter waiterOf(String account) {
        synchronized (state()) {
            for (ShopState.Waiter w : state().waiters) {
                if (w.account.equals(account)) return w;
            }
            return null;
        }
    }

    /**
     * Gives the adapter row index for the account, or -1 when it is not listed; openList waits
     * until this is at least 0.
     */
    private static int rowOf(ShoppersAdapter adapter, String account) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getAccount().equals(account)) return i;
        }
        return -1;
    }

    /** Opens the list and waits for the guide with this account; answers the list. */
    private static RecyclerView openList(ShoppersActivity screen, final String account) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf((ShoppersAdapter) list.getAdapter(), account) >= 0;
            }
        });
        // Lets pending main-thread work finish once the row is known, so the list is laid out
        // before a row is clicked.
        Screens.settle();
        return list;
    }

    /**
     * Adds a guide for seller "1" whose id and name take the list's current size as a suffix: with
     * three guides stored, the id is "903". Reading the size and adding under one lock keeps that
     * suffix matched to this guide.
     */
    private static ShopState.Waiter newWaiter() {
        synchronized (state()) {
            ShopState.Waiter w = new ShopState.Waiter();
            w.id = "90" + state().waiters.size();
            w.sellerId = "1";
            w.account = newAccount();
            w.username = "孙悦" + state().waiters.size();
            w.password = "123456";
            state().waiters.add(w);
            return w;
        }
    }

    @Test
    public void anAddedGuideJoinsTheList() throws Exception {
        Screens.logIn();
        final ShoppersActivity screen = screens.open(ShoppersActivity.class, null);
        // Waits for a guide already stored for this user, which shows the list has loaded before
        // the add button is used.
        openList(screen, "13900000021");
        screen.findViewById(R.id.top_bar_right_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppersManagerActivity.class.getName(), next.getComponent().getClassName());

        final ShoppersManagerActivity form = screens.open(ShoppersManagerActivity.class, next);
        final String account = newAccount();
        ((EditText) form.findViewById(R.id.account_edt)).setText(account);
        ((EditText) form.findViewById(R.id.password_edt)).setText("abc12345");
        ((EditText) form.findViewById(R.id.password_again_edt)).setText("abc12345");
        ((EditText) form.findViewById(R.id.real_name_edt)).setText("吴婷");
        // Submits the new guide; the two password fields hold the same value.
        form.findViewById(R.id.confirm_tv).performClick();

        // the tip closes the form and the list reloads with the new guide
        RecyclerView list = openList(screen, account);
        // openList above already polled until the new account was listed; the form is also awaited
        // to finish, since it closes after its tip.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        ShopState.Waiter w = waiterOf(account);
        assertEquals("吴婷", w.username);
        assertEquals("abc12345", w.password);
        // A newly added guide is stored with flag "0"; a frozen one carries "1", as the next test
        // checks.
        assertEquals("0", w.flag);
        int row = rowOf((ShoppersAdapter) list.getAdapter(), account);
        // Scrolls so the row gets a holder; a row outside the laid-out area would give null.
        list.scrollToPosition(row);
        Screens.settle();
        assertTrue(Screens.visibleTexts(list.findViewHolderForAdapterPosition(row).itemView).contains("吴婷"));
    }

    @Test
    public void aFrozenGuideShowsFrozenWhenEditedAgain() throws Exception {
        Screens.logIn();
        final ShopState.Waiter w = newWaiter();
        ShoppersActivity screen = screens.open(ShoppersActivity.class, null);
        RecyclerView list = openList(screen, w.account);
        int row = rowOf((ShoppersAdapter) list.getAdapter(), w.account);
        list.scrollToPosition(row);
        Screens.settle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.edit_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppersManagerActivity.class.getName(), next.getComponent().getClassName());

        ShoppersManagerActivity form = screens.open(ShoppersManagerActivity.class, next);
        final EditText name = (EditText) form.findViewById(R.id.real_name_edt);
        // The form fills the name from the server; freezing before that would act on a form not
        // yet loaded.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().equals(w.username);
            }
        });
        form.findViewById(R.id.freeze_tv).performClick();
        form.findViewById(R.id.confirm_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state()) {
                    return w.flag.equals("1");
                }
            }
        });
        // Freezing must leave the stored password as it was.
        assertEquals("123456", w.password);

        // A second form opened from the same intent loads the guide again, and its freeze button
        // must show as selected for a frozen guide.
        ShoppersManagerActivity again = screens.open(ShoppersManagerActivity.class, next);
        final TextView frozen = (TextView) again.findViewById(R.id.freeze_tv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return frozen.isSelected();
            }
        });
    }

    @Test
    public void theDetailsShowTheSalesThroughTheGuide() throws Exception {
        Screens.logIn();
        ShopState.Waiter w = newWaiter();
        ShopState.MallOrder o = Screens.newMallOrder("2", "303", "12.00", "10601", 1);
        synchronized (state()) {
            // Links the order to this guide under the lock before the screen loads, so the details
            // count it as the guide's sale.
            o.waiterId = w.id;
        }
        ShoppersActivity screen = screens.open(ShoppersActivity.class, null);
        RecyclerView list = openList(screen, w.account);
        int row = rowOf((ShoppersAdapter) list.getAdapter(), w.account);
        list.scrollToPosition(row);
        Screens.settle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.details_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppersDetailsActivity.class.getName(), next.getComponent().getClassName());

        ShoppersDetailsActivity details = screens.open(ShoppersDetailsActivity.class, next);
        final TextView total = (TextView) details.findViewById(R.id.total_sale_tv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return total.getText().toString().equals("¥1292.00");
            }
        });
        assertEquals(w.username, ((TextView) details.findViewById(R.id.name_tv)).getText().toString());
        // The single order counts both as today's orders and as the total.
        assertEquals("1", ((TextView) details.findViewById(R.id.today_order_tv)).getText().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.total_order_tv)).getText().toString());
    }
}
