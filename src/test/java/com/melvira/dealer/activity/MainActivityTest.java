/*
 * Tests MainActivity's start-up work and its home tab against ShopServer. This covers the
 * first-install device report and guide popup, the update check and download through
 * UpdateService, and IM sign-in and re-sign-in through ImManager and TIMManager. It also covers
 * push notice handling, paging of the home feed, and where home modules lead. Each built
 * controller goes into started so the @After step can settle and then destroy it. Tests that build
 * MainActivity set loginFirst1 to false, except the first-install test, which removes it.
 * checkUpdateWith and homeWithPictureTo change shared server data only for their own run and
 * restore it in finally.
 */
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.im.MessagesTest;
import com.melvira.dealer.bean.UpdateBean;
import com.melvira.dealer.mall.holder.ImageHolder;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.fragment.InformationFragment;
import com.melvira.dealer.update.UpdateService;
import com.melvira.dealer.utils.SpUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.ui.activity.IMActivity;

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

    /**
     * Controllers are kept rather than activities so the teardown can drive each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** The home tab's calls end here, and its screens leave the event bus, not to answer the next test's events. */
    @After
    public void closeTheScreens() throws InterruptedException {
        Screens.settle();
        // Settling first lets calls the screens started finish before the screens are destroyed.
        for (ActivityController<?> screen : started) {
            screen.pause().stop().destroy();
        }
    }

    private static SpUtils prefs() {
        return SpUtils.getInstance(PrefKeys.spFileName);
    }

    @Test
    public void firstInstallReportsTheDeviceWipesTheLoginAndShowsTheGuideOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A token is planted so the test can see a first-install start clear it.
        prefs().putString(PrefKeys.token, "old");
        // Without loginFirst1 this start counts as a first install, which reports the device and
        // shows the guide.
        prefs().remove(PrefKeys.loginFirst1);
        int reports = Screens.calls("/Comm/addDevice");
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        Screens.waitForCall("/Comm/addDevice", reports + 1);

        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // The device report must have stored the id that the push service gives for this
            // device.
            assertTrue(state.devices.containsKey(PushServiceFactory.getCloudPushService().getDeviceId()));
        }
        assertEquals("", prefs().getString(PrefKeys.token));
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        View root = guide.getContentView().findViewById(R.id.root_view);
        // Five taps on the root bring up the to_main element; the sixth tap must close the popup.
        for (int i = 0; i < 5; i++) {
            root.performClick();
        }
        assertTrue(guide.getContentView().findViewById(R.id.to_main).isShown());
        root.performClick();
        assertFalse(guide.isShowing());

        // A second start must not report the device again: the call count stays at reports + 1.
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        Screens.settle();
        assertEquals(reports + 1, Screens.calls("/Comm/addDevice"));
    }

    /** Starts MainActivity with the stand-in offering this release, runs the update service it starts. */
    private void checkUpdateWith(String version, String force) throws Exception {
        ShopState state = ShopServer.shared().state();
        int checks = Screens.calls("/comm/checkUpgrade");
        // loginFirst1 false keeps this start off the first-install path; clearing updateTime and
        // forceUpdate keeps values stored by an earlier check from carrying over.
        prefs().putBoolean(PrefKeys.loginFirst1, false);
        prefs().remove(PrefKeys.updateTime);
        prefs().remove(PrefKeys.forceUpdate);
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        // Other services may have been started first, so the queue is drained until UpdateService
        // turns up; the assertion fails if it never does.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !UpdateService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        String originalVersion;
        String originalForce;
        // The release is swapped after the screen started but before the service runs its check;
        // the old values are kept for the finally block.
        synchronized (state) {
            originalVersion = state.release.version;
            originalForce = state.release.force;
            state.release.version = version;
            state.release.force = force;
            state.release.content = "修复若干问题";
        }
        try {
            // The service is run by hand with start id 1, and the finally block restores the
            // release even if the wait fails, so later tests see the original.
            Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            Screens.waitForCall("/comm/checkUpgrade", checks + 1);
        } finally {
            synchronized (state) {
                state.release.version = originalVersion;
                state.release.force = originalForce;
            }
        }
    }

    @Test
    public void aNewerReleaseIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Version "9.9" is expected to be newer than the app, so a dialog appears; force "0" keeps
        // it dismissible.
        checkUpdateWith("9.9", "0");
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复若干问题"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected download path is built from the version: dealer/apk/dealer_<version>.apk
        // under external storage, here dealer_9.9.apk.
        final File apk = new File(Environment.getExternalStorageDirectory(), "dealer/apk/dealer_9.9.apk");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stored apkPath equal to this file marks the download as finished.
                return apk.getAbsolutePath().equals(prefs().getString(PrefKeys.apkPath));
            }
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's file provider authority, not a plain
        // file path.
        assertEquals("com.melvira.dealer.fileProvider", install.getData().getAuthority());
        // The exact file content shows that the whole body served by ShopServer was written to
        // disk.
        assertEquals("dealer 1.0\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aForcedReleaseCantBeDismissedAndNoNewerReleaseShowsNothing() throws Exception {
        checkUpdateWith("9.9", "1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With force "1", the dialog can't be cancelled, has no visible negative button, and the
        // forced flag is saved in prefs.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertEquals(UpdateBean.FORCE, prefs().getString(PrefKeys.forceUpdate));
        dialog.dismiss();

        // Dismissing and resetting means the lookup below can only see a dialog from the second
        // check.
        ShadowAlertDialog.reset();
        checkUpdateWith("1.0", "0");
        // A release of "1.0" is not treated as newer, so no dialog is created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signsInToImFromTheStoredInfoAndAgainWhenTheSignatureExpires() throws Exception {
        final ShopState.User user = Screens.logIn();
        prefs().putBoolean(PrefKeys.loginFirst1, false);
        // Both IM layers are logged out, so the screen's start has to sign in from the stored
        // imInfo.
        ImManager.getInstance().setLoggedIn(false);
        TIMManager.getInstance().logout(null);
        prefs().putString(PrefKeys.username, user.username);
        // The stored JSON holds the user's IM id and an old signature; sign-in must work from
        // these stored values.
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
        // An expired signature must make the app fetch fresh data from /im/loginData and sign in
        // again as the same user.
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
    public void aLoginWithTheMainScreenOpenSignsInToChatAndAMessageReachesTheStandIn() throws Exception {
        // Token and IM info are cleared so the home screen starts signed out of both the app and
        // IM.
        prefs().putString(PrefKeys.token, "");
        prefs().putString(PrefKeys.imInfo, "");
        ImManager.getInstance().setLoggedIn(false);
        TIMManager.getInstance().logout(null);
        home();
        assertFalse(ImManager.getInstance().isLoggedIn());

        // Logging in while the main screen is open must by itself lead to an IM sign-in.
        AccountTest.logIn("13800000000");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImManager.getInstance().isLoggedIn();
            }
        });
        assertEquals(ShopServer.shared().state().user("13800000000").imId, TIMManager.getInstance().getLoginUser());

        // the storefront's chat sends through the signed-in session
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class).putExtra("brand_id", "1");
        int pages = Screens.calls("/lists/brand");
        ActivityController<BrandActivity> brand = Robolectric.buildActivity(BrandActivity.class, shop).setup();
        started.add(brand);
        // Waiting for /lists/brand means the storefront has loaded before its customer-service
        // button is tapped.
        Screens.waitForCall("/lists/brand", pages + 1);
        brand.get().findViewById(R.id.brand_kefu_tv).performClick();
        // The chat screen is built from the intent the storefront started, so it opens that
        // brand's conversation.
        ActivityController<IMActivity> chat = Robolectric.buildActivity(IMActivity.class, shadowOf(brand.get()).getNextStartedActivity()).setup();
        started.add(chat);
        ((EditText) chat.get().findViewById(R.id.edit_text)).setText("周末能发货吗");
        chat.get().findViewById(R.id.emotion_send).performClick();
        Screens.settle();
        // The message must be stored under the "brand_1" conversation, with the typed text in its
        // first element.
        List<TIMMessage> sent = MessagesTest.stored("brand_1");
        assertEquals("周末能发货吗", ((TIMTextElem) sent.get(0).getElement(0)).getText());
    }

    @Test
    public void anOpenedPushNoticeHandsItsExtraToTheApp() {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("title", "订单已发货").putExtra("summary", "您的订单已发货").putExtra("ext", "{\"type\":\"order\"}");
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, notice).setup().get();
        boolean logged = false;
        // The notice's ext JSON must show up in a log line under the onSysNoticeOpened tag, and no
        // screen may be started for it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("onSysNoticeOpened")) {
            logged |= item.msg.contains("{\"type\":\"order\"}");
        }
        assertTrue(logged);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The home tab as it opens, its first page of the recommended feed in. */
    private MainActivity home() throws Exception {
        prefs().putBoolean(PrefKeys.loginFirst1, false);
        int feeds = Screens.calls("/lists/infinite");
        // The feed call count is read first, so the wait targets the first page this screen
        // requests.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(screen);
        Screens.waitForCall("/lists/infinite", feeds + 1);
        return screen.get();
    }

    private static RecyclerView.ViewHolder module(MainActivity main, int position) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_rv);
        // Scrolling then settling lays the position out so its holder exists. The tests use fixed
        // positions: 2 is the headline flipper, 3 a picture grid, 10 the row with the information
        // entry.
        list.scrollToPosition(position);
        Screens.settle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void scrollingTheHomeDownPagesTheRecommendedFeedAndBackToTopReturns() throws Exception {
        MainActivity main = home();
        // The headline count is taken before paging so it can be compared once the feed has grown.
        int headlines = ((ViewFlipper) module(main, 2).itemView.findViewById(R.id.vf)).getChildCount();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.home_rv);
        int items = list.getAdapter().getItemCount();
        final int feeds = Screens.calls("/lists/infinite");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls further down; the wait ends when scrolling has caused another
                // /lists/infinite call.
                list.scrollBy(0, 3000);
                return Screens.calls("/lists/infinite") > feeds;
            }
        });
        Screens.settle();
        // More adapter items than before means the next page was appended.
        assertTrue(list.getAdapter().getItemCount() > items);

        View backTop = main.findViewById(R.id.mall_back_top_iv);
        // After scrolling down, the back-to-top button shows, and tapping it must bring the first
        // visible position back to 0.
        assertEquals(View.VISIBLE, backTop.getVisibility());
        backTop.performClick();
        Screens.settle();
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // The headlines bound again after the feed's page keep their pages.
        assertEquals(headlines, ((ViewFlipper) module(main, 2).itemView.findViewById(R.id.vf)).getChildCount());
    }

    @Test
    public void aMessageArrivingShowsTheUnreadBadgeOnTheHome() throws Exception {
        final ShopState.User user = Screens.logIn();
        prefs().putString(PrefKeys.username, user.username);
        prefs().putString(PrefKeys.imInfo, "{\"id\":\"" + user.imId + "\",\"userSig\":\"sig\",\"apk\":\"" + user.imId + "\",\"img\":\"\"}");
        MainActivity main = home();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImManager.getInstance().isLoggedIn();
            }
        });
        TextView badge = (TextView) main.findViewById(R.id.tv_read_count);
        // A hidden badge counts as 0, so after one message the badge must read before + 1.
        String before = badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "0";

        // The sender's profile is registered, then a C2C text message from brand_4 is passed to
        // TIMManager as if it had been received.
        TIMFriendshipManager.getInstance().setUserProfile("brand_4", "光之屿客服", "");
        TIMMessage incoming = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText("您好，样品已寄出");
        incoming.addElement(elem);
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "brand_4", incoming);
        Screens.settle();

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), badge.getText().toString());
    }

    @Test
    public void aHomePictureOfASpecialOpensTheSpecialPageBuiltLikeTheHome() throws Exception {
        MainActivity main = home();
        // The left picture of module 3 must start SpecialActivity.
        module(main, 3).itemView.findViewById(R.id.grid12_left_picture).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), next.getComponent().getClassName());

        int views = Screens.calls("/index/setView");
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class, next).setup().get();
        // The special screen loads its modules through /index/setView; a known visible text shows
        // it built them.
        Screens.waitForCall("/index/setView", views + 1);
        List<String> texts = Screens.visibleTexts(special.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("专场好货"));
    }

    private static void waitForTheInformationTab(final MainActivity main) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tab counts as open once an InformationFragment among the fragment manager's
                // fragments is visible.
                for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                    if (tab instanceof InformationFragment && tab.isVisible()) return true;
                }
                return false;
            }
        });
    }

    @Test
    public void aHeadlineAndTheHomesInformationEntryOpenTheInformationTab() throws Exception {
        MainActivity main = home();
        ((ViewFlipper) module(main, 2).itemView.findViewById(R.id.vf)).getCurrentView().performClick();
        waitForTheInformationTab(main);

        main.findViewById(R.id.frag_home_ll).performClick();
        View entry = Screens.withText(module(main, 10).itemView, "资讯");
        ((View) entry.getParent()).performClick();
        waitForTheInformationTab(main);
        // Both entries switch tabs inside MainActivity; no new activity may be started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The home's picture module, the one ImageHolder among the modules. */
    private static View pictureModule(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_rv);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            // Each step measures and lays the list out at a fixed 1080x1920 so the holder at p
            // exists without waiting; null comes back if no module is an ImageHolder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder instanceof ImageHolder) return holder.itemView;
        }
        return null;
    }

    /** The home's picture module (state module 9) leads where the item says while the test runs. */
    private MainActivity homeWithPictureTo(String type, String url) throws Exception {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // Module 9, item 0 on the server leads to the given target only while home() loads;
            // the finally block sets it back to type special with target "1".
            state.setMallTarget(9, 0, type, url);
        }
        try {
            return home();
        } finally {
            synchronized (state) {
                state.setMallTarget(9, 0, "special", "1");
            }
        }
    }

    @Test
    public void aHomeUrlModuleOpensItsPageInTheWebView() throws Exception {
        // The url target points at a file that ShopServer itself serves, so the loaded URL can be
        // compared exactly.
        String page = ShopServer.shared().baseUrl() + "/files/img/750x1200/3498db/event.png";
        MainActivity main = homeWithPictureTo("url", page);
        pictureModule(main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // findWebView searches the view tree depth-first and returns the first WebView found, or
        // null.
        WebView view = findWebView(web.getWindow().getDecorView());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theGroupBuyEntryOpensTheGroupPageAndItsTabsSwitch() throws Exception {
        // The action type with target groups must make the picture open GroupActivity.
        MainActivity main = homeWithPictureTo("action", "groups");
        pictureModule(main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), next.getComponent().getClassName());

        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) group.findViewById(R.id.group_rv);
        // The first adapter is kept so the switch to the mine tab can be checked by the list
        // having a different adapter.
        RecyclerView.Adapter goods = list.getAdapter();
        group.findViewById(R.id.group_mine_ll).performClick();
        assertEquals(View.VISIBLE, group.findViewById(R.id.group_mine_view).getVisibility());
        // The references are compared: the mine tab must put in a new adapter, not refill the old
        // one.
        assertTrue(goods != list.getAdapter());
    }
}
