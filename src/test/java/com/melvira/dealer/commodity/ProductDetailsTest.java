/*
 * Exercises ProductDetailsActivity end to end against the ShopServer from the stubserver package.
 * Each test opens the screen through open, which waits until the favourite control is shown. It
 * then taps views and checks what the screen shows or starts and what the server's ShopState
 * holds. Tests that change the shared state first put it into a known form, such as removing a
 * favourite or a claimed coupon, or undo their change in a finally block. Reads and writes of
 * ShopState here hold its lock. Popups are reached through Screens.popup or the application
 * shadow, and some lists are measured and laid out by hand with layOut before their rows are read.
 */
package com.melvira.dealer.commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.CommodityDetailsPhotoActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.activity.SearchActivity;
import com.melvira.dealer.activity.ShopCarActivity;
import com.zenvidex.imlib.ui.activity.IMActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The goods details screen against the server stand-in: what it shows, picking a sku, favouriting, the comments tab, claiming a coupon. */
@RunWith(AppTestRunner.class)
public class ProductDetailsTest {

    /** Opens the screen as the goods lists do (ProductDetailsActivity.start with a goods id) and waits for the item. */
    private static ProductDetailsActivity open(String goodsId) throws Exception {
        // The id goes in the sku_id extra. Callers pass 101 and 102, and one test passes the sku
        // id 177.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("sku_id", goodsId);
        final ProductDetailsActivity screen = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // The favourite control becoming visible is what marks the item as loaded. Each test reads
        // the screen's views only after this check holds.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View collect = screen.findViewById(R.id.details_collect_tv);
                return collect != null && collect.isShown();
            }
        });
        return screen;
    }

    @Test
    public void theScreenShowsTheItemsNamePriceAndSpecFromTheServer() throws Exception {
        Screens.logIn();
        ProductDetailsActivity screen = open("101");

        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("欧式K9水晶吊灯 客厅大灯"));
        assertTrue(texts.toString(), texts.contains("¥1680.00"));
        assertTrue(texts.toString(), texts.contains("8头 直径80cm"));
        int comments;
        // Comments live in the server's shared state, so the count is read under its lock. The
        // comment row's label must carry that number in parentheses.
        synchronized (ShopServer.shared().state()) {
            comments = ShopServer.shared().state().commentsOf("101").size();
        }
        assertTrue(texts.toString(), texts.contains("评论(" + comments + ")"));
        final WebView description = (WebView) screen.findViewById(R.id.wv);
        // The description is loaded into the WebView separately, so the test waits until the
        // shadow has recorded a loadData call before reading its data.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(description).getLastLoadData() != null;
            }
        });
        assertTrue(shadowOf(description).getLastLoadData().data.contains("经销商专供，支持整单批发。</p>"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void pickingAnotherSkuShowsItsSpecAndPrice() throws Exception {
        Screens.logIn();
        final ProductDetailsActivity screen = open("101");
        // The h1000dp qualifier gives a tall screen, and goods 101 must offer three skus.
        RecyclerView skus = (RecyclerView) screen.findViewById(R.id.commodity_details_map_rv);
        assertEquals(3, skus.getAdapter().getItemCount());
        // the user swipes the sku row to the second sku
        skus.scrollToPosition(1);
        Screens.settle();

        // After the scroll and settle, adapter position 1 has a view holder to click. The spec
        // label then changes to the second sku's spec, and the shown price follows it.
        skus.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "12头 直径100cm".equals(((TextView) screen.findViewById(R.id.fragment_commodity_selected_tv)).getText().toString());
            }
        });

        List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("¥2380.00"));
    }

    @Test
    public void favouritingTogglesTheServersFavouritesAndTheIndicator() throws Exception {
        ShopState.User u = Screens.logIn();
        final ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // Removing 102 first fixes the starting state: it is not a favourite, so the control
            // starts unselected.
            state.favoriteGoods(u).remove("102");
        }
        ProductDetailsActivity screen = open("102");
        final TextView collect = (TextView) screen.findViewById(R.id.details_collect_tv);
        assertFalse(collect.isSelected());

        // The test waits for the indicator before checking the server's favourites under its lock.
        // The second tap must reverse both the indicator and the server's set.
        collect.performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collect.isSelected();
            }
        });
        synchronized (state) {
            assertTrue(state.favoriteGoods(u).contains("102"));
        }

        collect.performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !collect.isSelected();
            }
        });
        synchronized (state) {
            assertFalse(state.favoriteGoods(u).contains("102"));
        }
    }

    /** A tall screen, so that the plain layout leaves the pager room to lay out the comment rows. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void tappingTheCommentRowOpensTheCommentsTabWithTheGoodsComments() throws Exception {
        ProductDetailsActivity screen = open("101");

        // Tapping the comment row switches to the comments tab, whose list fills later. Once the
        // list has rows, settle lets it lay them out before texts are read, and its item count
        // must equal the server's comment count for 101.
        screen.findViewById(R.id.commodity_comment_rl).performClick();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.comment_rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        Screens.settle();

        synchronized (ShopServer.shared().state()) {
            assertEquals(ShopServer.shared().state().commentsOf("101").size(), list.getAdapter().getItemCount());
        }
        List<String> texts = Screens.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("包装很好，物流稍慢。"));
    }

    /** The popup's list is not laid out by a window pass here: lay it out as the window would. */
    private static void layOut(View list) {
        // Exact specs of 320 by 1000 pixels give the list a size, so RecyclerView binds and places
        // rows and findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1000);
    }

    @Test
    public void claimingTheOfferedCouponGivesItToTheDealerAndMarksItClaimed() throws Exception {
        final ShopState.User u = Screens.logIn();
        final ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // Taking coupon 1 out of the user's claimed set makes it claimable again, whatever
            // earlier tests did.
            state.claimedCoupons(u).remove("1");
        }
        ProductDetailsActivity screen = open("101");

        screen.findViewById(R.id.fragment_commodity_discount_rl).performClick();
        Screens.settle();
        // The discount row opens a PopupWindow, whose content view is fetched from the application
        // shadow's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView canGet = (RecyclerView) popup.findViewById(R.id.can_get_rv);
        layOut(canGet);
        // Before the tap, the first coupon row's button carries the unclaimed label.
        TextView claim = (TextView) canGet.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn);
        assertEquals("点击领取", claim.getText().toString());

        claim.performClick();
        // The test waits until ShopState records the claim, checked under its lock. The list is
        // then laid out again so the rebound first row shows the claimed label.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state) {
                    return state.claimedCoupons(u).contains("1");
                }
            }
        });
        Screens.settle();
        layOut(canGet);
        TextView row = (TextView) canGet.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn);
        assertEquals("可用商品", row.getText().toString());
    }

    @Test
    public void theShopIsChattedWithAndCalledFromTheGoodsDetails() throws Exception {
        ShopState.User u = Screens.logIn();
        // The IM info is stored as JSON holding the logged-in user's imId, and CALL_PHONE is
        // granted. Both are in place before the screen opens, and the call step at the end relies
        // on the grant.
        SpUtils.getDefault().putString(PrefKeys.imInfo, "{\"id\":\"" + u.imId + "\",\"userSig\":\"sig\",\"apk\":\"" + u.imId + "\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        ProductDetailsActivity screen = open("101");

        // The shop's chat button starts IMActivity with uqid brand_1.
        screen.findViewById(R.id.fragment_commodity_phone_tv).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("brand_1", chat.getStringExtra("uqid"));

        // the more menu's service line
        screen.findViewById(R.id.commodity_details_more_iv).performClick();
        // Screens.popup is read twice: first for the more menu, then, after the service row's tap,
        // for the confirm dialog showing the number to dial. Confirming starts ACTION_CALL with a
        // tel: URI for that same number.
        Screens.popup().findViewById(R.id.kefu_container_rl).performClick();
        View confirm = Screens.popup();
        assertTrue(Screens.visibleTexts(confirm).contains("拨打0755-2888 0101"));
        confirm.findViewById(R.id.tip_confirm_tv).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0755-2888 0101"), call.getData());
    }

    @Test
    public void theMoreMenuLeadsHomeAndToTheSearch() throws Exception {
        Screens.logIn();
        ProductDetailsActivity screen = open("101");
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so each
        // menu choice is checked against its own start. Going home also finishes the details
        // screen.
        screen.findViewById(R.id.commodity_details_more_iv).performClick();
        Screens.popup().findViewById(R.id.search_container_rl).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.commodity_details_more_iv).performClick();
        Screens.popup().findViewById(R.id.home_container_rl).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSpecPanelMarksTheShownSkusValueAndNotOneWhoseIdIsPartOfIt() throws Exception {
        Screens.logIn();
        ShopState state = ShopServer.shared().state();
        // Goods 901 copies goods 101's name, cid, bid, img and marketPrice. It gets two skus, 77
        // and 177, whose ids overlap as text; both cost 99.00 with stock 5.
        ShopState.Goods goods = new ShopState.Goods();
        synchronized (state) {
            ShopState.Goods lamp = state.goods("101");
            goods.id = "901";
            goods.name = lamp.name;
            goods.cid = lamp.cid;
            goods.bid = lamp.bid;
            goods.img = lamp.img;
            goods.marketPrice = lamp.marketPrice;
            for (String id : new String[] {"77", "177"}) {
                ShopState.Sku sku = new ShopState.Sku();
                sku.id = id;
                sku.spec = id + "号";
                sku.price = "99.00";
                sku.stock = 5;
                goods.skus.add(sku);
            }
            state.goods.add(goods);
        }
        try {
            // The screen is opened by sku 177 and its spec panel shown. The 177 value must be in
            // mainColor and the 77 value must not, so matching on part of an id would fail here.
            ProductDetailsActivity screen = open("177");
            screen.findViewById(R.id.check_spec_tv).performClick();
            View panel = Screens.popup();
            int selected = screen.getResources().getColor(R.color.mainColor);
            assertEquals(selected, ((TextView) Screens.withText(panel, "177号")).getCurrentTextColor());
            assertFalse(selected == ((TextView) Screens.withText(panel, "77号")).getCurrentTextColor());
        } finally {
            synchronized (state) {
                state.goods.remove(goods);
            }
        }
    }

    @Test
    public void aQuantityPickedInTheSpecPanelGoesToTheCartAndTheCartOpens() throws Exception {
        ShopState.User u = Screens.logIn();
        ShopState state = ShopServer.shared().state();
        // The sku's quantity is summed over every cart line, so zero, one or several lines for
        // 10101 all work.
        int before = 0;
        synchronized (state) {
            for (ShopState.CartLine line : state.cart(u)) {
                if (line.sku.equals("10101")) before += line.number;
            }
        }
        ProductDetailsActivity screen = open("101");
        screen.findViewById(R.id.check_spec_tv).performClick();
        View panel = Screens.popup();
        // Two taps on the amount control's add button; afterwards the cart total for this sku must
        // rise by exactly 2.
        panel.findViewById(R.id.commodity_details_ammount).findViewById(R.id.add).performClick();
        panel.findViewById(R.id.commodity_details_ammount).findViewById(R.id.add).performClick();
        panel.findViewById(R.id.commodity_details_spec_confirm_tv).performClick();
        // The /cart/add count is taken before the confirm dialog's button is tapped, so the wait
        // below ends on the request that tap causes.
        int adds = Screens.calls("/cart/add");
        Screens.popup().findViewById(R.id.confirm_tv).performClick();
        Screens.waitForCall("/cart/add", adds + 1);

        int after = 0;
        synchronized (state) {
            for (ShopState.CartLine line : state.cart(u)) {
                if (line.sku.equals("10101")) after += line.number;
            }
        }
        assertEquals(before + 2, after);
        screen.findViewById(R.id.fragment_commodity_shopcar_tv).performClick();
        assertEquals(ShopCarActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches depth-first for the first ImageView with a click listener. It returns null when
     * none is found, and the caller then throws NullPointerException on performClick.
     */
    private static ImageView clickable(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners()) return (ImageView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tappingAPictureShowsThePicturesFullScreen() throws Exception {
        Screens.logIn();
        ProductDetailsActivity screen = open("101");
        ViewPager pictures = (ViewPager) screen.findViewById(R.id.commodity_ad_vp);
        // The picture pager is laid out by hand so its pages exist before the search.
        layOut(pictures);
        clickable(pictures).performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityDetailsPhotoActivity.class.getName(), full.getComponent().getClassName());

        // The started intent is used to build the photo screen, whose indicator shows 1/3: the
        // first of three pictures.
        CommodityDetailsPhotoActivity photos = Robolectric.buildActivity(CommodityDetailsPhotoActivity.class, full).setup().get();
        assertEquals("1/3", ((TextView) photos.findViewById(R.id.indicator_tv)).getText().toString());
    }
}
