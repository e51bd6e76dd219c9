/*
 * Drives the cart screen `ShopCarActivity` in Robolectric against the shared stub server. Each
 * test checks the list, the total and the server's cart for the logged-in user. Before each test,
 * `logInWithAnEmptyCart` logs in and empties the user's server cart; `put` then fills it directly
 * in `ShopState`. `openCart` starts the screen, waits for its `/cart` call, and keeps the
 * fragment's root view and list, which the row helpers read. The list shows a shop header row
 * above each shop's goods rows, so with one line a goods row is at position 1.
 */
package com.melvira.dealer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.ConfirmOrderActivity;
import com.melvira.dealer.activity.ShopCarActivity;
import com.melvira.dealer.adapter.RecommendAdapter2;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.ProductRequest;
import com.melvira.dealer.listener.OnResponseListener;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.AmmountView;
import com.zenvidex.imlib.ui.activity.IMActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The cart against the server stand-in: add, view, change a quantity, delete a line, move a line to favourites. */
@RunWith(AppTestRunner.class)
public class ShopcartFragmentTest {

    private ShopState state;
    private ShopState.User user;
    private ShopCarActivity screen;
    private View root;
    private RecyclerView list;

    @Before
    public void logInWithAnEmptyCart() {
        state = ShopServer.shared().state();
        user = Screens.logIn();
        synchronized (state) {
            // Each test starts from an empty server cart, so the row counts and totals below
            // depend only on what the test adds.
            state.cart(user).clear();
        }
    }

    private void put(String sku, int number) {
        synchronized (state) {
            state.addToCart(user, sku, number);
        }
    }

    private List<ShopState.CartLine> serverCart() {
        synchronized (state) {
            // Returns a copy made under the lock, so the caller can read it after the lock is
            // released.
            return new java.util.ArrayList<>(state.cart(user));
        }
    }

    private void openCart() throws Exception {
        // The call count is taken before the screen is built, so the wait ends on the `/cart`
        // answer this screen requested.
        int before = Screens.calls("/cart");
        screen = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        Screens.waitForCall("/cart", before + 1);
        root = screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        list = (RecyclerView) root.findViewById(R.id.shop_car_lv);
    }

