/*
 * Drives the dealer's order management under Robolectric: the tabbed list with its audit badge,
 * search, the details and the actions they offer. Those actions are audit with a carrier, price
 * change, close and delete, refund, reminder, receipt, delay, address change, chat, call and
 * logistics. Each test logs in with IM info stored and makes a fresh mall order with newOrder, so
 * it starts in a known state. Screens are opened through the OpenScreens rule. Actions are
 * confirmed through a dialog or popup, and tests then poll until the MallOrder's fields in
 * ShopState change and the screen shows them.
 */
package com.melvira.dealer.activity.ordermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.OpenScreens;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.order.LogisticsActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.zenvidex.imlib.ui.activity.IMActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The dealer's mall orders against the server stand-in: the tabs and their counts, search, the details and each action. */
@RunWith(AppTestRunner.class)
public class OrderManagerTest {

    /**
     * Every screen in these tests is opened through this rule rather than through Robolectric
     * directly.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Suffix added to each consignee name, so orders made in one run get distinct names, which the
     * search test needs to find exactly one match. It is static, so it keeps counting across the
     * tests of a run.
     */
    private static int next = 1;

    private static ShopState state() {
        return ShopServer.shared().state();
    }

    private static ShopState.User logIn() {
        ShopState.User u = Screens.logIn();
        // The IM account is stored as JSON with the user's IM id and an empty img. The details'
        // chat view reads it to open the IM screen.
        String imInfo = "{\"id\":\"" + u.imId + "\",\"userSig\":\"sig\",\"apk\":\"" + u.imId + "\",\"img\":\"\"}";
        SpUtils.getDefault().putString(PrefKeys.imInfo, imInfo);
        return u;
    }

    /** A new order in the dealer's mall in this state: two of sku 10301 (568.00) and 10.00 freight, bought by member 1. */
    private static ShopState.MallOrder newOrder(String status) {
        ShopState.MallOrder o = Screens.newMallOrder("1", status, "10.00", "10301", 2);
        synchronized (state()) {
            // The address is filled in under the state lock. The address test later expects its
            // area row and full address from these codes.
            o.address.consignee = "周敏" + (next++);
            o.address.mobile = "13700000009";
            o.address.province = "4";
            o.address.city = "403";
            o.address.area = "40302";
            o.address.desc = "桂城街道南海大道1号";
            // Any state other than 1 gets a paid time, so only the state-1 orders stay unpaid.
            if (!status.equals("1")) o.paid = o.created;
            return o;
        }
    }

