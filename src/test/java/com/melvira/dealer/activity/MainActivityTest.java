package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.bean.UpdateBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.update.UpdateService;
import com.melvira.dealer.utils.SpUtils;
import com.tencent.imsdk.TIMManager;
import com.zenvidex.imlib.ImManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** What MainActivity and the app run around the home tab: first-install report and guide, update check, IM sign-in, push. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** The home tab's calls end here, and its screens leave the event bus, not to answer the next test's events. */
    @After
    public void closeTheScreens() throws InterruptedException {
        Screens.settle();
        for (ActivityController<MainActivity> screen : started) {
            screen.pause().stop().destroy();
        }
    }

    private static SpUtils prefs() {
        return SpUtils.getInstance(PrefKeys.spFileName);
    }

    @Test
    public void firstInstallReportsTheDeviceWipesTheLoginAndShowsTheGuideOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        prefs().putString(PrefKeys.token, "old");
        prefs().remove(PrefKeys.loginFirst1);
        int reports = Screens.calls("/Comm/addDevice");
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        Screens.waitForCall("/Comm/addDevice", reports + 1);

        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            assertTrue(state.devices.containsKey(PushServiceFactory.getCloudPushService().getDeviceId()));
        }
        assertEquals("", prefs().getString(PrefKeys.token));
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        View root = guide.getContentView().findViewById(R.id.root_view);
        for (int i = 0; i < 5; i++) {
            root.performClick();
        }
        assertTrue(guide.getContentView().findViewById(R.id.to_main).isShown());
        root.performClick();
        assertFalse(guide.isShowing());

        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        Screens.settle();
        assertEquals(reports + 1, Screens.calls("/Comm/addDevice"));
    }

    /** Starts MainActivity with the stand-in offering this release, runs the update service it starts. */
    private void checkUpdateWith(String version, String force) throws Exception {
        ShopState state = ShopServer.shared().state();
        int checks = Screens.calls("/comm/checkUpgrade");
        prefs().putBoolean(PrefKeys.loginFirst1, false);
        prefs().remove(PrefKeys.updateTime);
        prefs().remove(PrefKeys.isFollowing);
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !UpdateService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        String version0;
        String force0;
        synchronized (state) {
            version0 = state.release.version;
            force0 = state.release.force;
            state.release.version = version;
            state.release.force = force;
            state.release.content = "修复若干问题";
        }
        try {
            Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            Screens.waitForCall("/comm/checkUpgrade", checks + 1);
        } finally {
            synchronized (state) {
                state.release.version = version0;
                state.release.force = force0;
            }
        }
    }

    @Test
    public void aNewerReleaseIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        checkUpdateWith("9.9", "0");
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复若干问题"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File apk = new File(Environment.getExternalStorageDirectory(), "dealer/apk/dealer_9.9.apk");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apk.getAbsolutePath().equals(prefs().getString(PrefKeys.apkPath));
            }
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.melvira.dealer.fileProvider", install.getData().getAuthority());
        assertEquals("dealer 1.0\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aForcedReleaseCantBeDismissedAndNoNewerReleaseShowsNothing() throws Exception {
        checkUpdateWith("9.9", "1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertEquals(UpdateBean.FORCE, prefs().getString(PrefKeys.isFollowing));
        dialog.dismiss();

        ShadowAlertDialog.reset();
        checkUpdateWith("1.0", "0");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signsInToImFromTheStoredInfoAndAgainWhenTheSignatureExpires() throws Exception {
        ShopState state = ShopServer.shared().state();
        final ShopState.User user;
        synchronized (state) {
            user = state.user("13800000000");
            prefs().putString(PrefKeys.token, state.openSession(user));
        }
        prefs().putBoolean(PrefKeys.loginFirst1, false);
        ImManager.getInstance().setLoggedIn(false);
        TIMManager.getInstance().logout(null);
        prefs().putString(PrefKeys.username, user.username);
        prefs().putString(PrefKeys.imInfo, "{\"id\":\"" + user.imId + "\",\"userSig\":\"old\",\"apk\":\"" + user.imId + "\"}");
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImManager.getInstance().isLoggedIn();
            }
        });
        assertEquals(user.imId, TIMManager.getInstance().getLoginUser());

        int logins = Screens.calls("/im/loginData");
        TIMManager.getInstance().expireUserSig();
        Screens.waitForCall("/im/loginData", logins + 1);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImManager.getInstance().isLoggedIn();
            }
        });
        assertEquals(user.imId, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void anOpenedPushNoticeHandsItsExtraToTheApp() {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("title", "订单已发货").putExtra("summary", "您的订单已发货").putExtra("ext", "{\"type\":\"order\"}");
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, notice).setup().get();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("onSysNoticeOpened")) {
            logged |= item.msg.contains("{\"type\":\"order\"}");
        }
        assertTrue(logged);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
