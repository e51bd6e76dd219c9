package com.melvira.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.SpUtils;
import com.zenvidex.imlib.ImManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.CheckoutEndpoints;
import stubserver.ShopServer;
import stubserver.ShopState;

/** Test helpers: wait for the stand-in's answers on the main looper, read what a screen shows. */
public final class Screens {

    private static int nextMallOrder = 1;

    private Screens() {
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads), at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (condition.call()) {
                    return;
                }
            } catch (NullPointerException notYetShown) {
                // a view or row the condition reads isn't there yet
                if (System.currentTimeMillis() > end) {
                    throw notYetShown;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the app's calls in flight are answered and their answers handed to the screens.
     * AppTestRunner runs it after every test: an answer handed on in the next test would close a
     * dialog of this one there, and the dialog's pending layout pass would take away a barrier of
     * the next test's main queue (Robolectric numbers them anew for each test).
     */
    public static void finishCalls() throws Exception {
        Field client = HttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        final Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /** The text of the TextView with this id in the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the list's row at this adapter position. */
    public static String text(RecyclerView list, int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /** The text of the screen's TextView with this id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A picture of one colour, as a PNG file of this name in the app's cache folder (where a gallery or camera would hand it over). */
    public static File picture(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Logs the seed dealer (13800000000) in with a new session of the stand-in's. */
    public static ShopState.User logIn() {
        return logIn("13800000000");
    }

    /** Logs the account with this mobile in with a new session of the stand-in's, as the login stores its token. */
    public static ShopState.User logIn(String mobile) {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            ShopState.User u = state.user(mobile);
            SpUtils.getDefault().putString(PrefKeys.token, state.openSession(u));
            return u;
        }
    }

    /** Opens the screen that the one shown started last, after checking it is of this type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The content of the popup window shown last, after checking it shows. */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Stores the user's im_info as the login does and signs in to the IM stand-in with it; waits until signed in. */
    public static void imLogIn(ShopState.User user) throws Exception {
        String imInfo = "{\"id\":\"" + user.imId + "\",\"userSig\":\"sig" + user.imId + "\",\"apk\":\"" + user.imId + "\",\"img\":\"\"}";
        SpUtils.getDefault().putString(PrefKeys.imInfo, imInfo);
        ImManager.getInstance().setUserInfo(user.username, SpUtils.getDefault().getString(PrefKeys.token), imInfo);
        ImManager.getInstance().login(user.imId, "sig" + user.imId);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImManager.getInstance().isLoggedIn();
            }
        });
    }

    /** A new order of the user's in this state, to the seed dealer's address: num pieces of the sku at its price; answers its number. */
    public static String newOrder(String mobile, String status, String skuId, int num) {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            ShopState.User u = state.user(mobile);
            ShopState.Goods g = state.goodsOfSku(skuId);
            ShopState.Order o = new ShopState.Order();
            o.bid = g.bid;
            o.state = status;
            o.address.consignee = "王明";
            o.address.mobile = "13800000000";
            o.address.region = "广东省中山市古镇镇 灯饰大道88号";
            o.goods.add(CheckoutEndpoints.orderLine(g, state.sku(skuId), num));
            return state.addOrder(u, o).sn;
        }
    }

    /** A new order in the seed dealer's mall (seller 1) in this state, bought by the member: num pieces of the sku at its price. */
    public static ShopState.MallOrder newMallOrder(String memberId, String status, String freight, String skuId, int num) {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            ShopState.MallOrder o = new ShopState.MallOrder();
            o.sn = "M" + System.currentTimeMillis() + (nextMallOrder++);
            o.sellerId = "1";
            o.memberId = memberId;
            o.state = status;
            o.freight = freight;
            ShopState.OrderLine l = CheckoutEndpoints.orderLine(state.goodsOfSku(skuId), state.sku(skuId), num);
            l.id = o.sn + "-1";
            o.goods.add(l);
            o.created = System.currentTimeMillis() / 1000;
            state.mallOrders.add(0, o);
            return o;
        }
    }

    /** How many calls of this path the server stand-in has answered. */
    public static int calls(String path) {
        int n = 0;
        for (ShopServer.Call c : ShopServer.shared().calls()) {
            if (c.path.equals(path)) n++;
        }
        return n;
    }

    /** Waits until the server stand-in has answered this path count times, then lets the answer be delivered. */
    public static void waitForCall(final String path, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls(path) >= count;
            }
        });
        settle();
    }

    /** Runs the main looper for a second of real time, so that an answer on its way is delivered. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The first TextView under the view (or the view itself) that shows this text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the TextViews (buttons, edits included) that are shown under the view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
