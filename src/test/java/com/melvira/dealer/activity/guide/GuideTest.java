/*
 * Checks the member screens of the dealer's mall: the list in GuideManagerActivity, search by
 * account, GuideDetailsActivity and EditGuideActivity. newMember puts a fresh member and one order
 * for it into ShopState under the state's lock. Each test opens screens through the OpenScreens
 * rule and polls with Screens.waitFor until the asynchronous loads show. The editing test checks
 * that a save changes the member object in the state, and that the details screen, still open,
 * reloads to show the new identity.
 */
package com.melvira.dealer.activity.guide;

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

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The members of the dealer's mall against the server stand-in: the list, search, details and editing one. */
@RunWith(AppTestRunner.class)
public class GuideTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Counter shared by every test in the class, so member ids run "901", "902" and so on without
     * repeating within a run.
     */
    private static int next = 1;

    private static ShopState state() {
        return ShopServer.shared().state();
    }

    /** A new member of the dealer's mall, registered just now, with one paid order of 1146.00. */
    private static ShopState.Member newMember() {
        synchronized (state()) {
            ShopState.Member m = new ShopState.Member();
            m.id = "90" + (next++);
            m.sellerId = "1";
            m.nicename = "黄蕾" + m.id;
            // The account is time-based so that the search test matches only this member.
            m.account = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
            // The creation time is now, in seconds, so this member is the newest and is expected
            // in the list's first row.
            m.created = System.currentTimeMillis() / 1000;
            state().members.add(m);
            // The order is created while the lock is still held. If newMallOrder locks the same
            // state, this cannot deadlock, because Java monitors are reentrant.
            Screens.newMallOrder(m.id, "2", "10.00", "10301", 2);
            return m;
        }
    }

    @Test
    public void theListShowsTheNewestMemberWithItsOrders() throws Exception {
        Screens.logIn();
        ShopState.Member m = newMember();
        GuideManagerActivity screen = screens.open(GuideManagerActivity.class, null);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits only for a non-empty list, then settles so that the holder for
                // row 0 is laid out.
                return list.getAdapter().getItemCount() > 0;
            }
        });
        Screens.settle();
        GuideAdapter adapter = (GuideAdapter) list.getAdapter();
        assertEquals(m.id, adapter.getItem(0).getId());
        List<String> texts = Screens.visibleTexts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(texts.toString(), texts.contains(m.nicename));
        // Besides the name, the row must show the order count of 1 and the spend of 1146.00.
        assertTrue(texts.toString(), texts.contains("1"));
        assertTrue(texts.toString(), texts.contains("1146.00"));
    }

    @Test
    public void theSearchFindsAMemberByAccount() throws Exception {
        Screens.logIn();
        ShopState.Member m = newMember();
        GuideManagerActivity manager = screens.open(GuideManagerActivity.class, null);
        manager.findViewById(R.id.top_bar_right_tv).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(GuideSearchActivity.class.getName(), next.getComponent().getClassName());

        GuideSearchActivity screen = screens.open(GuideSearchActivity.class, next);
        ((EditText) screen.findViewById(R.id.edt)).setText(m.account);
        screen.findViewById(R.id.guide_search_tv).performClick();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // The unique account must give exactly one search hit, and that hit must be the new
        // member.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(m.id, ((GuideAdapter) list.getAdapter()).getItem(0).getId());
    }

    @Test
    public void makingAMemberAGuideWithANewPassword() throws Exception {
        Screens.logIn();
        final ShopState.Member m = newMember();
        // The details screen is opened directly with the member's id extra, bypassing the list.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GuideDetailsActivity.class);
        intent.putExtra("id", m.id);
        final GuideDetailsActivity details = screens.open(GuideDetailsActivity.class, intent);
        final TextView name = (TextView) details.findViewById(R.id.account_tv);
        // The test waits until the name has loaded, then settles so the order list is laid out as
        // well.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().equals(m.nicename);
            }
        });
        Screens.settle();
        assertTrue(Screens.visibleTexts(details.getWindow().getDecorView()).contains("1146.00"));
        List<String> orders = Screens.visibleTexts(details.findViewById(R.id.rv));
        assertTrue(orders.toString(), orders.contains("待审核"));
        assertTrue(orders.toString(), orders.contains("¥1146.00"));
        // The hint is hidden while the member is not a guide. The end of the test waits for it to
        // show.
        assertTrue(!details.findViewById(R.id.hint_tv).isShown());

        details.findViewById(R.id.edit_tv).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(EditGuideActivity.class.getName(), next.getComponent().getClassName());
        EditGuideActivity edit = screens.open(EditGuideActivity.class, next);
        // The member starts as not a guide. Choosing the other option with a new password and
        // saving should set identity "2" and that password in the state.
        assertTrue(edit.findViewById(R.id.false_tv).isSelected());
        edit.findViewById(R.id.true_tv).performClick();
        ((EditText) edit.findViewById(R.id.password_edt)).setText("newpass88");
        edit.findViewById(R.id.save_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state()) {
                    // The saved member is the same object in the state, so it is read under the
                    // state's lock.
                    return m.identity.equals("2");
                }
            }
        });
        assertEquals("newpass88", m.password);
        // the tip closes the editor and the details reload
        final TextView hint = (TextView) details.findViewById(R.id.hint_tv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hint.isShown() && hint.getText().toString().equals("导购");
            }
        });
    }
}
