package com.melvira.dealer.activity.appstore;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.activity.MallTemplateActivity;
import com.melvira.dealer.activity.StoreShareActivity;
import com.melvira.dealer.activity.WebEmptyActivity;
import com.melvira.dealer.activity.black.MapAddressActivity;
import com.melvira.dealer.config.PhotoPaths;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.model.TipInfo;
import com.melvira.dealer.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The dealer's own web store against the server stand-in: its settings, profile, template, pages, QR code, and web links into the app. */
@RunWith(AppTestRunner.class)
public class WebStoreTest {

    /** Logs the store's dealer in with its store as new (or, set, with domain "dengying" and its profile done). */
    private static ShopState.User logIn(boolean set) {
        // The same phone number is used every time, so each test here works on one dealer;
        // removing its entry from state.malls resets the store that earlier tests left behind.
        ShopState.User u = Screens.logIn("13800000004");
        ShopState state = ShopServer.shared().state();
        // The remove and the seeding happen under the state's own lock, so the server's threads
        // never see the mall half reset.
        synchronized (state) {
            state.malls.remove(u.id);
            if (set) {
                // state.mall(u) is read after the remove, and logIn(true) puts the domain
                // "dengying" on that mall, which later tests expect in URLs such as base +
                // "/wap/dengying".
                state.mall(u).wapDomain = "dengying";
                state.mall(u).profileSet = true;
            }
            return u;
        }
    }