    /**
     * Polls the MallOrder held in ShopState under its lock until the server has set the given
     * state.
     */
    private static void waitForState(final ShopState.MallOrder o, final String status) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state()) {
                    return o.state.equals(status);
                }
            }
        });
    }

    private OrderManagerDetailsActivity details(String sn) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManagerDetailsActivity.class);
        intent.putExtra("order_sn", sn);
        return showDetails(intent);
    }

    /**
     * Details count as loaded once the order-source text is non-empty. Every test reads its
     * buttons only after that.
     */
    private OrderManagerDetailsActivity showDetails(Intent intent) throws Exception {
        final OrderManagerDetailsActivity screen = screens.open(OrderManagerDetailsActivity.class, intent);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.order_source_tv)).getText().length() > 0;
            }
        });
        return screen;
    }

    /**
     * Fails unless the view carries exactly this title and is shown, then returns it for the
     * caller to click.
     */
    private static TextView button(OrderManagerDetailsActivity screen, int id, String title) {
        TextView button = (TextView) screen.findViewById(id);
        assertEquals(title, button.getText().toString());
        assertTrue(button.isShown());
        return button;
    }

    /** Confirms the TipsDialog the action opened (its left button sends the request). */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message must match exactly, not just contain the text.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        dialog.findViewById(R.id.left_tv).performClick();
    }

    private static void waitForText(final TextView view, final String text) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    /**
     * Returns the adapter position of the order number, or -1 when no row has it.
     */
    private static int rowOf(OrderManagerAdapter adapter, String sn) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getOrderSn(i).equals(sn)) return i;
        }
        return -1;
    }

    /**
     * Counts the seller-1 mall orders in a state. The audit tab's badge and row count are compared
     * against it for state 2.
     */
    private static int countIn(String status) {
        synchronized (state()) {
            int n = 0;
            for (ShopState.MallOrder o : state().mallOrders) {
                if (o.sellerId.equals("1") && o.state.equals(status)) n++;
            }
            return n;
        }
    }

    @Test
    public void anAuditedOrderMovesFromTheAuditTabToTheShipTabWithTheCarrierPicked() throws Exception {
        ShopState.User u = logIn();
        // A fresh order awaiting audit, plus a second carrier for the user whose fields the popup
        // later shows.
        final ShopState.MallOrder o = newOrder("2");
        ShopState.Carrier other;
        synchronized (state()) {
            other = state().addCarrier(u);
            other.company = "快运达物流";
            other.contacts = "林师傅";
            other.phone = "13600000001";
        }
        // Counted after the new order exists, so the count includes it.
        final int auditing = countIn("2");
        OrderManagerActivity screen = screens.open(OrderManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class).putExtra("position", 0));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // The fragment is fetched through instantiateItem, which hands back the page the pager
        // already holds.
        final OrderManagerFragment tab = (OrderManagerFragment) pager.getAdapter().instantiateItem(pager, 0);
        final TextView badge = (TextView) screen.findViewById(R.id.wait_audit_num_tv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs the view, a badge equal to the count and a non-empty list, so the
                // assertions below do not race the load.
                return tab.getView() != null && badge.getText().toString().equals("" + auditing)
                        && ((RecyclerView) tab.getView().findViewById(R.id.rv)).getAdapter().getItemCount() > 0;
            }
        });
        Screens.settle();
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rv);
        final OrderManagerAdapter adapter = (OrderManagerAdapter) list.getAdapter();
        // The new order comes first, and the tab holds exactly the orders in state 2.
        assertEquals(0, rowOf(adapter, o.sn));
        assertEquals(auditing, adapter.getItemCount());
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("待审核"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderManagerDetailsActivity.class.getName(), next.getComponent().getClassName());
        OrderManagerDetailsActivity details = showDetails(next);
        button(details, R.id.order_manager_details_btn_tv2, "审核").performClick();
        next = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderAuditActivity.class.getName(), next.getComponent().getClassName());

        final OrderAuditActivity audit;
        final TextView carrier;
        // The lock is released only after the taps, so any server work that needs the state waits
        // until then.
        synchronized (state()) {
            // the carrier and receiver rows tapped before the audit has loaded
            audit = screens.open(OrderAuditActivity.class, next);
            carrier = (TextView) audit.findViewById(R.id.logistics_company_tv);
            carrier.performClick();
            audit.findViewById(R.id.receving_container).performClick();
        }
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carrier.getText().length() > 0;
            }
        });
        // Once the audit loads, the receiver row carries the receiver's name.
        assertEquals("王明", ((TextView) audit.findViewById(R.id.receving_name_tv)).getText().toString());
        carrier.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView flows = (RecyclerView) popup.getContentView().findViewById(R.id.rv);
        // The popup's list is measured and laid out at 480 by 800, so its view holders exist and
        // can be clicked.
        flows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        flows.layout(0, 0, 480, 800);
        // the carrier added last
        flows.findViewHolderForAdapterPosition(flows.getAdapter().getItemCount() - 1).itemView.performClick();
        // Submitting the popup writes the chosen carrier's company into the carrier row.
        popup.getContentView().findViewById(R.id.submit_tv).performClick();
        assertEquals("快运达物流", carrier.getText().toString());
        audit.findViewById(R.id.submit_tv).performClick();

        // The audit moves the order to state 300, with the new carrier's id and receiver 1 stored
        // on it.
        waitForState(o, "300");
        synchronized (state()) {
            assertEquals(other.id, o.carrierId);
            assertEquals("1", o.receiverId);
        }
        // the tip closes the audit screen and the tab and its count follow
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold together: the audit screen finishing, the order leaving the
                // tab, and the badge dropping by one.
                return audit.isFinishing() && rowOf(adapter, o.sn) == -1 && badge.getText().toString().equals("" + (auditing - 1));
            }
        });
    }

    @Test
    public void theSearchFindsAnOrderByItsConsignee() throws Exception {
        logIn();
        // An order in state 303 whose numbered consignee name is unique, so searching that name
        // finds only it.
        ShopState.MallOrder o = newOrder("303");
        OrderManagerActivity manager = screens.open(OrderManagerActivity.class, null);
        manager.findViewById(R.id.top_bar_right_tv).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(OrderManagerSearchActivity.class.getName(), next.getComponent().getClassName());

        OrderManagerSearchActivity screen = screens.open(OrderManagerSearchActivity.class, next);
        ((EditText) screen.findViewById(R.id.search_edt)).setText(o.address.consignee);
        screen.findViewById(R.id.search_tv).performClick();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        Screens.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(o.sn, ((OrderManagerAdapter) list.getAdapter()).getOrderSn(0));
        // 1146.00 is two of 568.00, giving 1136.00, plus 10.00 freight.
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("1146.00"));
    }

    @Test
    public void aNewPriceAndFreightMakeTheNewTotal() throws Exception {
        logIn();
        final ShopState.MallOrder o = newOrder("1");
        OrderManagerDetailsActivity screen = details(o.sn);
        // The paid total starts at 1146.00. The dialog splits it into a price of 1136.00 and a
        // freight of 10.00.
        assertEquals("¥1146.00", ((TextView) screen.findViewById(R.id.paid_tv)).getText().toString());
        button(screen, R.id.order_manager_details_btn_tv2, "修改价格").performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.total_price_edt) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText price = (EditText) dialog.findViewById(R.id.total_price_edt);
        EditText freight = (EditText) dialog.findViewById(R.id.total_freight_edt);
        assertEquals("1136.00", price.getText().toString());
        assertEquals("10.00", freight.getText().toString());
        // A price that is no number is refused with the range, and the dialog stays.
        price.setText("1,000");
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("当前商品价格应在："));
        assertTrue(dialog.isShowing());
        // A price of 1000 plus a freight of 25 gives the 1025.00 the details and o.total() must
        // show.
        price.setText("1000");
        freight.setText("25");
        dialog.findViewById(R.id.confirm_tv).performClick();

        waitForText((TextView) screen.findViewById(R.id.paid_tv), "¥1025.00");
        assertEquals("¥ 25.00", ((TextView) screen.findViewById(R.id.freight_price_tv)).getText().toString());
        synchronized (state()) {
            assertEquals("1025.00", o.total());
        }
    }

    @Test
    public void closingATradeThenDeletingIt() throws Exception {
        logIn();
        final ShopState.MallOrder o = newOrder("1");
        final OrderManagerDetailsActivity screen = details(o.sn);
        button(screen, R.id.order_manager_details_btn_tv1, "关闭交易").performClick();
        // Closing is confirmed through the dialog's left button. The order goes to state 6, and
        // the second button turns into delete.
        confirm("关闭交易，订单取消后不可恢复，请确认！");
        waitForState(o, "6");
        waitForText((TextView) screen.findViewById(R.id.order_manager_details_btn_tv2), "删除");
        assertEquals("交易关闭", ((TextView) screen.findViewById(R.id.order_state_tv)).getText().toString());

        button(screen, R.id.order_manager_details_btn_tv2, "删除").performClick();
        confirm("是否删除该订单?删除成功后不可恢复!");
        // After deleting, the details finish and the order is gone from the server's mall orders.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        synchronized (state()) {
            assertTrue(!state().mallOrders.contains(o));
        }
    }

    @Test
    public void refundingAPaidOrder() throws Exception {
        logIn();
        ShopState.MallOrder o = newOrder("2");
        OrderManagerDetailsActivity screen = details(o.sn);
        // Refunding a paid order in state 2 moves it to state 7.
        button(screen, R.id.order_manager_details_btn_tv1, "退款").performClick();
        confirm("退款成功后，订单金额将会原路返还到原支付账户中，请确认是否退款！");
        waitForState(o, "7");
        waitForText((TextView) screen.findViewById(R.id.order_state_tv), "已退款");
    }

    @Test
    public void remindingTheShipmentOnce() throws Exception {
        logIn();
        ShopState.MallOrder o = newOrder("300");
        OrderManagerDetailsActivity screen = details(o.sn);
        // One tap on the reminder changes the button's title and records exactly one reminder on
        // the order.
        button(screen, R.id.order_manager_details_btn_tv2, "催单").performClick();
        waitForText((TextView) screen.findViewById(R.id.order_manager_details_btn_tv2), "已催单");
        synchronized (state()) {
            assertEquals(1, o.reminder);
        }
    }

    @Test
    public void confirmingReceiptFinishesTheOrderWithItsIncome() throws Exception {
        logIn();
        ShopState.MallOrder o = newOrder("303");
        OrderManagerDetailsActivity screen = details(o.sn);
        // Receipt moves a state-303 order to 901. The shown income line is the full 1146.00.
        button(screen, R.id.order_manager_details_btn_tv2, "确认收货").performClick();
        confirm("是否已收到货？");
        waitForState(o, "901");
        TextView income = (TextView) screen.findViewById(R.id.income_tv);
        waitForText(income, "订单收入：¥1146.00");
        assertTrue(income.isShown());
    }

    @Test
    public void agreeingToTheDelayRequest() throws Exception {
        logIn();
        ShopState.MallOrder o = newOrder("300");
        synchronized (state()) {
            // The delay is attached in the state with 3 days, which is what the popup must show.
            o.delay = new ShopState.Delay();
            o.delay.id = "9";
            o.delay.cause = "厂家排产";
            o.delay.days = 3;
        }
        OrderManagerDetailsActivity screen = details(o.sn);
        button(screen, R.id.order_manager_details_btn_tv4, "延迟发货").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.visibleTexts(popup.getContentView()).contains("确认延迟发货3天"));
        // Confirming the popup calls the manage agreeDelay endpoint, and the server records audit
        // 1.
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        Screens.waitForCall("/manage/agreeDelay", 1);
        synchronized (state()) {
            assertEquals("1", o.delay.audit);
        }
    }

    @Test
    public void changingTheBuyersAddressShowsTheNewOne() throws Exception {
        logIn();
        final ShopState.MallOrder o = newOrder("300");
        OrderManagerDetailsActivity details = details(o.sn);
        // On an order in state 300, the third button opens the address change screen.
        button(details, R.id.order_manager_details_btn_tv3, "客户地址").performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ChangeAddressActivity.class.getName(), next.getComponent().getClassName());

        ChangeAddressActivity screen = screens.open(ChangeAddressActivity.class, next);
        final EditText name = (EditText) screen.findViewById(R.id.name_edt);
        // The name field fills with the seeded consignee once the address has loaded.
        waitForText(name, o.address.consignee);
        assertEquals("南海区", ((TextView) screen.findViewById(R.id.area_tv)).getText().toString());
        name.setText("周敏敏");
        ((EditText) screen.findViewById(R.id.phone_edt)).setText("13700000010");
        ((EditText) screen.findViewById(R.id.desc_address_edt)).setText("桂城街道海八路2号");
        screen.findViewById(R.id.save_tv).performClick();
        // The change is stored in o.change rather than in o.address. The test waits until it
        // exists.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state()) {
                    return o.change != null;
                }
            }
        });
        synchronized (state()) {
            assertEquals("周敏敏", o.change.consignee);
            assertEquals("13700000010", o.change.mobile);
            // The area code stays 40302 because only the name, the phone and the street line were
            // edited.
            assertEquals("40302", o.change.area);
        }
        // the details reload once the tip closed
        waitForText((TextView) details.findViewById(R.id.new_consignee_name_tv), "周敏敏");
        assertTrue(details.findViewById(R.id.new_address_container).isShown());
        // The new address is shown as province, city and area names followed by the new street
        // line.
        assertEquals("广东省佛山市南海区桂城街道海八路2号", ((TextView) details.findViewById(R.id.new_consignee_address_tv)).getText().toString());
    }

    @Test
    public void theDetailsCallAndChatWithTheBuyer() throws Exception {
        logIn();
        ShopState.MallOrder o = newOrder("2");
        OrderManagerDetailsActivity screen = details(o.sn);
        Screens.settle();
        java.util.List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("商城订单"));
        assertTrue(texts.toString(), texts.contains(o.sn));
        assertTrue(texts.toString(), texts.contains("北欧极简环形LED吊灯"));

        screen.findViewById(R.id.service_ll).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        // Chat with the buyer opens with uqid member_1, the member the order was made for.
        assertEquals("member_1", chat.getStringExtra("uqid"));

        // The call permission is granted before the tap, so confirming the popup starts an
        // ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.call_phone_ll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.visibleTexts(popup.getContentView()).toString(),
                Screens.visibleTexts(popup.getContentView()).contains("拨打13700000001"));
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());
    }

    @Test
    public void theLogisticsOfAShippedOrder() throws Exception {
        logIn();
        ShopState.MallOrder o = newOrder("303");
        synchronized (state()) {
            // A waybill with one track entry, covering the first goods line, is added to the order
            // before the details load.
            ShopState.Waybill w = new ShopState.Waybill();
            w.company = "顺达物流";
            w.number = "SD" + o.sn;
            w.contact = "13612345678";
            ShopState.Track t = new ShopState.Track();
            t.context = "【佛山市】快件已到达南海营业部";
            t.time = "2025-12-02 10:00:00";
            w.log.add(t);
            w.lines.add(o.goods.get(0).id);
            o.waybills.add(w);
        }
        OrderManagerDetailsActivity details = details(o.sn);
        button(details, R.id.order_manager_details_btn_tv3, "查看物流").performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());

        final LogisticsActivity screen = screens.open(LogisticsActivity.class, next);
        final TextView number = (TextView) screen.findViewById(R.id.number_tv);
        // The tracking number is awaited first. The company and the track line are then read from
        // the same loaded screen.
        waitForText(number, "SD" + o.sn);
        Screens.settle();
        assertEquals("顺达物流", ((TextView) screen.findViewById(R.id.company_name_tv)).getText().toString());
        assertTrue(Screens.visibleTexts(screen.findViewById(R.id.logistics_rv)).contains("【佛山市】快件已到达南海营业部"));
    }
}
