/*
 * Drives sharing a product as a poster, end to end. sharePoster opens the product details screen
 * for a SKU and waits for its /goods/describe call, then taps share and checks that the next
 * screen is GoodsShareActivity. It then builds that screen and waits for its /Comm/sharebg call.
 * Both tests share the same SKU but log in as different dealers, so what the poster screen does
 * depends only on that account's data in ShopServer.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.appstore.AppDetailsActivity;
import com.melvira.dealer.commodity.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing goods as a poster from the goods details, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class GoodsShareTest {

    /** Opens the goods details, taps share and opens the poster screen it starts; answers it once the stand-in answered. */
    private static GoodsShareActivity sharePoster(String goodsId) throws Exception {
        // The count is read before the screen exists, so waiting for one more than it ties the
        // wait to this screen's request and not to a call made earlier in the run.
        int goods = Screens.calls("/goods/describe");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("sku_id", goodsId);
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        Screens.waitForCall("/goods/describe", goods + 1);
        details.findViewById(R.id.commodity_details_share_iv).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(GoodsShareActivity.class.getName(), next.getComponent().getClassName());
        int before = Screens.calls("/Comm/sharebg");
        GoodsShareActivity poster = Robolectric.buildActivity(GoodsShareActivity.class, next).setup().get();
        Screens.waitForCall("/Comm/sharebg", before + 1);
        return poster;
    }

    @Test
    public void thePosterShowsTheDealersShopAndAQrCodeOfItsWebStore() throws Exception {
        Screens.logIn("13800000000");
        GoodsShareActivity poster = sharePoster("106");
        assertEquals("新中式实木宫灯吊灯", ((TextView) poster.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("明辉灯饰旗舰店", ((TextView) poster.findViewById(R.id.shop_name_tv)).getText().toString());
        // Only the end of the address is compared, so the leading part of the address is not
        // checked.
        assertTrue(((TextView) poster.findViewById(R.id.address_tv)).getText().toString().endsWith("灯饰大道88号"));
        // A non-null drawable shows only that a QR image was set; its content is not read back.
        assertNotNull(((ImageView) poster.findViewById(R.id.qrcode_iv)).getDrawable());
    }

    @Test
    public void aDealerWithoutAWebStoreIsOfferedOne() throws Exception {
        Screens.logIn("13800000002");
        GoodsShareActivity poster = sharePoster("106");
        // This account has no web store, so instead of a poster the screen shows this toast.
        assertEquals("你还未开通微商城，请订购后重新返回分享。", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(poster).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Besides starting the app-details screen, the poster screen must close itself.
        assertTrue(poster.isFinishing());
    }
}
