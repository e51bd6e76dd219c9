/*
 * Drives the cart screen's list the way a user would. After the screen makes its own cart request,
 * a fixed two-shop answer is parsed with Gson and handed straight to ShopcartFragment.onResponse.
 * The test then taps rows, shop headers and the select-all text, and checks the shown total and
 * the adapter's selected skus and ids. The seven rows are a header per shop followed by that
 * shop's goods: positions 0 and 3 are headers, and positions 4 and 6 are the lines that must stay
 * unselectable.
 */
package com.melvira.dealer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.ShopCarActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ShopcartBean;
import com.melvira.dealer.fragment.ShopcartFragment;
import com.melvira.dealer.model.NavTarget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;

/** The cart screen's selection and total: the adapter driven through ShopcartFragment as a user taps it. */
@RunWith(AppTestRunner.class)
public class ShopcartAdapterTest {

    /** Two shops: 甲 with two goods; 乙 with a sold-out line, an ordinary one and an invalid one. */
    private static String cartAnswer() {
        String img = ShopServer.shared().baseUrl() + "/files/img/8x8/cccccc/g.png";
        // Placeholders in order are id, sku suffix, title suffix, price, number, has and invalid.
        // The sku becomes s plus the suffix, which gives the s11,s12,s22 string checked later.
        String goods = "{\"id\":\"%s\",\"sku\":\"s%s\",\"title\":\"灯%s\",\"spec\":\"白\",\"price\":\"%s\","
                + "\"number\":\"%s\",\"max\":\"99\",\"has\":%s,\"invalid\":%s,\"sale_type\":0,\"img\":\"" + img + "\"}";
        String card = "{\"state\":false,\"icon\":\"" + img + "\",\"id\":\"%s\",\"title\":\"卡\"}";
        return "{\"status\":200,\"msg\":\"\",\"result\":["
                + "{\"brand\":\"甲\",\"bid\":\"1\",\"im\":\"im1\",\"blackCard\":" + String.format(card, "c1") + ",\"goods\":["
                + String.format(goods, "11", "11", "11", "19.9", "3", "true", "0") + ","
                + String.format(goods, "12", "12", "12", "5", "2", "true", "0") + "]},"
                + "{\"brand\":\"乙\",\"bid\":\"2\",\"im\":\"im2\",\"blackCard\":" + String.format(card, "c2") + ",\"goods\":["
                + String.format(goods, "21", "21", "21", "100", "1", "false", "0") + ","
                + String.format(goods, "22", "22", "22", "0.1", "3", "true", "0") + ","
                + String.format(goods, "23", "23", "23", "8", "1", "true", "1") + "]}]}";
    }

    /**
     * Receives the NavTarget the fragment posts on the default EventBus. The count starts at -1,
     * so a missing event can't pass for a count of zero.
     */
    public static class CountWatcher {
        int count = -1;

        @Subscribe
        public void on(NavTarget target) {
            count = target.getCode();
        }
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound view, so callers
     * may only ask for rows the list has laid out.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void tap(RecyclerView list, int position, int id) throws InterruptedException {
        row(list, position, id).performClick();
        Screens.settle();
    }

    @Test
    public void selectingLinesShopsAndAllSumsTheSelectedLinesAndSkipsSoldOutAndInvalidOnes() throws Exception {
        Screens.logIn();
        int before = Screens.calls("/cart");
        ShopCarActivity activity = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        // Waits for the screen's own /cart request, so the answer injected below comes after it.
        Screens.waitForCall("/cart", before + 1);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        View root = fragment.getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.shop_car_lv);
        TextView total = (TextView) root.findViewById(R.id.total_price_tv);
        TextView selectAll = (TextView) root.findViewById(R.id.select_all_tv);
        ShopcartAdapter adapter = (ShopcartAdapter) list.getAdapter();

        // the cart's answer, delivered to the screen as its request delivers it
        BaseBean<List<ShopcartBean>> answer = new Gson().fromJson(cartAnswer(),
                new TypeToken<BaseBean<List<ShopcartBean>>>() {
                }.getType());
        CountWatcher watcher = new CountWatcher();
        // The watcher is registered only around onResponse and removed in finally. A failing call
        // therefore doesn't leave it on the shared bus for later tests.
        EventBus.getDefault().register(watcher);
        try {
            ((ShopcartFragment) fragment).onResponse(52, answer);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        Screens.settle();
        assertEquals(10, watcher.count); // 3 + 2 + 1 + 3 + 1 pieces
        assertEquals(7, adapter.getItemCount()); // a header row per shop
        // the sold-out and the invalid line can't be selected
        assertFalse(row(list, 4, R.id.commodity_select_iv).isEnabled());
        assertEquals("无货", ((TextView) row(list, 4, R.id.no_sale_tv)).getText().toString());
        assertFalse(row(list, 6, R.id.commodity_select_iv).isEnabled());
        assertTrue(row(list, 5, R.id.commodity_select_iv).isEnabled());

        // Goods 11 alone gives 19.9 × 3 = 59.70. Shop 甲's header stays unselected while goods 12
        // is not selected.
        tap(list, 1, R.id.commodity_select_iv);
        assertEquals("合计:¥59.70", total.getText().toString());
        assertFalse(row(list, 0, R.id.shop_select_all_iv).isSelected());
        // Adding goods 12 (5 × 2 = 10) makes 69.70. With both of its lines selected, shop 甲's
        // header turns selected.
        tap(list, 2, R.id.commodity_select_iv);
        assertEquals("合计:¥69.70", total.getText().toString());
        assertTrue(row(list, 0, R.id.shop_select_all_iv).isSelected());

        // shop 乙 as a whole: only its ordinary line joins
        tap(list, 3, R.id.shop_select_all_iv);
        // Of 乙's lines only goods 22 joins: 0.1 × 3 = 0.30, and 69.70 + 0.30 = 70.00. Select-all
        // stays unselected even though every selectable line is now on.
        assertEquals("合计:¥70.00", total.getText().toString());
        assertEquals("s11,s12,s22", adapter.getSelectedSkus());
        assertFalse(selectAll.isSelected());
        // shop 甲 off again
        tap(list, 0, R.id.shop_select_all_iv);
        // Turning 甲 off removes both of its lines and leaves only goods 22's 0.30.
        assertEquals("合计:¥0.30", total.getText().toString());
        assertFalse(row(list, 1, R.id.commodity_select_iv).isSelected());

        // Select-all picks the same three selectable lines as before and leaves the sold-out line
        // off. A second tap clears everything, down to an empty id string.
        selectAll.performClick();
        Screens.settle();
        assertEquals("合计:¥70.00", total.getText().toString());
        assertEquals("s11,s12,s22", adapter.getSelectedSkus());
        assertFalse(row(list, 4, R.id.commodity_select_iv).isSelected());
        selectAll.performClick();
        Screens.settle();
        assertEquals("合计:¥0.00", total.getText().toString());
        assertEquals("", adapter.getSelectedIds());
    }
}
