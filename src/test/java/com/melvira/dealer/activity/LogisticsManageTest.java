/*
 * Tests the dealer's carrier list screen. openList builds LogisticsManageActivity and waits for
 * its /logistics call. row finds a carrier's row by scanning the LogisticsAdapter items and
 * scrolling to the match so that a view holder exists. Tests either type a carrier into the
 * CompileLogisticsActivity form or seed one directly into ShopState with addOnServer. They then
 * tap a row's control and wait for that endpoint's call count to rise. The default test removes
 * its seeded carrier and makes carrier "1" the default again before it ends.
 */
package com.melvira.dealer.activity;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.LogisticsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The dealer's freight carriers: the list, adding one, setting the default, deleting, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class LogisticsManageTest {

    private ShopState state;
    private ShopState.User dealer;

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        // Each test logs in again and keeps the user, since ShopState stores carriers per dealer.
        dealer = Screens.logIn();
    }

    private LogisticsManageActivity openList() throws Exception {
        int before = Screens.calls("/logistics");
        LogisticsManageActivity list = Robolectric.buildActivity(LogisticsManageActivity.class).setup().get();
        Screens.waitForCall("/logistics", before + 1);
        return list;
    }

    /** The row showing this company, scrolled into view, or null. */
    private static View row(LogisticsManageActivity screen, String company) throws InterruptedException {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.logistics_rv);
        LogisticsAdapter adapter = (LogisticsAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (company.equals(adapter.getItem(i).getCompany())) {
                // Scrolling and then settling lays position i out; without it, the holder of an
                // off-screen row would be null and reading itemView would throw.
                list.scrollToPosition(i);
                Screens.settle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Null means that no item has this company, which the delete test checks for after
        // removal.
        return null;
    }

    private ShopState.Carrier addOnServer(String company) {
        synchronized (state) {
            // The new carrier's fields are filled inside the same synchronized block, so code that
            // locks the state never sees it with the fields unset.
            ShopState.Carrier c = state.addCarrier(dealer);
            c.company = company;
            c.contacts = "周师傅";
            c.phone = "13600002222";
            return c;
        }
    }

    @Test
    public void theListShowsTheDealersCarriersFromTheServer() throws Exception {
        View row = row(openList(), "顺达物流");
        assertNotNull(row);
        assertEquals("物流公司:顺达物流", text(row, R.id.logistics_name_tv));
        assertEquals("联系人:陈师傅", text(row, R.id.logistics_contacts_tv));
        assertEquals("电话号码:13612345678", text(row, R.id.logistics_phone_tv));
    }

    @Test
    public void aCarrierTypedInTheFormIsStoredAndTheListShowsIt() throws Exception {
        LogisticsManageActivity screen = openList();
        screen.findViewById(R.id.add_new_logistics_tv).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompileLogisticsActivity.class.getName(), intent.getComponent().getClassName());
        CompileLogisticsActivity form = Robolectric.buildActivity(CompileLogisticsActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.logistics_company_name_edt)).setText("安达快运");
        ((EditText) form.findViewById(R.id.logistics_contacts_edt)).setText("吴经理");
        ((EditText) form.findViewById(R.id.logistics_phone_edt)).setText("0757-82345678");
        // Saving the form makes the list reload, so waiting for one more /logistics call means the
        // list already holds the new row when it is checked.
        int lists = Screens.calls("/logistics");
        // The save control is the right-hand text of the form's top bar.
        form.findViewById(R.id.logistics_topbar).findViewById(R.id.top_bar_right_tv).performClick();
        Screens.waitForCall("/logistics", lists + 1);

        ShopState.Carrier stored = null;
        synchronized (state) {
            for (ShopState.Carrier c : state.carriers(dealer)) {
                // Matched by company name; if several carriers had this name, the last one found
                // would be kept.
                if (c.company.equals("安达快运")) stored = c;
            }
        }
        assertNotNull(stored);
        assertEquals("吴经理", stored.contacts);
        assertEquals("0757-82345678", stored.phone);
        assertEquals("联系人:吴经理", text(row(screen, "安达快运"), R.id.logistics_contacts_tv));
    }

    @Test
    public void tappingDefaultOnARowMakesItTheOnlyDefaultOnTheServer() throws Exception {
        ShopState.Carrier added = addOnServer("恒通物流");
        LogisticsManageActivity screen = openList();
        int before = Screens.calls("/logistics/setMain");
        row(screen, "恒通物流").findViewById(R.id.logistics_item_default).performClick();
        Screens.waitForCall("/logistics/setMain", before + 1);

        synchronized (state) {
            for (ShopState.Carrier c : state.carriers(dealer)) {
                // Every carrier of the dealer is checked: the seeded one must read "1" and each
                // other one "0". The company name is the assertion message, so a failure names the
                // wrong row.
                assertEquals(c.company, c == added ? "1" : "0", c.isDefault);
            }
            // Cleanup: drops the seeded carrier and makes carrier "1" the default again, so later
            // tests see the list as it was.
            state.carriers(dealer).remove(added);
            state.setDefaultCarrier(dealer, state.carrier(dealer, "1"));
        }
    }

    @Test
    public void deletingARowRemovesItOnTheServer() throws Exception {
        ShopState.Carrier added = addOnServer("速运达");
        LogisticsManageActivity screen = openList();
        int before = Screens.calls("/logistics/del");
        row(screen, "速运达").findViewById(R.id.logistics_delete).performClick();
        Screens.waitForCall("/logistics/del", before + 1);

        synchronized (state) {
            // Checked on the server here and on screen below, so the row must be gone from both.
            assertNull(state.carrier(dealer, added.id));
        }
        assertNull(row(screen, "速运达"));
    }
}