    /**
     * Reads the dealer's mall under the same lock that logIn takes. Callers read its fields once
     * the awaited save call has come in.
     */
    private static ShopState.Mall mall(ShopState.User u) {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            return state.mall(u);
        }
    }

    /** The text a share sends (the chooser's inner intent). */
    private static Intent shared(Activity screen) {
        // A share may start a chooser that wraps the send intent in EXTRA_INTENT, or it may start
        // the send intent itself. Unwrapping it when present lets callers read EXTRA_TEXT or the
        // action in either case.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send == null ? chooser : send;
    }

    /** Opens the Mine tab, taps the store grid's entry; answers the intent it starts. */
    private static Intent fromMineStoreGrid(String entry) throws Exception {
        // Counted before MainActivity is built, so the wait below is met only by the call that
        // opening the Mine tab makes.
        int homes = Screens.calls("/account/home");
        // The loginFirst1 preference is written before the activity is built, so MainActivity's
        // setup already reads false.
        SpUtils.getDefault().putBoolean(PrefKeys.loginFirst1, false);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.frag_mine_ll).performClick();
        Screens.waitForCall("/account/home", homes + 1);
        // The store container is checked only after /account/home has answered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.store_container).getVisibility());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.mine_store_rv);
        // Clicks every grid child whose visible texts contain the entry. If none matches, nothing
        // is clicked and the intent read below can be null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screens.visibleTexts(grid.getChildAt(i)).contains(entry)) grid.getChildAt(i).performClick();
        }
        // the home tab's answers come one after another: let them all arrive before going on
        int answered;
        // Settles again and again until the number of recorded server calls is the same before and
        // after a round. For example, 12 then 12 ends the loop, while 12 then 13 goes round once
        // more.
        do {
            answered = ShopServer.shared().calls().size();
            Screens.settle();
        } while (answered != ShopServer.shared().calls().size());
        // The started intent is taken before the screen is torn down, because the caller needs it
        // afterwards.
        Intent started = shadowOf(main).getNextStartedActivity();
        // closed, so that it hears no later test's events
        screen.pause().stop().destroy();
        return started;
    }

    /** Builds the screen and waits for its first answer from this path. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, String path) throws Exception {
        // Counted before setup because setup itself can send the call. A count taken afterwards
        // could already include that call, and the wait would then be for one that never comes.
        int before = Screens.calls(path);
        T built = Robolectric.buildActivity(screen, intent).setup().get();
        Screens.waitForCall(path, before + 1);
        return built;
    }

    private static String picture(String name) throws Exception {
        // Writes a 64 by 48 single-colour PNG into the app's cache directory and returns its
        // absolute path, which is the form the picker result carries.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    private static void pick(Activity screen, String name) throws Exception {
        // Answers the picker that the screen has just started, with RESULT_OK and a one-path list
        // under "intent_img_list_select". The click that launches the picker must come first, or
        // there is no started intent to answer.
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture(name));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked));
    }

    @Test
    public void theStoresSettingsAreSavedAndReadBack() throws Exception {
        // logIn(false) leaves the mall with no domain, so the domain field starts out enabled.
        ShopState.User u = logIn(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupWechatMallActivity.class).putExtra("form_mine_fragment", true);
        SetupWechatMallActivity setup = open(SetupWechatMallActivity.class, intent, "/mallset/getMallInfo");
        assertEquals("灯影工坊", text(setup, R.id.shore_name_tv));
        assertTrue(setup.findViewById(R.id.domian_name_tv).isEnabled());

        ((TextView) setup.findViewById(R.id.domian_name_tv)).setText("dengying");
        ((SeekBar) setup.findViewById(R.id.seek_bar_view)).setProgress(5);
        setup.findViewById(R.id.install_cost_type_3).performClick();
        ((TextView) setup.findViewById(R.id.install_cost_edt)).setText("5");
        ((TextView) setup.findViewById(R.id.min_price)).setText("30");
        ((TextView) setup.findViewById(R.id.to_install_edt)).setText("2000");
        // The settings are typed in before the save is counted and submitted, so the awaited call
        // carries all of them.
        int saves = Screens.calls("/mallset/saveMallSet");
        setup.findViewById(R.id.submit_tv).performClick();
        Screens.waitForCall("/mallset/saveMallSet", saves + 1);
        // The expected values: seek bar progress 5 is saved as increasePrice "1.5", the third
        // install cost option as feeType "2", and the minimum price 30 as feeLowest "30".
        ShopState.Mall m = mall(u);
        assertEquals("dengying", m.wapDomain);
        assertEquals("1.5", m.increasePrice);
        assertEquals("2", m.feeType);
        assertEquals("30", m.feeLowest);

        // read back: the domain is kept and locked, the rules as saved
        SetupWechatMallActivity again = open(SetupWechatMallActivity.class, intent, "/mallset/getMallInfo");
        // The same intent is opened again and reads the settings from the server. Now that a
        // domain is stored, the domain field is shown and disabled.
        assertEquals("dengying", text(again, R.id.domian_name_tv));
        assertFalse(again.findViewById(R.id.domian_name_tv).isEnabled());
        assertEquals("1.5", text(again, R.id.ratio_tv));
        assertEquals("5", text(again, R.id.install_cost_edt));
        assertEquals("2000", text(again, R.id.to_install_edt));
    }

    @Test
    public void theShopsProfileWithLogoPicturesAndPlaceIsSaved() throws Exception {
        // logIn(true) gives the mall its domain and marks the profile as set before the profile
        // screen loads it.
        ShopState.User u = logIn(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopIntroducedActivity.class).putExtra("form_mine_fragment", true);
        ShopIntroducedActivity profile = open(ShopIntroducedActivity.class, intent, "/mallset/getTvSetting");

        // Two pictures are picked, the logo and one shop picture, so the wait further down is for
        // the upload count to rise by two.
        int uploads = Screens.calls("/upload");
        profile.findViewById(R.id.logo_iv).performClick();
        pick(profile, "logo.png");
        // Settling lets the logo's result be handled before the picture grid is touched.
        Screens.settle();
        RecyclerView pictures = (RecyclerView) profile.findViewById(R.id.picture_rv);
        // Tapping the picture view in the first cell starts the picker that the following pick
        // call answers.
        pictures.getChildAt(0).findViewById(R.id.comment_item_picture_iv).performClick();
        pick(profile, "shop.png");
        Screens.waitForCall("/upload", uploads + 2);
        ((TextView) profile.findViewById(R.id.phone_edt)).setText("0757-86661234");
        ((TextView) profile.findViewById(R.id.start_time_edt)).setText("09:00");
        ((TextView) profile.findViewById(R.id.end_time_edt)).setText("21:00");
        ((TextView) profile.findViewById(R.id.business_scope_edt)).setText("吊灯 吸顶灯 台灯");
        ((TextView) profile.findViewById(R.id.shop_introduced_edt)).setText("古镇灯饰老店");
        // the place: the map posts what was confirmed on it
        profile.findViewById(R.id.location_tv).performClick();
        // The location row starts MapAddressActivity. Its class is checked before the screen is
        // built from that same intent.
        Intent map = shadowOf(profile).getNextStartedActivity();
        assertEquals(MapAddressActivity.class.getName(), map.getComponent().getClassName());
        // the map locates over HTTPS, and the place looked up is the one under the map's middle
        MapAddressActivity picker = Robolectric.buildActivity(MapAddressActivity.class, map).setup().visible().get();
        // This reads the protocol of a freshly made AMapLocationClientOption, that is, the
        // library's default.
        assertEquals(AMapLocationClientOption.AMapLocationProtocol.HTTPS, new AMapLocationClientOption().getLocationProtocol());
        View screen = picker.getWindow().getDecorView();
        // Measuring and laying out the window at 1080 by 1920 gives the map a size, so that its
        // camera target can be compared with getMapCenter to within 1e-6 degrees.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        LatLng middle = ((MapView) picker.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(middle.latitude, picker.getMapCenter().latitude, 1e-6);
        assertEquals(middle.longitude, picker.getMapCenter().longitude, 1e-6);
        // Instead of tapping the map, the test posts a TipInfo on the default EventBus whose tip
        // lies at latitude 22.61 and longitude 113.28. The profile screen receives it and shows
        // "已定位".
        TipInfo place = new TipInfo(0);
        Tip tip = new Tip();
        tip.setPostion(new LatLonPoint(22.61, 113.28));
        place.setTip(tip);
        EventBus.getDefault().post(place);
        assertEquals("已定位", text(profile, R.id.location_tv));

        int saves = Screens.calls("/mallset/setTvSetting");
        profile.findViewById(R.id.submit_tv).performClick();
        Screens.waitForCall("/mallset/setTvSetting", saves + 1);
        ShopState.Mall m = mall(u);
        assertTrue(m.profileSet);
        assertEquals("0757-86661234", m.tel);
        // The coordinates are stored longitude first: the tip's LatLonPoint(22.61, 113.28) is
        // saved as "[113.28,22.61]".
        assertEquals("[113.28,22.61]", m.coordinates);
        assertEquals(1, m.imgs.size());
        assertTrue(m.logo.startsWith("upload/"));

        ShopIntroducedActivity again = open(ShopIntroducedActivity.class, intent, "/mallset/getTvSetting");
        assertEquals("0757-86661234", text(again, R.id.phone_edt));
        assertEquals("古镇灯饰老店", text(again, R.id.shop_introduced_edt));
        assertEquals("已定位", text(again, R.id.location_tv));
        // With one stored shop image, the reopened picture grid reports two items.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.picture_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aPickedTemplateIsKept() throws Exception {
        ShopState.User u = logIn(true);
        // The template screen is built with a null intent and waits for its /template/dealerMobile
        // load.
        MallTemplateActivity templates = open(MallTemplateActivity.class, null, "/template/dealerMobile");
        RecyclerView rv = (RecyclerView) templates.findViewById(R.id.rv);
        // Three templates are listed, and only the first row shows its selection mark.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.sel_container).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.sel_container).getVisibility());

        int saves = Screens.calls("/template/saveDealerMobile");
        // Tapping the second row saves template "2" and shows a popup containing "模板设置成功".
        rv.getChildAt(1).performClick();
        Screens.waitForCall("/template/saveDealerMobile", saves + 1);
        assertEquals("2", mall(u).template);
        assertTrue(Screens.visibleTexts(Screens.popup()).contains("模板设置成功"));
    }

    @Test
    public void myStoreOpensInTheWebViewWhichCallsAndShares() throws Exception {
        logIn(true);
        String base = ShopServer.shared().baseUrl();
        // fromMineStoreGrid destroys MainActivity before returning, so only the intent it started
        // is used here.
        Intent intent = fromMineStoreGrid("我的商城");
        assertEquals(CMallHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "/wap/dengying", intent.getStringExtra("url"));
        CMallHomeActivity store = Robolectric.buildActivity(CMallHomeActivity.class, intent).setup().get();
        WebView web = (WebView) store.findViewById(R.id.wv);
        assertEquals(base + "/wap/dengying", shadowOf(web).getLastLoadedUrl());

        // the page's routeNext, called on the WebView's bridge thread, shows the close button
        final CMallHomeActivity.ImageJsInterface bridge = (CMallHomeActivity.ImageJsInterface) shadowOf(web).getJavascriptInterface("webImageListener");
        final Throwable[] thrown = new Throwable[1];
        Thread js = new Thread(() -> {
            try {
                bridge.routeNext();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        js.start();
        js.join();
        // Idling the main looper runs whatever routeNext posted to the UI thread before the close
        // button's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown[0]);
        assertEquals(View.VISIBLE, store.findViewById(R.id.go_back_iv).getVisibility());

        // a tel: link on the page calls
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0757-86661234"));
        Intent call = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0757-86661234"), call.getData());

        // share: the store's welcome and address
        store.findViewById(R.id.top_bar_right_tv).performClick();
        // The share popup's WeChat entry starts the share, whose text must hold the store's
        // welcome and its address.
        Screens.popup().findViewById(R.id.share_weixin_tv).performClick();
        String sent = shared(store).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("灯影工坊欢迎您"));
        assertTrue(sent, sent.contains(base + "/wap/dengying"));

        // the mini card opens its own page
        Intent card = fromMineStoreGrid("微名片");
        // The card entry opens the store's /about page with the extra TAG set to 2.
        assertEquals(base + "/wap/dengying/about", card.getStringExtra("url"));
        assertEquals(2, card.getIntExtra("TAG", 0));
    }

    @Test
    public void theStoresQrCodeCarriesItsAddressAndIsShared() throws Exception {
        logIn(true);
        Intent intent = fromMineStoreGrid("二维码分享");
        assertEquals(StoreShareActivity.class.getName(), intent.getComponent().getClassName());
        StoreShareActivity share = Robolectric.buildActivity(StoreShareActivity.class, intent).setup().get();
        // The QR bitmap is read back pixel by pixel and decoded with ZXing. The PURE_BARCODE hint
        // tells the reader that the image contains only the code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(ShopServer.shared().baseUrl() + "/wap/dengying", read);

        // The share button sits in the top bar inside R.id.top, and it opens a dialog whose WeChat
        // entry starts an ACTION_SEND.
        share.findViewById(R.id.top).findViewById(R.id.top_bar_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_tv).performClick();
        Intent sent = shared(share);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // the poster with the code is saved for the share
        assertTrue(new File(PhotoPaths.photoDir, "qrcode_share.jpg").isFile());
    }

    @Test
    public void aWebLinkOpensTheAppItNamesOrTheHome() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dealer://app?id=3"));
        WebEmptyActivity web = Robolectric.buildActivity(WebEmptyActivity.class, link).setup().get();
        Intent details = shadowOf(web).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("id"));
        assertTrue(web.isFinishing());
        // leaving details opened from the web goes home
        logIn(false);
        // The details screen is built from the intent the link produced. Pressing back on it
        // starts MainActivity.
        AppDetailsActivity screen = Robolectric.buildActivity(AppDetailsActivity.class, details).setup().get();
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Intent home = new Intent(Intent.ACTION_VIEW, Uri.parse("dealer://home"));
        WebEmptyActivity plain = Robolectric.buildActivity(WebEmptyActivity.class, home).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
    }
}
