/*
 * Runs the after-sale flows against the stub shop server. Each test starts from a received order
 * made by receivedOrder, which logs the given mobile in and creates an order of two pieces of one
 * sku. The test then either drives the apply screen from the order details, or plants a
 * ShopState.Service through application and opens it with details, which waits until the service
 * number is shown. Results are checked on two sides: in the server state, always read and written
 * under its lock, and in the screens' texts, buttons and started intents. Popups are taken as the
 * application's latest popup window.
 */
package com.melvira.dealer.activity.aftersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.order.OrderDetailsActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.zenvidex.imlib.ui.activity.IMActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** After-sale against the server stand-in: applying on a received order line, my applications, their details and steps. */
@RunWith(AppTestRunner.class)
public class AfterSaleTest {

    private static ShopState state() {
        return ShopServer.shared().state();
    }

    /** Logs the dealer in and gives him a received order (to review) of two pieces of one sku; answers its number. */
    private static String receivedOrder() {
        return receivedOrder("13800000000");
    }

    private static String receivedOrder(String mobile) {
        Screens.logIn(mobile);
        // The returned order number is the value the order details and refund screens take as
        // their extras.
        return Screens.newOrder(mobile, "900", "10901", 2);
    }

    @Test
    public void aRefundAskedOnAReceivedLineIsStoredAndListed() throws Exception {
        // The call permission is granted up front; the last test covers the screens without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        final String sn = receivedOrder();
        final ShopState.User u;
        final String lineId;
        synchronized (state()) {
            u = state().user("13800000000");
            // The first line's id is read under the lock. openService later looks up the new
            // application by this id.
            lineId = state().order(u, sn).goods.get(0).id;
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("id", sn);
        final OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The wait needs the first row's refund view to be both enabled and labelled 申请售后, so the
        // tap below reaches a ready button.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) details.findViewById(R.id.order_details_rv);
                return rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.order_refund_tv).isEnabled()
                        && "申请售后".contentEquals(((TextView) rv.getChildAt(0).findViewById(R.id.order_refund_tv)).getText());
            }
        });
        ((RecyclerView) details.findViewById(R.id.order_details_rv)).getChildAt(0).findViewById(R.id.order_refund_tv).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), next.getComponent().getClassName());

        // applicationScreen returns only once the count reads "x2", meaning the line's two pieces
        // have loaded.
        AfterSaleActivity apply = applicationScreen(next);
        // The type set here is checked below as the stored type "1".
        apply.findViewById(R.id.apply_sale_return_tv).performClick();
        apply.findViewById(R.id.after_sale_cause_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView causes = (RecyclerView) popup.getContentView().findViewById(R.id.cause_rv);
        // The popup's list gets no layout pass here, so measuring it and laying it out at 1000 by
        // 2000 creates the child rows before getChildAt(0) is called.
        causes.measure(0, 0);
        causes.layout(0, 0, 1000, 2000);
        causes.getChildAt(0).performClick();
        popup.getContentView().findViewById(R.id.submit_tv).performClick();
        // The first cause row puts 質量问题 on the form, and the server later stores it as causeId
        // "1".
        assertEquals("质量问题", ((TextView) apply.findViewById(R.id.after_sale_cause_tv)).getText().toString());
        ((EditText) apply.findViewById(R.id.after_sale_desc_edt)).setText("灯罩有裂纹");
        apply.findViewById(R.id.submit_tv).performClick();

        // The submission reaches the server asynchronously, so the test polls until an open
        // service exists for the user and line.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state()) {
                    return state().openService(u, lineId) != null;
                }
            }
        });
        final ShopState.Service sv;
        synchronized (state()) {
            sv = state().openService(u, lineId);
            assertEquals("1", sv.type);
            // The line holds two pieces, but the form sent a quantity of 1.
            assertEquals(1, sv.num);
            assertEquals("1", sv.causeId);
            // The typed description is stored as cause, while the chosen reason is stored as
            // causeId.
            assertEquals("灯罩有裂纹", sv.cause);
            assertEquals(sn, sv.orderSn);
        }

        AfterSaleListActivity list = Robolectric.buildActivity(AfterSaleListActivity.class).setup().get();
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        // Page 1 holds the applications; page 0 lists the lines that can still be applied for, as
        // the eligible-tab test shows.
        pager.setCurrentItem(1);
        // instantiateItem is used here only to get a handle on the fragment at page 1.
        final AfterSaleListFragment records = (AfterSaleListFragment) pager.getAdapter().instantiateItem(pager, 1);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment has no view until it is created, so a null view just means the test
                // should keep waiting.
                if (records.getView() == null) return false;
                RecyclerView rv = (RecyclerView) records.getView().findViewById(R.id.after_sale_rv);
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
            }
        });
        // settle lets the list lay out its rows, so the visible texts include them.
        Screens.settle();
        RecyclerView rv = (RecyclerView) records.getView().findViewById(R.id.after_sale_rv);
        // Position 0 must hold the new service's id.
        assertEquals(sv.id, ((AfterSaleListAdapter) rv.getAdapter()).getAfterSaleId(0));
        assertTrue(Screens.visibleTexts(rv).toString(), Screens.visibleTexts(rv).contains("服务单号:" + sv.returnSn));
        assertTrue(Screens.visibleTexts(rv).toString(), Screens.visibleTexts(rv).contains("退货"));
        assertTrue(Screens.visibleTexts(rv).toString(), Screens.visibleTexts(rv).contains("待审核"));
    }

    /** A received order's application of the given type ("1" return, "2" exchange) in the given state; the dealer logged in. */
    private static ShopState.Service application(String type, String state) {
        String sn = receivedOrder();
        synchronized (state()) {
            ShopState.User u = state().user("13800000000");
            ShopState.Order o = state().order(u, sn);
            // The service is built by hand and put straight into the server state, skipping the
            // apply screen, so a test can start from any state code.
            ShopState.Service sv = new ShopState.Service();
            // Both ids derive from the order number: an order "123" gives the id "t123" and the
            // service number "S123", so they are unique per order.
            sv.id = "t" + sn;
            sv.returnSn = "S" + sn;
            sv.orderSn = sn;
            // Tying the service to the order's first line lets openService find it by that line
            // id.
            sv.lineId = o.goods.get(0).id;
            sv.type = type;
            sv.num = 1;
            sv.causeId = "1";
            sv.cause = "灯罩有裂纹";
            sv.state = state;
            // The creation time is stored in seconds, not milliseconds.
            sv.created = System.currentTimeMillis() / 1000;
            // The service is inserted at the head of the user's list rather than appended.
            state().services(u).add(0, sv);
            // The object returned is the one held in the server state, so tests can read the
            // server's later changes on sv directly.
            return sv;
        }
    }

    /** The details screen as the list opens it, once the stand-in's answer is shown. */
    private static AfterSaleDetailsActivity details(final ShopState.Service sv) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSaleDetailsActivity.class).putExtra("id", sv.id);
        final AfterSaleDetailsActivity details = Robolectric.buildActivity(AfterSaleDetailsActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait checks the number text, not just layout, so it passes only once the
                // server's answer has been bound.
                return ("服务单号:" + sv.returnSn).contentEquals(((TextView) details.findViewById(R.id.after_sale_number_tv)).getText());
            }
        });
        return details;
    }

    /** The application screen for a line of two lamps, once it shows them. */
    private static AfterSaleActivity applicationScreen(Intent intent) throws Exception {
        final AfterSaleActivity apply = Robolectric.buildActivity(AfterSaleActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "x2" matches the two-piece order from receivedOrder, so this helper only suits
                // such orders.
                return "x2".contentEquals(((TextView) apply.findViewById(R.id.goods_count_tv)).getText());
            }
        });
        return apply;
    }

    private static void confirmTip() {
        // The helper assumes the latest popup is a tip that has a tip_confirm_tv.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
    }

    @Test
    public void anApplicationWaitingForTheAuditIsCancelledFromItsDetails() throws Exception {
        // A return in state "300" is what the details screen shows as 待审核, with cancel and edit
        // buttons.
        final ShopState.Service sv = application("1", "300");
        final AfterSaleDetailsActivity details = details(sv);
        assertEquals("待审核", ((TextView) details.findViewById(R.id.after_sale_state_tv)).getText().toString());
        assertEquals("服务单号:" + sv.returnSn, ((TextView) details.findViewById(R.id.after_sale_number_tv)).getText().toString());
        assertEquals("退货原因:质量问题", ((TextView) details.findViewById(R.id.cause_name_tv)).getText().toString());
        TextView cancel = (TextView) details.findViewById(R.id.small_btn_1);
        assertEquals("取消申请", cancel.getText().toString());
        assertEquals("修改申请", ((TextView) details.findViewById(R.id.small_btn_2)).getText().toString());

        cancel.performClick();
        confirmTip();
        // The cancel result shows up as the big button becoming visible, which is the signal to
        // check the state.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.findViewById(R.id.big_btn).getVisibility() == View.VISIBLE;
            }
        });
        synchronized (state()) {
            // After cancelling, the state must read "304".
            assertEquals("304", sv.state);
        }
        assertEquals("已取消", ((TextView) details.findViewById(R.id.after_sale_state_tv)).getText().toString());
        assertEquals("重新申请", ((TextView) details.findViewById(R.id.big_btn)).getText().toString());
    }

    @Test
    public void anEditedApplicationIsSavedOverTheSameOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        final ShopState.Service sv = application("1", "300");
        AfterSaleDetailsActivity details = details(sv);
        // small_btn_2 is the edit button labelled 修改申请, as the cancel test asserts.
        details.findViewById(R.id.small_btn_2).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), next.getComponent().getClassName());

        final AfterSaleActivity edit = Robolectric.buildActivity(AfterSaleActivity.class, next).setup().get();
        // Waiting for the prefilled description shows that the edit screen loaded the existing
        // service.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "灯罩有裂纹".contentEquals(((EditText) edit.findViewById(R.id.after_sale_desc_edt)).getText());
            }
        });
        assertEquals("质量问题", ((TextView) edit.findViewById(R.id.after_sale_cause_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.after_sale_desc_edt)).setText("灯罩有裂纹，两只都坏了");
        int services;
        synchronized (state()) {
            // The count taken before the submit is compared afterwards, to prove that editing
            // added no new service.
            services = state().services(state().user("13800000000")).size();
        }
        int before = Screens.calls("/service/saveService");
        edit.findViewById(R.id.submit_tv).performClick();
        Screens.waitForCall("/service/saveService", before + 1);
        synchronized (state()) {
            assertEquals("灯罩有裂纹，两只都坏了", sv.cause);
            // Editing changes the cause but leaves the state at "300".
            assertEquals("300", sv.state);
            assertEquals(services, state().services(state().user("13800000000")).size());
        }
    }

    @Test
    public void theReturnWaybillFilledInIsTheOneShown() throws Exception {
        // In state "911" the big button reads 填写退货单.
        final ShopState.Service sv = application("1", "911");
        AfterSaleDetailsActivity details = details(sv);
        assertEquals("填写退货单", ((TextView) details.findViewById(R.id.big_btn)).getText().toString());
        details.findViewById(R.id.big_btn).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(FillReturnFromActivity.class.getName(), next.getComponent().getClassName());

        FillReturnFromActivity form = Robolectric.buildActivity(FillReturnFromActivity.class, next).setup().get();
        // This wait expects a total of 1, unlike the others, so no earlier /comm/transport call
        // may have happened in this test.
        Screens.waitForCall("/comm/transport", 1);
        form.findViewById(R.id.express_tv).performClick();
        form.findViewById(R.id.company_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView companies = (RecyclerView) popup.getContentView().findViewById(R.id.rv);
        companies.measure(0, 0);
        companies.layout(0, 0, 1000, 2000);
        // Row 1, the second company, is chosen; the form must then show its name.
        companies.getChildAt(1).performClick();
        popup.getContentView().findViewById(R.id.submit_tv).performClick();
        assertEquals("中通快递", ((TextView) form.findViewById(R.id.company_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.number_edt)).setText("ZT7788990011");
        form.findViewById(R.id.confirm_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state()) {
                    // Submitting the waybill moves the service to state "912".
                    return sv.state.equals("912");
                }
            }
        });

        // The details screen is built again, because the open one does not reload after the form,
        // and in the new state its button reads 查看退货单.
        details = details(sv);
        assertEquals("查看退货单", ((TextView) details.findViewById(R.id.big_btn)).getText().toString());
        details.findViewById(R.id.big_btn).performClick();
        next = shadowOf(details).getNextStartedActivity();
        final CheckReturnActivity check = Robolectric.buildActivity(CheckReturnActivity.class, next).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ZT7788990011".contentEquals(((TextView) check.findViewById(R.id.number_tv)).getText());
            }
        });
        assertEquals("中通快递", ((TextView) check.findViewById(R.id.company_name_tv)).getText().toString());
    }

    @Test
    public void theExchangeSentBackIsTrackedAndItsReceiptConfirmed() throws Exception {
        // An exchange ("2") in state "924" offers a view of the shipment the shop sent back.
        final ShopState.Service sv = application("2", "924");
        synchronized (state()) {
            ShopState.Waybill w = new ShopState.Waybill();
            w.company = "顺丰速运";
            w.number = "SF1402512010009";
            w.contact = "95338";
            ShopState.Track t = new ShopState.Track();
            t.context = "【中山市】顺丰速运已揽收";
            t.time = "2025-12-01 10:00:00";
            w.log.add(t);
            // The waybill goes into sv.in. Its single track entry is the text the logistics list
            // must show.
            sv.in = w;
        }
        final AfterSaleDetailsActivity details = details(sv);
        assertEquals("查看发货单", ((TextView) details.findViewById(R.id.small_btn_1)).getText().toString());
        details.findViewById(R.id.small_btn_1).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        final CheckReturnActivity check = Robolectric.buildActivity(CheckReturnActivity.class, next).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "SF1402512010009".contentEquals(((TextView) check.findViewById(R.id.number_tv)).getText());
            }
        });
        // settle lays out the logistics rows before their texts are read.
        Screens.settle();
        RecyclerView log = (RecyclerView) check.findViewById(R.id.logistics_rv);
        assertTrue(Screens.visibleTexts(log).toString(), Screens.visibleTexts(log).contains("【中山市】顺丰速运已揽收"));

        // Confirming receipt from the same details screen is what moves the state to "929" and
        // hides the bottom bar.
        details.findViewById(R.id.small_btn_2).performClick();
        confirmTip();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.findViewById(R.id.bottom_ll).getVisibility() == View.GONE;
            }
        });
        synchronized (state()) {
            assertEquals("929", sv.state);
        }
        assertEquals("换货完成", ((TextView) details.findViewById(R.id.after_sale_state_tv)).getText().toString());
    }

    @Test
    public void thePlatformIsAskedToInterveneInAReturn() throws Exception {
        final ShopState.Service sv = application("1", "300");
        AfterSaleDetailsActivity details = details(sv);
        // The intervention button shows while no assist has been asked for.
        assertEquals(View.VISIBLE, details.findViewById(R.id.apply_to_kefu_tv).getVisibility());
        details.findViewById(R.id.apply_to_kefu_tv).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ApplyServiceActivity.class.getName(), next.getComponent().getClassName());

        ApplyServiceActivity apply = Robolectric.buildActivity(ApplyServiceActivity.class, next).setup().get();
        ((EditText) apply.findViewById(R.id.service_reason_edt)).setText("商家一直不审核");
        int before = Screens.calls("/service/assist");
        apply.findViewById(R.id.submit_tv).performClick();
        Screens.waitForCall("/service/assist", before + 1);
        synchronized (state()) {
            // The assist flag is "1", and the reason typed is stored as assistContent.
            assertEquals("1", sv.assist);
            assertEquals("商家一直不审核", sv.assistContent);
        }
        // The details screen is rebuilt so that its button reflects the stored assist.
        details = details(sv);
        assertEquals(View.GONE, details.findViewById(R.id.apply_to_kefu_tv).getVisibility());
    }

    @Test
    public void aRefundIsAskedForAnOrderNotShippedYet() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // another dealer's order, so that the first dealer's orders to ship stay as they are
        final String sn = receivedOrder("13800000002");
        final ShopState.Order o;
        synchronized (state()) {
            o = state().order(state().user("13800000002"), sn);
            // Setting the order's state to "2" makes the details screen's bottom button read 申请退款.
            o.state = "2";
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", sn);
        final OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "申请退款".contentEquals(((TextView) order.findViewById(R.id.bottom_status_tv)).getText());
            }
        });
        order.findViewById(R.id.bottom_status_tv).performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), next.getComponent().getClassName());

        final RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, next).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty brand name means the refund screen has its data, so the cause popup
                // can be used.
                return ((TextView) refund.findViewById(R.id.refund_brand_name_tv)).getText().length() > 0;
            }
        });
        refund.findViewById(R.id.choose_refund_cause_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView causes = (RecyclerView) popup.getContentView().findViewById(R.id.cause_rv);
        causes.measure(0, 0);
        causes.layout(0, 0, 1000, 2000);
        // The second cause row is chosen; it shows as 拍错了/多拍了 and is stored as causeId "12".
        causes.getChildAt(1).performClick();
        popup.getContentView().findViewById(R.id.submit_tv).performClick();
        assertEquals("拍错了/多拍了", ((TextView) refund.findViewById(R.id.cause_tv)).getText().toString());
        ((EditText) refund.findViewById(R.id.contact_name_edt)).setText("王明");
        ((EditText) refund.findViewById(R.id.contact_phone_edt)).setText("13912345678");
        int before = Screens.calls("/service/saveReturn");
        refund.findViewById(R.id.submit_tv).performClick();
        Screens.waitForCall("/service/saveReturn", before + 1);
        synchronized (state()) {
            // The refund lands on the order itself, not in the services list.
            assertTrue(o.refund != null);
            assertEquals("12", o.refund.causeId);
            assertEquals("王明", o.refund.username);
            assertEquals("13912345678", o.refund.mobile);
        }
    }

    @Test
    public void anApplicationTheShopClosedIsMadeAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // An exchange closed in state "400" carries the shop's remark and offers 重新申请.
        final ShopState.Service closed = application("2", "400");
        synchronized (state()) {
            closed.remark = "请补充灯罩破损的照片";
        }
        AfterSaleDetailsActivity details = details(closed);
        assertEquals("请补充灯罩破损的照片", ((TextView) details.findViewById(R.id.expandable_text)).getText().toString());
        assertEquals("重新申请", ((TextView) details.findViewById(R.id.big_btn)).getText().toString());
        details.findViewById(R.id.big_btn).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), next.getComponent().getClassName());

        final AfterSaleActivity again = Robolectric.buildActivity(AfterSaleActivity.class, next).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "灯罩有裂纹".contentEquals(((EditText) again.findViewById(R.id.after_sale_desc_edt)).getText());
            }
        });
        int before = Screens.calls("/service/saveService");
        // The type is switched to return before submitting, so the new service's type "1" differs
        // from the closed one's "2".
        again.findViewById(R.id.apply_sale_return_tv).performClick();
        again.findViewById(R.id.submit_tv).performClick();
        Screens.waitForCall("/service/saveService", before + 1);
        synchronized (state()) {
            ShopState.Service made = state().openService(state().user("13800000000"), closed.lineId);
            // A new object must be stored, leaving the closed service at state "400".
            assertTrue(made != null && made != closed);
            assertEquals("1", made.type);
            assertEquals("300", made.state);
            assertEquals("400", closed.state);
        }
    }

    @Test
    public void theShopIsChattedWithAndCalledFromTheApplication() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        String sn = receivedOrder();
        ShopState.User u;
        String lineId;
        synchronized (state()) {
            u = state().user("13800000000");
            lineId = state().order(u, sn).goods.get(0).id;
        }
        // The chat info is stored as JSON before the screen is built, with the user's imId as both
        // id and apk and a fixed userSig.
        SpUtils.getDefault().putString(PrefKeys.imInfo, "{\"id\":\"" + u.imId + "\",\"userSig\":\"sig\",\"apk\":\"" + u.imId + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSaleActivity.class).putExtra("id", lineId);
        final AfterSaleActivity apply = Robolectric.buildActivity(AfterSaleActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A visible content view is the sign that the screen has bound its data.
                return apply.findViewById(R.id.content).getVisibility() == View.VISIBLE;
            }
        });

        apply.findViewById(R.id.refund_kefu_iv).performClick();
        Intent chat = shadowOf(apply).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("brand_2", chat.getStringExtra("uqid"));

        apply.findViewById(R.id.refund_phone_iv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The tip shows the shop's number, and confirming it starts ACTION_CALL with that number
        // as a tel: Uri.
        assertTrue(Screens.visibleTexts(popup.getContentView()).contains("拨打0760-2233 0202"));
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        Intent call = shadowOf(apply).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0760-2233 0202"), call.getData());
    }

    @Test
    public void theEligibleTabListsAReceivedLineAndOpensItsApplication() throws Exception {
        final String sn = receivedOrder();
        String lineId;
        synchronized (state()) {
            lineId = state().order(state().user("13800000000"), sn).goods.get(0).id;
        }
        AfterSaleListActivity list = Robolectric.buildActivity(AfterSaleListActivity.class).setup().get();
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        // Page 0 is the pager's first page, so no setCurrentItem call is needed before getting its
        // fragment.
        final AfterSaleListFragment lines = (AfterSaleListFragment) pager.getAdapter().instantiateItem(pager, 0);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (lines.getView() == null) return false;
                RecyclerView rv = (RecyclerView) lines.getView().findViewById(R.id.after_sale_rv);
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
            }
        });
        Screens.settle();
        RecyclerView rv = (RecyclerView) lines.getView().findViewById(R.id.after_sale_rv);
        // getOrderId at position 0 returns the line id, not the order number.
        assertEquals(lineId, ((ApplySaleAdapter) rv.getAdapter()).getOrderId(0));
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Screens.visibleTexts(row).toString(), Screens.visibleTexts(row).contains("申请售后"));
        row.findViewById(R.id.after_sale_tv).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), next.getComponent().getClassName());
        // The apply screen is opened with the line id as its id extra.
        assertEquals(lineId, next.getStringExtra("id"));
    }

    @Test
    public void theApplicationAndTheRefundFillWithoutTheCallPermission() throws Exception {
        // the dealer refused the phone permission: both forms still fill, their phone icon calls nobody;
        // another dealer's order, so that the first dealer's orders to ship stay as they are
        final String sn = receivedOrder("13800000002");
        final ShopState.Order o;
        synchronized (state()) {
            o = state().order(state().user("13800000002"), sn);
        }
        // The apply screen is opened with a line id, the same way the eligible tab opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSaleActivity.class).putExtra("id", o.goods.get(0).id);
        AfterSaleActivity apply = applicationScreen(intent);
        apply.findViewById(R.id.refund_phone_iv).performClick();
        // Without the granted permission, tapping the phone icon starts no activity.
        assertNull(shadowOf(apply).getNextStartedActivity());

        synchronized (state()) {
            // The state is changed only after the apply screen is checked, and it lets the refund
            // screen load the order by order_sn.
            o.state = "2";
        }
        intent = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class).putExtra("order_sn", sn);
        final RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) refund.findViewById(R.id.refund_brand_name_tv)).getText().length() > 0;
            }
        });
        refund.findViewById(R.id.refund_phone_iv).performClick();
        assertNull(shadowOf(refund).getNextStartedActivity());
    }
}
