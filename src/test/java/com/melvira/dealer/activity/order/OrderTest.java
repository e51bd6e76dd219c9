/*
 * Drives the buyer's order screens under Robolectric against the shared ShopServer state: a status
 * tab, the details, cancelling, confirming receipt, packages, a review, buying again, answering a
 * delay, and chatting with and calling the shop. Most tests log in with Screens.logIn and make a
 * fresh order with Screens.newOrder, so each starts from an order in a known state. They then tap
 * views and poll with Screens.waitFor until both the server's order state and the screen show the
 * result. The shared ShopState is read and changed inside blocks synchronized on the state object.
 */
package com.melvira.dealer.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.CommentActivity;
import com.melvira.dealer.activity.CommentDetailsActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.zenvidex.imlib.ui.activity.IMActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** My orders against the server stand-in: a status tab, the details, cancelling, confirming receipt, logistics, a review. */
@RunWith(AppTestRunner.class)
public class OrderTest {

    /**
     * Every helper and test reaches the one shared ShopServer state through this, so orders seeded
     * here are the ones the screens then load.
     */
    private static ShopState state() {
        return ShopServer.shared().state();
    }

    /**
     * Looks up the order by number under the user with this phone number, which is the same
     * account the tests pass to Screens.newOrder, and returns its status code. The order field is
     * read while the state's lock is held.
     */
    private static String stateOf(String sn) {
        ShopState state = state();
        synchronized (state) {
            return state.order(state.user("13800000000"), sn).state;
        }
    }