    private View row(int position, int id) {
        // Throws a `NullPointerException` if the row at `position` has no laid-out view holder.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    @Test
    public void goodsAddedFromAListShowInTheCartUnderTheirShop() throws Exception {
        // the presale list's cart button: ProductRequest 515 with the goods' id and "1"
        final BaseBean[] answer = new BaseBean[1];
        ProductRequest request = new ProductRequest(RuntimeEnvironment.application);
        request.setListener(new OnResponseListener() {
            @Override
            public void onResponse(int what, BaseBean bean) {
                answer[0] = bean;
            }
        });
        request.dispatch(515, "103", "1");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertEquals(200, answer[0].getStatus());

        openCart();
        // Two rows: the shop's header at 0 and the one goods line at 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("星耀灯饰", text(0, R.id.shop_car_store_name_tv));
        assertEquals("北欧极简环形LED吊灯", text(1, R.id.commodity_name_tv));
        assertEquals("规格：单环 60cm 三色光", text(1, R.id.commodity_type_tv));
        assertEquals("¥ 568.00", text(1, R.id.commodity_price_tv));
        assertEquals(1, ((AmmountView) row(1, R.id.commodity_ammount_view)).getAmount());
    }

    @Test
    public void raisingAQuantityChangesTheServersCartAndTheTotalAtTheNewPrice() throws Exception {
        put("10901", 2);
        openCart();
        // Selects the line so the total counts it: 2 × 168.00 = 336.00.
        row(1, R.id.commodity_select_iv).performClick();
        Screens.settle();
        TextView total = (TextView) root.findViewById(R.id.total_price_tv);
        assertEquals("合计:¥336.00", total.getText().toString());

        ShopState.Sku sku = state.sku("10901");
        String price = sku.price;
        synchronized (state) {
            // Lowers the SKU's price on the server before the quantity change. The restore in
            // `finally` keeps the old price for the other tests even if the wait fails.
            sku.price = "158.00"; // the price changed meanwhile: the server reprices the line
        }
        try {
            int before = Screens.calls("/cart/update");
            row(1, R.id.commodity_ammount_view).findViewById(R.id.add).performClick();
            Screens.waitForCall("/cart/update", before + 1);
        } finally {
            synchronized (state) {
                sku.price = price;
            }
        }
        // The only server line now holds 3, and the screen shows the new price. The total is 3 ×
        // 158.00 = 474.00.
        assertEquals(3, serverCart().get(0).number);
        assertEquals(3, ((AmmountView) row(1, R.id.commodity_ammount_view)).getAmount());
        assertEquals("¥ 158.00", text(1, R.id.commodity_price_tv));
        assertEquals("合计:¥474.00", total.getText().toString());
    }

    @Test
    public void deletingALineRemovesItOnTheServerAndFromTheList() throws Exception {
        put("10901", 1);
        put("11601", 2);
        openCart();
        // Four rows: two shops, each with a header and one line.
        assertEquals(4, list.getAdapter().getItemCount());

        int before = Screens.calls("/cart");
        row(1, R.id.item_delete).performClick();
        // The delete is seen as a fresh `/cart` call, so the wait counts that call.
        Screens.waitForCall("/cart", before + 1);

        List<ShopState.CartLine> lines = serverCart();
        // Only the other SKU is left on the server, and the list drops to that shop's header and
        // line.
        assertEquals(1, lines.size());
        assertEquals("11601", lines.get(0).sku);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("太阳能庭院草坪灯", text(1, R.id.commodity_name_tv));
    }

    @Test
    public void afterDeletingTheTotalStartsAgainFromNothing() throws Exception {
        put("10901", 2);
        put("11601", 1);
        openCart();
        TextView total = (TextView) root.findViewById(R.id.total_price_tv);
        row(1, R.id.commodity_select_iv).performClick();
        Screens.settle();
        // With only the first line selected, the total is 2 × 168.00 = 336.00. The other line is
        // not counted.
        assertEquals("合计:¥336.00", total.getText().toString());

        // 编辑, 删除 the selected line: the lines come back unselected
        View edit = root.findViewById(R.id.shopcar_top_view).findViewById(R.id.top_bar_right_tv);
        // The top bar's right button switches the list into edit mode, where a bulk delete is
        // offered. The second click switches it back.
        edit.performClick();
        int before = Screens.calls("/cart");
        root.findViewById(R.id.shopcar_delete_tv).performClick();
        // The bulk delete asks for confirmation in a popup. The request is sent only after
        // confirming.
        Screens.popup().findViewById(R.id.tip_confirm_tv).performClick();
        Screens.waitForCall("/cart", before + 1);
        edit.performClick();
        assertEquals(1, serverCart().size());
        // The remaining line comes back unselected, so the total is 0.00.
        assertEquals("合计:¥0.00", total.getText().toString());

        // a line's own delete
        row(1, R.id.commodity_select_iv).performClick();
        Screens.settle();
        // Selecting the remaining line gives 1 × 118.00.
        assertEquals("合计:¥118.00", total.getText().toString());
        before = Screens.calls("/cart");
        row(1, R.id.item_delete).performClick();
        Screens.waitForCall("/cart", before + 1);
        assertEquals("合计:¥0.00", total.getText().toString());
    }

    @Test
    public void movingALineToFavouritesStoresItsGoodsAndEmptiesTheCart() throws Exception {
        put("11201", 1);
        synchronized (state) {
            // The goods is removed from favourites first, so the assertion below proves the move
            // added it.
            state.favoriteGoods(user).remove("112");
        }
        openCart();

        int before = Screens.calls("/cart");
        row(1, R.id.item_collect).performClick();
        Screens.waitForCall("/cart", before + 1);

        synchronized (state) {
            assertTrue(state.favoriteGoods(user).contains("112"));
            assertNull(state.cartLine(user, "11201"));
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_view).getVisibility());
        // With the cart emptied, the no-data view replaces the list.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theShopsServiceIconOpensTheChatWithTheShop() throws Exception {
        // Stores chat login details built from the user's `imId` in preferences before the cart
        // opens.
        SpUtils.getDefault().putString(PrefKeys.imInfo, "{\"id\":\"" + user.imId + "\",\"userSig\":\"sig\",\"apk\":\"" + user.imId + "\"}");
        put("10301", 1);
        openCart();
        row(0, R.id.shop_car_kefu).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is started with the shop's `uqid` extra, the value the test expects for this
        // shop.
        assertEquals("brand_2", chat.getStringExtra("uqid"));
    }

    @Test
    public void checkingOutTwoCardGroupsAsksForOneAndGoesOnWithIt() throws Exception {
        put("10301", 1); // 星耀灯饰: ordinary goods
        put("11301", 2); // 古镇匠心: black-card goods
        openCart();
        // Selecting all puts the two SKUs, one from each shop, into the checkout. The payment tap
        // then shows a dialog that asks which group to go on with.
        root.findViewById(R.id.select_all_tv).performClick();
        root.findViewById(R.id.shopcar_payment_tv).performClick();
        Screens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView groups = (RecyclerView) dialog.findViewById(R.id.rv);
        assertEquals(2, groups.getAdapter().getItemCount());
        View blackCard = groups.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("黑卡商品", ((TextView) blackCard.findViewById(R.id.title_tv)).getText().toString());
        blackCard.performClick();
        dialog.findViewById(R.id.confirm_tv).performClick();

        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), review.getComponent().getClassName());
        // Only the chosen group's SKU is passed on to order review in the `ids` extra.
        assertEquals("11301", review.getStringExtra("ids"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRecommendedItemAddsToTheCart() throws Exception {
        put("10901", 1);
        int pages = Screens.calls("/goods/recommend");
        openCart();
        Screens.waitForCall("/goods/recommend", pages + 1);
        RecyclerView recommended = (RecyclerView) root.findViewById(R.id.recommend_rv);
        // Measures with a zero spec (UNSPECIFIED) and lays the list out 1080 × 4000, so the first
        // recommended item has a view holder.
        recommended.measure(0, 0);
        recommended.layout(0, 0, 1080, 4000);
        String goods = ((RecommendAdapter2) recommended.getAdapter()).getItemIdAt(0);
        int before = Screens.calls("/cart/add");
        recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_add_car_iv).performClick();
        Screens.waitForCall("/cart/add", before + 1);
        boolean found = false;
        for (ShopState.CartLine line : serverCart()) {
            // The added item is found by mapping each server cart line's SKU to its goods id. The
            // test then checks for the recommended goods id among them.
            if (state.goodsOfSku(line.sku).id.equals(goods)) found = true;
        }
        assertTrue(found);
    }
}
