/*
 * Opens the main screen's Mine tab in Robolectric against the shared stub server and checks the
 * summary it shows and where it leads. `openMineTab` counts `/account/home` calls that returned a
 * given HTTP status. It starts the main screen, taps the tab, and waits until that count rises, so
 * each test states the status it expects. The tests log in or clear the token first, since that
 * decides which status the summary call gets.
 */
package com.melvira.dealer.fragment;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The Mine tab (tab 4) against the server stand-in: the summary when logged in, the black card's interests to a non-member, the login when not. */
@RunWith(AppTestRunner.class)
public class MineFragmentTest {

    /**
     * Counts only the recorded calls whose path matches and whose status equals `status`. A call
     * that got a different status does not end the wait in `openMineTab`.
     */
    private static int calls(String path, int status) {
        int n = 0;
        for (ShopServer.Call c : ShopServer.shared().calls()) {
            if (c.path.equals(path) && c.status == status) n++;
        }
        return n;
    }

    /** Opens the main screen and taps the Mine tab; waits for the summary's answer. */
    private static MainActivity openMineTab(final int status) throws Exception {
        // The count is taken before the activity is built, so the wait ends only on an answer this
        // screen caused.
        final int before = calls("/account/home", status);
        SpUtils.getDefault().putBoolean(PrefKeys.loginFirst1, false); // not the first start, which clears the login
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.frag_mine_ll).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls("/account/home", status) > before;
            }
        });
        // Lets the screen process the answer before the views are read.
        Screens.settle();
        return main;
    }

    @Test
    public void loggedInTheMineTabShowsTheNicknameAndCounts() throws Exception {
        ShopState state = ShopServer.shared().state();
        ShopState.User user;
        String nickname;
        int follows;
        int fans;
        user = Screens.logIn();
        synchronized (state) {
            nickname = user.nickname;
            // Counts are read under the state lock, before the screen opens, so they match what
            // the server answers.
            follows = state.follows(user).size();
            fans = state.fansOf(user).size();
        }
        View root = openMineTab(200).getWindow().getDecorView();

        assertEquals(nickname, text(root, R.id.mine_name_tv));
        assertEquals(String.valueOf(follows), text(root, R.id.mine_follow_tv));
        assertEquals(String.valueOf(fans), text(root, R.id.mine_fans_tv));
        assertEquals(View.GONE, root.findViewById(R.id.store_container).getVisibility());
    }

    @Test
    public void loggedOutTheMineTabLeadsToTheLogin() throws Exception {
        SpUtils.getDefault().putString(PrefKeys.token, "");
        // Expects the summary call to come back with status 301, and the screen to show the
        // not-logged-in name.
        MainActivity main = openMineTab(301);

        assertEquals("未登录", text(main.getWindow().getDecorView(), R.id.mine_name_tv));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is passed `MineFragment` as its `class` extra.
        assertEquals(MineFragment.class, next.getSerializableExtra("class"));
    }

    @Test
    public void aNonMemberIsOfferedTheBlackCardsInterests() throws Exception {
        ShopState state = ShopServer.shared().state();
        int equities;
        ShopState.User user = Screens.logIn("13800000002");
        synchronized (state) {
            // Clearing the user's black-card flag makes the server treat the user as a non-member.
            user.blackCard = false;
            equities = state.blackCard.equity.size();
        }
        int summaries = Screens.calls("/comm/bc");
        View root = openMineTab(200).getWindow().getDecorView();
        Screens.waitForCall("/comm/bc", summaries + 1);

        assertEquals(View.VISIBLE, root.findViewById(R.id.black_hint_tv2).getVisibility());
        // The hint's number must equal the count of the black card's `equity` entries on the
        // server.
        assertEquals("开通黑卡会员享 " + equities + " 大权益", text(root, R.id.black_hint_tv2));
    }
}