    /**
     * The buyer's details take the order number in the "id" extra. The store-side details in
     * OrderManagerTest use "order_sn" instead.
     */
    private static OrderDetailsActivity details(String sn) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("id", sn);
        return showDetails(intent);
    }

    private static OrderDetailsActivity showDetails(Intent intent) throws Exception {
        // The screen is only handed back once the content is visible and the status text is
        // non-empty, so callers can read button titles and the status right away.
        final OrderDetailsActivity screen = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.content).getVisibility() == View.VISIBLE
                        && ((TextView) screen.findViewById(R.id.order_status_tv)).getText().length() > 0;
            }
        });
        return screen;
    }

    /**
     * Always takes the latest popup the application showed. It asserts that the popup is open and
     * lists the message, then taps its confirm view, so a stale popup from an earlier step fails
     * the message check.
     */
    private static void confirmPopup(String message) throws InterruptedException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(Screens.visibleTexts(popup.getContentView()).toString(),
                Screens.visibleTexts(popup.getContentView()).contains(message));
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
    }

    /** Confirms the receipt popup and waits until the server and the details show the order to review. */
    private static void receiptConfirmed(final OrderDetailsActivity details, String sn) throws Exception {
        // The server state is awaited first (900 after receipt) and the details' status text
        // second. Callers can then read both the server and the screen as updated.
        confirmPopup("是否已收到货?");
        waitForState(sn, "900");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.order_status_tv)).getText().toString().equals("待评价");
            }
        });
    }

    /**
     * Polls stateOf until the order's status code equals the expected one. Each poll takes the
     * state lock anew.
     */
    private static void waitForState(final String sn, final String status) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stateOf(sn).equals(status);
            }
        });
    }

    /** Opens my orders on the tab a "mine" shortcut names; answers the tab's list once it is filled. */
    public static RecyclerView openTab(int shortcut, int page) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("res_id", shortcut);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp);
        assertEquals(page, pager.getCurrentItem());
        // The fragment is taken from the pager adapter by index. The wait then needs its view to
        // exist and its list to hold at least one row, so an empty tab never satisfies it.
        final OrderFragment tab = (OrderFragment) ((OrderPagerAdapter) pager.getAdapter()).getItem(page);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getView() != null
                        && ((RecyclerView) tab.getView().findViewById(R.id.order_rv)).getAdapter().getItemCount() > 0;
            }
        });
        Screens.settle();
        return (RecyclerView) tab.getView().findViewById(R.id.order_rv);
    }

    /**
     * Sends only an ACTION_UP at x 10000, which lies beyond the bar's width. The review test below
     * expects a score of 5 from it. The event comes from MotionEvent's pool and is recycled after
     * use.
     */
    private static void tapStars(View stars) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000f, 1f, 0);
        stars.onTouchEvent(up);
        up.recycle();
    }

    @Test
    public void theToShipTabListsTheDealersOrdersToShip() throws Exception {
        ShopState.User u = Screens.logIn();
        // Counts the user's orders the tab should list: state 2, or any state starting with 30
        // except 303. Example: 2, 300 and 301 count, while 1 and 303 do not.
        int expected = 0;
        synchronized (state()) {
            for (ShopState.Order o : state().orders(u)) {
                if (o.state.equals("2") || o.state.startsWith("30") && !o.state.equals("303")) expected++;
            }
        }
        RecyclerView list = openTab(R.id.mine_wait_deliver_rl, 2);

        OrderAdapter adapter = (OrderAdapter) list.getAdapter();
        // The row count must match the server-side count exactly, so no order of another state may
        // slip into this tab.
        assertEquals(expected, adapter.getItemCount());
        List<String> texts = Screens.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("星耀灯饰"));
        assertTrue(texts.toString(), texts.contains("北欧极简环形LED吊灯"));
        assertTrue(texts.toString(), texts.contains("1166.00")); // 2 x 568.00 + 30.00 freight
        assertTrue(texts.toString(), texts.contains("待发货"));
        assertTrue(texts.toString(), texts.contains("再次购买"));
        assertFalse(texts.toString(), texts.contains("待付款"));
    }

    @Test
    public void theDetailsScreenShowsTheOrder() throws Exception {
        Screens.logIn();
        OrderDetailsActivity screen = details("20251120161504");

        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("待收货"));
        assertTrue(texts.toString(), texts.contains("王明"));
        assertTrue(texts.toString(), texts.contains("明辉照明"));
        assertTrue(texts.toString(), texts.contains("现代魔豆分子吊灯"));
        assertTrue(texts.toString(), texts.contains("北欧钓鱼落地灯"));
        assertTrue(texts.toString(), texts.contains("20251120161504"));
        assertTrue(texts.toString(), texts.contains("¥ 1126.00"));
        // 1126.00 less the 100.00 shown as a deduction gives the 1026.00 asserted next.
        assertTrue(texts.toString(), texts.contains("- ¥ 100.00"));
        assertTrue(texts.toString(), texts.contains("¥ 1026.00"));
        assertTrue(texts.toString(), texts.contains("确认收货"));
    }

    @Test
    public void theLogisticsScreenShowsEachPackage() throws Exception {
        Screens.logIn();
        OrderDetailsActivity details = details("20251120161504");
        // On this order the second button tracks the packages. The next-started intent is read
        // from the details' own shadow.
        TextView track = (TextView) details.findViewById(R.id.order_btn2);
        assertEquals("查看物流", track.getText().toString());
        track.performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());

        // The logistics screen is built from the very intent the details started, so it gets the
        // same extras.
        final LogisticsActivity screen = Robolectric.buildActivity(LogisticsActivity.class, next).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "德邦物流".equals(((TextView) screen.findViewById(R.id.company_name_tv)).getText().toString());
            }
        });
        Screens.settle();
        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("DPK202511210001"));
        assertTrue(texts.toString(), texts.contains("【中山市】快件已到达古镇营业部"));
        assertTrue(texts.toString(), texts.contains("包裹2"));
        // the second package
        RecyclerView packages = (RecyclerView) screen.findViewById(R.id.package_rv);
        // Tapping the second package row must switch the header to that package's company and
        // number without a new screen.
        packages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv).performClick();
        Screens.settle();
        assertEquals("顺丰速运", ((TextView) screen.findViewById(R.id.company_name_tv)).getText().toString());
        assertEquals("SF1402511210002", ((TextView) screen.findViewById(R.id.number_tv)).getText().toString());
    }

    @Test
    public void cancellingAnOrderToPayCancelsItOnTheServerAndTakesItOffTheTab() throws Exception {
        Screens.logIn();
        // A fresh order in state 1 with one of sku 10501, so the to-pay tab holds at least this
        // row.
        String sn = Screens.newOrder("13800000000", "1", "10501", 1);
        RecyclerView list = openTab(R.id.mine_wait_pay_rl, 1);
        final OrderAdapter adapter = (OrderAdapter) list.getAdapter();
        // Scans for the new order's row rather than assuming its position, then asserts that it is
        // first.
        int row = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getOrderSnAt(i).equals(sn)) row = i;
        }
        assertEquals(0, row); // newest first
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The row's click is read from the application's shadow, not from an activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());

        OrderDetailsActivity details = showDetails(next);
        TextView cancel = (TextView) details.findViewById(R.id.order_btn2);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        confirmPopup("是否取消订单");
        // Cancelling moves the order to state 6 on the server before the details' status text is
        // checked.
        waitForState(sn, "6");
        final TextView status = (TextView) details.findViewById(R.id.order_status_tv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.getText().toString().equals("已取消");
            }
        });
        // the tab reloads without it
        final String gone = sn;
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getOrderSnAt(i).equals(gone)) return false;
                }
                return true;
            }
        });
    }

    @Test
    public void confirmingReceiptMovesTheOrderToReviewAndOpensTheReview() throws Exception {
        Screens.logIn();
        // An order in state 303 with two of sku 11802 shows the receipt button first.
        String sn = Screens.newOrder("13800000000", "303", "11802", 2);
        final OrderDetailsActivity details = details(sn);
        TextView receive = (TextView) details.findViewById(R.id.order_btn1);
        assertEquals("确认收货", receive.getText().toString());
        receive.performClick();
        receiptConfirmed(details, sn);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("order_sn"));
        // The same button view now carries the review title, so the title is checked on the view
        // fetched before the click.
        assertEquals("评价晒单", receive.getText().toString());
    }

    /** The review screen of the order, once its goods row shows. */
    private static CommentActivity review(String sn) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("order_sn", sn);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.comment_commodity_ll);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one goods row is expected, since each order reviewed here is made with a
                // single sku.
                return rows.getChildCount() == 1;
            }
        });
        return screen;
    }

    @Test
    public void aReviewPictureAddedAfterTheSessionEndedAsksForTheLoginAgain() throws Exception {
        Screens.logIn();
        String sn = Screens.newOrder("13800000000", "900", "10802", 1);
        final CommentActivity screen = review(sn);
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.comment_commodity_ll);
        // The session token stored by the login is expired on the server after the screen has
        // loaded. Only the upload that follows runs with the dead token.
        synchronized (state()) {
            state().expireSession(SpUtils.getDefault().getString(PrefKeys.token));
        }
        // The picture list is measured and laid out by hand, so it has a first child whose picture
        // view can be tapped.
        RecyclerView pictures = (RecyclerView) rows.getChildAt(0).findViewById(R.id.picture_rv);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1080, 400);
        pictures.getChildAt(0).findViewById(R.id.comment_item_picture_iv).performClick();
        // The picker was started for a result. Its intent is answered with one generated 64 by 48
        // picture path under the "intent_img_list_select" extra.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(Screens.picture("review.png", 64, 48, Color.GRAY).getAbsolutePath());
        int uploads = Screens.calls("/upload");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked));
        Screens.waitForCall("/upload", uploads + 1);
        // The failed upload must lead to the login screen as the next activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReviewJoinsTheGoodsCommentsAndFinishesTheOrder() throws Exception {
        Screens.logIn();
        String sn = Screens.newOrder("13800000000", "900", "10802", 1);
        final CommentActivity screen = review(sn);
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.comment_commodity_ll);
        View row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.comment_content_edt)).setText("亮度均匀，遥控调光很方便");
        // The row's rating and the three shop ratings are all set. Each gets the far-right tap,
        // which the server then stores as score 5.
        tapStars(row.findViewById(R.id.ratingbar));
        tapStars(screen.findViewById(R.id.xingjiabi_ratingbar));
        tapStars(screen.findViewById(R.id.service_ratingbar));
        tapStars(screen.findViewById(R.id.deliver_speed_ratingbar));
        screen.findViewById(R.id.top_bar_right_tv).performClick();
        // Submitting the review moves the order from state 900 to 901.
        waitForState(sn, "901");

        synchronized (state()) {
            // The first comment of goods 108 is taken as the newest. It must carry this review's
            // text, sku and score.
            ShopState.GoodsComment newest = state().commentsOf("108").get(0);
            assertEquals("亮度均匀，遥控调光很方便", newest.content);
            assertEquals("10802", newest.skuId);
            assertEquals(5, newest.score);
            assertEquals("明辉灯饰旗舰店", newest.name);
        }
        // the answer reaches the screen after the server's state changed
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        // my review, from the finished order's details
        OrderDetailsActivity details = details(sn);
        TextView mine = (TextView) details.findViewById(R.id.order_btn1);
        assertEquals("查看评价", mine.getText().toString());
        mine.performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), next.getComponent().getClassName());
        final CommentDetailsActivity review = Robolectric.buildActivity(CommentDetailsActivity.class, next).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(review.getWindow().getDecorView()).contains("亮度均匀，遥控调光很方便");
            }
        });
    }
    @Test
    public void buyingAgainPutsTheLinesBackInTheCartAndTheNumberCopies() throws Exception {
        ShopState.User u = Screens.logIn();
        // An order in state 2 with two of sku 10501. The cart is emptied first, so the check below
        // counts only what buying again adds.
        String sn = Screens.newOrder("13800000000", "2", "10501", 2);
        synchronized (state()) {
            state().cart(u).clear();
        }
        OrderDetailsActivity screen = details(sn);
        RecyclerView log = (RecyclerView) screen.findViewById(R.id.order_log_rv);
        // The copy view in the first log row puts the order number on the clipboard.
        log.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_number_copy_tv).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sn, clip.getPrimaryClip().getItemAt(0).getText().toString());

        TextView again = (TextView) screen.findViewById(R.id.order_btn1);
        assertEquals("再次购买", again.getText().toString());
        int adds = Screens.calls("/cart/add");
        again.performClick();
        Screens.waitForCall("/cart/add", adds + 1);
        synchronized (state()) {
            // One cart line for sku 10501 although the order held two, so the check is on lines,
            // not quantity.
            assertEquals(1, state().cart(u).size());
            assertEquals("10501", state().cart(u).get(0).sku);
        }
    }

    @Test
    public void refusingTheShopsDelayAnswersItOnTheServer() throws Exception {
        ShopState.User u = Screens.logIn();
        String sn = Screens.newOrder("13800000000", "2", "10501", 1);
        synchronized (state()) {
            // The delay is attached to the order directly in the state. Its days value of 5 is
            // what the popup text must show.
            ShopState.Delay d = new ShopState.Delay();
            d.id = "9" + sn;
            d.days = 5;
            state().order(u, sn).delay = d;
        }
        OrderDetailsActivity screen = details(sn);
        TextView delay = (TextView) screen.findViewById(R.id.order_btn2);
        assertEquals("延迟发货", delay.getText().toString());
        delay.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.visibleTexts(popup.getContentView()).contains("确认延迟发货5天"));
        int answers = Screens.calls("/orders/agreeDelay");
        // The cancel view is the refusal. It still calls agreeDelay, and the server records audit
        // 2, where OrderManagerTest's confirm records 1.
        popup.getContentView().findViewById(R.id.tip_cancel_tv).performClick();
        Screens.waitForCall("/orders/agreeDelay", answers + 1);
        synchronized (state()) {
            assertEquals("2", state().order(u, sn).delay.audit);
        }
    }

    @Test
    public void theShopIsChattedWithAndCalledFromTheOrderDetails() throws Exception {
        ShopState.User u = Screens.logIn();
        // The IM account is stored as JSON with the user's IM id, so the chat view can open the IM
        // screen.
        SpUtils.getDefault().putString(PrefKeys.imInfo, "{\"id\":\"" + u.imId + "\",\"userSig\":\"sig\",\"apk\":\"" + u.imId + "\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        String sn = Screens.newOrder("13800000000", "2", "10101", 1);
        OrderDetailsActivity screen = details(sn);

        screen.findViewById(R.id.service_ll).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the shop's uqid of brand_1.
        assertEquals("brand_1", chat.getStringExtra("uqid"));

        screen.findViewById(R.id.call_phone_ll).performClick();
        // The call view asks through a popup first. Only its confirm starts the ACTION_CALL intent
        // checked next.
        confirmPopup("拨打0755-2888 0101");
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0755-2888 0101"), call.getData());
    }

    @Test
    public void theShopIsCalledAfterTheReceiptIsConfirmed() throws Exception {
        Screens.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        // An order in state 303 so that receipt can be confirmed first. The call is then placed
        // from the details after the review screen was started.
        String sn = Screens.newOrder("13800000000", "303", "10101", 1);
        final OrderDetailsActivity details = details(sn);
        details.findViewById(R.id.order_btn1).performClick();
        receiptConfirmed(details, sn);
        assertEquals(CommentActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        details.findViewById(R.id.call_phone_ll).performClick();
        confirmPopup("拨打0755-2888 0101");
        assertEquals(Intent.ACTION_CALL, shadowOf(details).getNextStartedActivity().getAction());
    }
}
