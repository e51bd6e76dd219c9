/*
 * Opens the settings screen holding a token for a session the stub server opened, then confirms
 * the logout tip and waits for the activity to finish. It then checks three results. The stored
 * token is an empty string, the server no longer resolves that token to a user, and MainActivity
 * was started with is_to_mall set to true.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Logging out from the settings screen, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class SetupActivityTest {

    @Test
    public void confirmingLogoutEndsTheSessionDropsTheTokenAndGoesToTheMall() throws Exception {
        ShopState state = ShopServer.shared().state();
        String token;
        synchronized (state) {
            // The session is opened under the state's lock because the server thread reads the
            // same state.
            token = state.openSession(state.user("13800000000"));
        }
        // The token is stored before the activity is built, so the screen starts logged in. The
        // visibility check on the logout view relies on that.
        SpUtils.getDefault().putString(PrefKeys.token, token);
        final SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        View logout = setup.findViewById(R.id.setup_logout_tv);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(Screens.visibleTexts(popup.getContentView()).contains("确定退出登录？"));
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        // The screen finishes only after asynchronous work, so the test polls isFinishing instead
        // of checking right away.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setup.isFinishing();
            }
        });

        assertEquals("", SpUtils.getDefault().getString(PrefKeys.token));
        // A null user for the old token shows that the server ended the session, not just that the
        // app forgot the token.
        assertNull(ShopServer.shared().state().userByToken(token));
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of false makes a missing extra fail this assertion.
        assertTrue(next.getBooleanExtra("is_to_mall", false));
    }
}
