package com.melvira.dealer.activity.aftersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** After-sale against the server stand-in: applying on a received order line, then my applications. */
@RunWith(AppTestRunner.class)
public class AfterSaleTest {

    private static ShopState state() {
        return ShopServer.shared().state();
    }

    /** Logs the dealer in and gives him a received order (to review) of two pieces of one sku; answers its number. */
    private static String receivedOrder() {
        ShopState state = state();
        synchronized (state) {
            ShopState.User u = state.user("13800000000");
            SpUtils.getDefault().putString(PrefKeys.token, state.openSession(u));
            ShopState.Goods g = state.goodsOfSku("10901");
            ShopState.Sku sku = state.sku("10901");
            ShopState.Order o = new ShopState.Order();
            o.bid = g.bid;
            o.state = "900";
            o.address.consignee = "王明";
            o.address.mobile = "13800000000";
            o.address.region = "广东省中山市古镇镇 灯饰大道88号";
            ShopState.OrderLine line = new ShopState.OrderLine();
            line.sku = sku.id;
            line.goodsId = g.id;
            line.name = g.name;
            line.spec = sku.spec;
            line.img = g.img;
            line.price = sku.price;
            line.num = 2;
            o.goods.add(line);
            return state.addOrder(u, o).sn;
        }
    }

    @Test
    public void aRefundAskedOnAReceivedLineIsStoredAndListed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        final String sn = receivedOrder();
        final ShopState.User u;
        final String lineId;
        synchronized (state()) {
            u = state().user("13800000000");
            lineId = state().order(u, sn).goods.get(0).id;
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("id", sn);
        final OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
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

        final AfterSaleActivity apply = Robolectric.buildActivity(AfterSaleActivity.class, next).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apply.findViewById(R.id.content).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("x2", ((TextView) apply.findViewById(R.id.goods_count_tv)).getText().toString());
        apply.findViewById(R.id.apply_sale_return_tv).performClick();
        apply.findViewById(R.id.after_sale_cause_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView causes = (RecyclerView) popup.getContentView().findViewById(R.id.cause_rv);
        causes.measure(0, 0);
        causes.layout(0, 0, 1000, 2000);
        causes.getChildAt(0).performClick();
        popup.getContentView().findViewById(R.id.submit_tv).performClick();
        assertEquals("质量问题", ((TextView) apply.findViewById(R.id.after_sale_cause_tv)).getText().toString());
        ((EditText) apply.findViewById(R.id.after_sale_desc_edt)).setText("灯罩有裂纹");
        apply.findViewById(R.id.submit_tv).performClick();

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
            assertEquals(1, sv.num);
            assertEquals("1", sv.causeId);
            assertEquals("灯罩有裂纹", sv.cause);
            assertEquals(sn, sv.orderSn);
        }

        AfterSaleListActivity list = Robolectric.buildActivity(AfterSaleListActivity.class).setup().get();
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        final AfterSaleListFragment records = (AfterSaleListFragment) pager.getAdapter().instantiateItem(pager, 1);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (records.getView() == null) return false;
                RecyclerView rv = (RecyclerView) records.getView().findViewById(R.id.after_sale_rv);
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
            }
        });
        Screens.settle();
        RecyclerView rv = (RecyclerView) records.getView().findViewById(R.id.after_sale_rv);
        assertEquals(sv.id, ((AfterSaleListAdapter) rv.getAdapter()).getAfterSaleId(0));
        assertTrue(Screens.visibleTexts(rv).toString(), Screens.visibleTexts(rv).contains("服务单号:" + sv.returnSn));
        assertTrue(Screens.visibleTexts(rv).toString(), Screens.visibleTexts(rv).contains("退货"));
        assertTrue(Screens.visibleTexts(rv).toString(), Screens.visibleTexts(rv).contains("待审核"));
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
        assertEquals(lineId, ((ApplySaleAdapter) rv.getAdapter()).getOrderId(0));
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Screens.visibleTexts(row).toString(), Screens.visibleTexts(row).contains("申请售后"));
        row.findViewById(R.id.after_sale_tv).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lineId, next.getStringExtra("id"));
    }
}
