/*
 * Robolectric tests drive the purchase-request screens against a shared stub shop server. Each
 * test clicks views as a user would, then checks both what the screens show and what the server
 * state recorded. Helpers log in, seed a request with two offers, and lay out recycler views so
 * that rows exist to inspect. Reads and writes of the shared state are wrapped in blocks
 * synchronized on the state object. Waits go through Screens.waitFor or Screens.waitForCall, with
 * call counts snapshotted before an action so that only the next call satisfies the wait.
 */
package com.melvira.dealer.activity.qiugou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.CashierDeskActivity;
import com.melvira.dealer.activity.im.MessagesTest;
import com.melvira.dealer.view.QiugougEditView;
import com.tencent.imsdk.TIMTextElem;
import com.zenvidex.imlib.ui.activity.IMActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The purchase-request list, publishing a request from its form, its details, its offers and the accepted offer's order. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiugouTest {

    /** The texts shown by the list's rows. */
    private static List<String> shownRows(final QiugouActivity list, final int rows) throws Exception {
        // Polls until the adapter exists, holds at least `rows` items and has one attached child;
        // `rows` is a minimum, so requests left by other data still pass.
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.buy_rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows && rv.getChildCount() > 0;
            }
        });
        Screens.settle();
        // the user scrolls down through every row
        List<String> shown = new ArrayList<>();
        // A RecyclerView attaches only the children near its visible window, so each position is
        // scrolled to in turn. Children are collected at every step, so texts repeat in the
        // result, and callers use it only with contains checks, never with counts.
        for (int row = 0; row < rv.getAdapter().getItemCount(); row++) {
            rv.scrollToPosition(row);
            Screens.settle();
            for (int i = 0; i < rv.getChildCount(); i++) shown.addAll(Screens.visibleTexts(rv.getChildAt(i)));
        }
        return shown;
    }

    /**
     * Depth-first search in child order that returns the first NumberPicker found, or null if the
     * tree has none; the deadline step takes this first wheel to be the year.
     */
    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Writes a 64x48 single-colour image through Screens.picture and returns its absolute path,
     * the form of path the photo-picker result carries.
     */
    private static String galleryPicture() throws Exception {
        return Screens.picture("qiugou.png", 64, 48, Color.rgb(40, 120, 200)).getAbsolutePath();
    }

    @Test
    public void theListShowsTheOpenRequests() throws Exception {
        Screens.logIn();
        // setup() takes the activity through create, start and resume, so the list issues its
        // first load before rows are read.
        QiugouActivity list = Robolectric.buildActivity(QiugouActivity.class).setup().get();
        List<String> shown = shownRows(list, 2);
        // The whole collected text list is the failure message, so a failed check shows what was
        // actually on screen.
        assertTrue(shown.toString(), shown.contains("求购水晶吊灯配件"));
        assertTrue(shown.toString(), shown.contains("求购现代简约吊灯"));
        assertTrue(shown.toString(), shown.contains("35元"));
    }

    @Test
    public void aPublishedRequestIsStoredAndShownInMyRequests() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.User user = Screens.logIn();
        // With "is_me" set to true, this is the list the test treats as the user's own requests.
        Intent mine = new Intent(RuntimeEnvironment.application, QiugouActivity.class).putExtra("is_me", true);
        QiugouActivity list = Robolectric.buildActivity(QiugouActivity.class, mine).setup().get();
        // Waiting for the first load fixes the call count, so the later reload can be recognised.
        Screens.waitForCall("/qiugou", 1);

        // 发布求购 opens the form
        list.findViewById(R.id.top_bar_view).findViewById(R.id.top_bar_right_tv).performClick();
        // Robolectric records the started intent instead of launching it, so the form is built by
        // hand from that recorded intent.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ReleaseQiugouActivity.class.getName(), started.getComponent().getClassName());
        ReleaseQiugouActivity form = Robolectric.buildActivity(ReleaseQiugouActivity.class, started).setup().get();
        // The category picker needs the common categories, so the form must have fetched them
        // before the picker is opened.
        Screens.waitForCall("/category/common", 1);

        ((QiugougEditView) form.findViewById(R.id.buy_name_edt)).setText("求购LED磁吸轨道灯");
        // the category picker: the first category and its first child
        form.findViewById(R.id.type_rl).performClick();
        // Confirming the dialog without moving its wheels selects the first category and its first
        // child, stored later as cat1 "1" and cat2 "11".
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("吊灯-水晶吊灯", ((TextView) form.findViewById(R.id.type_tv)).getText().toString());
        ((QiugougEditView) form.findViewById(R.id.buy_count_edt)).setText("30");
        ((QiugougEditView) form.findViewById(R.id.buy_price_edt)).setText("88");
        // the deadline: next year
        form.findViewById(R.id.buy_time_ll).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = firstWheel(picker);
        // Adding one to the year wheel pushes the deadline into next year; the text shown
        // afterwards is compared with the stored close date.
        year.setValue(year.getValue() + 1);
        Screens.withText(picker, "确定").performClick();
        String deadline = ((TextView) form.findViewById(R.id.buy_time_tv)).getText().toString();
        ((EditText) form.findViewById(R.id.buy_details_edt)).setText("24V 黑色 1米灯条");

        form.findViewById(R.id.buy_first_picture_upload_iv).performClick();
        // The upload image starts a picker for result. The test answers it with RESULT_OK and one
        // path under "intent_img_list_select", as a gallery pick would.
        ShadowActivity.IntentForResult photoPicker = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(galleryPicture());
        // Snapshotting the upload count makes the wait below end on exactly one new upload.
        int uploads = Screens.calls("/upload");
        shadowOf(form).receiveResult(photoPicker.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_img_list_select", picked));
        Screens.waitForCall("/upload", uploads + 1);

        // Snapshotting the list-load count lets the reload triggered by publishing be detected as
        // lists + 1.
        int lists = Screens.calls("/qiugou");
        form.findViewById(R.id.qiugou_release_btn).performClick();
        Screens.waitForCall("/qiugou/add", 1);

        ShopState.Qiugou q;
        synchronized (state) {
            // The newest request is the last one in state.qiugous; it is read under the state
            // lock.
            q = state.qiugous.get(state.qiugous.size() - 1);
        }
        assertEquals(user.id, q.userId);
        assertEquals("求购LED磁吸轨道灯", q.title);
        assertEquals("30", q.num);
        assertEquals("88", q.price);
        assertEquals("1", q.cat1);
        assertEquals("11", q.cat2);
        assertEquals("24V 黑色 1米灯条", q.desc);
        // closeDate is in seconds, so it is multiplied by 1000 to milliseconds and formatted as
        // yyyy-MM-dd in the default zone, which must equal the date text the form showed.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(q.closeDate * 1000)), deadline);
        assertEquals(1, q.imgs.size());
        // The stored image key must be one the upload endpoint recorded, which ties the request to
        // the picture uploaded above.
        assertTrue(state.uploads.containsKey(q.imgs.get(0)));

        // my requests reload and show it
        Screens.waitForCall("/qiugou", lists + 1);
        List<String> shown = shownRows(list, 1);
        assertTrue(shown.toString(), shown.contains("求购LED磁吸轨道灯"));
        assertTrue(shown.toString(), shown.contains("88元"));
    }

    /** A request of the dealer, open, for 30 pieces, with an offer from 明辉照明 and a later one from 古镇匠心 (answered in that order). */
    private static ShopState.Offer[] myRequestWithOffers() {
        ShopState state = ShopServer.shared().state();
        ShopState.User user = Screens.logIn();
        // All seeding happens inside the state lock, so code locking the same object cannot read a
        // half-filled request.
        synchronized (state) {
            ShopState.Qiugou q = state.addQiugou(user);
            q.title = "求购户外防水壁灯";
            q.num = "30";
            q.price = "45";
            // Thirty days in seconds: 30 * 24 * 3600 = 2,592,000, kept in long arithmetic by the L
            // suffix.
            q.closeDate = q.created + 30 * 24 * 3600L;
            q.desc = "IP65 黑色";
            q.cat1 = "1";
            q.cat2 = "11";
            // The second argument is the offerer's id; "3" reappears later as the order's bid and
            // in the chat id "brand_3".
            ShopState.Offer first = state.addOffer(q, "1");
            first.price = "42.00";
            first.spec = "黑色 IP65";
            first.desc = "现货";
            ShopState.Offer second = state.addOffer(q, "3");
            second.price = "39.50";
            second.spec = "黑色 IP65";
            second.desc = "五天发货";
            // The second offer is dated 60 seconds after the first, so newest-first ordering puts
            // it at position 0, which the acceptance and chat tests rely on.
            second.created = first.created + 60;
            return new ShopState.Offer[]{first, second};
        }
    }

    /** The offers screen as the dealer's requests open it, its rows laid out. */
    private static CheckOfferActivity offers(String qiugouId) throws Exception {
        // Opens the offers screen with the same "id" and "state" extras the request list passes.
        Intent intent = new Intent(RuntimeEnvironment.application, CheckOfferActivity.class).putExtra("id", qiugouId).putExtra("state", "1");
        CheckOfferActivity offers = Robolectric.buildActivity(CheckOfferActivity.class, intent).setup().get();
        final RecyclerView rv = (RecyclerView) offers.findViewById(R.id.rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two items, matching the two seeded offers.
                return rv.getAdapter().getItemCount() == 2;
            }
        });
        // measure(0, 0) uses unspecified sizes, and layout to 1080x3000 gives both rows room to
        // attach, so getChildAt(0) returns a real row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 3000);
        return offers;
    }

    @Test
    public void myRequestsDetailsShowItsOffersAndItIsClosedThere() throws Exception {
        final ShopState.Offer[] offers = myRequestWithOffers();
        final ShopState.Qiugou q = ShopServer.shared().state().qiugou(offers[0].qiugouId);
        Intent mine = new Intent(RuntimeEnvironment.application, QiugouActivity.class).putExtra("is_me", true);
        QiugouActivity list = Robolectric.buildActivity(QiugouActivity.class, mine).setup().get();
        // Called only to wait until the own-requests list has loaded and laid out its rows.
        shownRows(list, 1);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.buy_rv);
        rows.scrollToPosition(0);
        Screens.settle();
        // the newest request first
        View row = rows.getChildAt(0);
        // Row 0 must be the newly seeded request, because the newest request comes first even when
        // the shared state holds older ones.
        assertTrue(Screens.visibleTexts(row).toString(), Screens.visibleTexts(row).contains(q.title));
        row.findViewById(R.id.check_desc_tv).performClick();
        // Details are started for result, so the recorded intent comes from the for-result queue.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(QiugouDetailsActivity.class.getName(), started.getComponent().getClassName());

        final QiugouDetailsActivity details = Robolectric.buildActivity(QiugouDetailsActivity.class, started).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) details.findViewById(R.id.buy_details_baojia_rv);
                return q.title.contentEquals(((TextView) details.findViewById(R.id.buy_details_title_tv)).getText())
                        && rv.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("2", ((TextView) details.findViewById(R.id.offer_tv)).getText().toString());
        assertEquals("商品类型：吊灯-水晶吊灯", ((TextView) details.findViewById(R.id.type_tv)).getText().toString());
        // Opening the details is expected to count exactly one view on the server for this
        // request.
        assertEquals(1, q.views);
        RecyclerView baojia = (RecyclerView) details.findViewById(R.id.buy_details_baojia_rv);
        baojia.measure(0, 0);
        // Laying out the offer list attaches both rows, so both offerer names can be read.
        baojia.layout(0, 0, 1080, 1000);
        assertTrue(Screens.visibleTexts(baojia).toString(), Screens.visibleTexts(baojia).containsAll(java.util.Arrays.asList("明辉照明", "古镇匠心")));

        details.findViewById(R.id.operation_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow();
        // Cancel in the operation popup closes the request. The wait below ends when the button
        // reads "已结束", and the server state must then be "2".
        popup.getContentView().findViewById(R.id.cancel_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已结束".contentEquals(((TextView) details.findViewById(R.id.operation_tv)).getText());
            }
        });
        synchronized (ShopServer.shared().state()) {
            assertEquals("2", q.state);
        }
    }

    @Test
    public void anOfferAcceptedFromItsDetailsConcludesTheRequest() throws Exception {
        final ShopState.Offer[] offers = myRequestWithOffers();
        ShopState.Qiugou q = ShopServer.shared().state().qiugou(offers[0].qiugouId);
        CheckOfferActivity list = offers(q.id);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv);
        // the newest offer first
        assertEquals("古镇匠心", ((TextView) rv.getChildAt(0).findViewById(R.id.company_name_tv)).getText().toString());
        // Row 0 is the newer, second offer, so its buy area opens that offer's details.
        rv.getChildAt(0).findViewById(R.id.buy_rl).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(OfferDetailsActivity.class.getName(), started.getComponent().getClassName());

        final OfferDetailsActivity offer = Robolectric.buildActivity(OfferDetailsActivity.class, started).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The price shows with two decimals after the "报价：¥" prefix, so 39.50 keeps its
                // trailing zero.
                return "报价：¥39.50".contentEquals(((TextView) offer.findViewById(R.id.price_tv)).getText());
            }
        });
        // Buy opens a dialog whose right button confirms, which must produce exactly one new
        // confirm call.
        int before = Screens.calls("/qiugou/confirm");
        offer.findViewById(R.id.buy_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        Screens.waitForCall("/qiugou/confirm", before + 1);
        Intent confirm = shadowOf(offer).getNextStartedActivity();
        assertEquals(QiugouConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Confirming moves the request to state "3", marks only the chosen offer's affirm "1", and
        // opens the confirm-order screen with that offer's id.
        assertEquals(offers[1].id, confirm.getStringExtra("id"));
        synchronized (ShopServer.shared().state()) {
            assertEquals("3", q.state);
            assertEquals("1", offers[1].affirm);
            assertEquals("0", offers[0].affirm);
        }
    }

    @Test
    public void theAcceptedOffersOrderIsPlacedAndGoesToTheCashier() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.Offer[] offers = myRequestWithOffers();
        ShopState.User user;
        // Writes the accepted state straight into the server, as the previous test's flow leaves
        // it, without repeating the UI steps.
        synchronized (state) {
            user = state.user("13800000000");
            offers[1].affirm = "1";
            state.qiugou(offers[1].qiugouId).state = "3";
        }
        Intent intent = new Intent(RuntimeEnvironment.application, QiugouConfirmOrderActivity.class).putExtra("id", offers[1].id);
        final QiugouConfirmOrderActivity confirm = Robolectric.buildActivity(QiugouConfirmOrderActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "求购户外防水壁灯".contentEquals(((TextView) confirm.findViewById(R.id.name_tv)).getText());
            }
        });
        assertEquals("古镇匠心", ((TextView) confirm.findViewById(R.id.store_name_tv)).getText().toString());
        assertEquals("王明", ((TextView) confirm.findViewById(R.id.consignee_name_tv)).getText().toString());
        // one more than asked for: 31 at 39.50
        confirm.findViewById(R.id.ammount_view).findViewById(R.id.add).performClick();
        assertEquals("¥1224.50", ((TextView) confirm.findViewById(R.id.total_price_tv)).getText().toString());

        int before = Screens.calls("/payment");
        confirm.findViewById(R.id.confirm_tv).performClick();
        // Placing the order calls the payment endpoint once and then starts the cashier screen.
        Screens.waitForCall("/payment", before + 1);
        Intent cashier = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        synchronized (state) {
            // The user's first order must carry the offerer id "3" as bid, state "1" and the same
            // 1224.50 total the screen showed.
            ShopState.Order o = state.orders(user).get(0);
            assertEquals("1", o.state);
            assertEquals("3", o.bid);
            assertEquals("求购户外防水壁灯", o.goods.get(0).name);
            assertEquals(31, o.goods.get(0).num);
            assertEquals("1224.50", o.total());
        }
    }

    @Test
    public void theOffererIsChattedWithOnTheImStandIn() throws Exception {
        ShopState.Offer[] offers = myRequestWithOffers();
        ShopState.User user = ShopServer.shared().state().user("13800000000");
        // The IM login happens before the chat screen is opened.
        Screens.imLogIn(user);

        CheckOfferActivity list = offers(offers[0].qiugouId);
        ((RecyclerView) list.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.contact_rl).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("brand_3", chat.getStringExtra("uqid"));

        IMActivity screen = Robolectric.buildActivity(IMActivity.class, chat).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text)).setText("39.5 含运费吗");
        screen.findViewById(R.id.emotion_send).performClick();
        Screens.settle();
        // The sent text must be the first element of the first message stored under "brand_3".
        assertEquals("39.5 含运费吗", ((TIMTextElem) MessagesTest.stored("brand_3").get(0).getElement(0)).getText());
    }
}
