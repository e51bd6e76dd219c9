/*
 * Checks that the logistics screen, opened with an order number and the order-manager flag in the
 * same way the store side opens it, asks the manage waybill endpoint for the tracking. It then
 * checks that the screen shows the content, the expected tracking number and the expected track
 * line.
 */
package com.melvira.dealer.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The logistics screen as the store's order management opens it (/manage/ordersWaybill), against the server stand-in. */
@RunWith(AppTestRunner.class)
public class ManagedWaybillTest {

    @Test
    public void theStoresLogisticsScreenTracksTheOrdersPackage() throws Exception {
        Screens.logIn();
        // as OrderManagerDetailsActivity opens it: LogisticsActivity.start(context, orderSn, true)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class)
                .putExtra("order_sn", "20251115110005").putExtra("form_order_manager", true);
        // The call count is read before the activity is built, so the wait below needs a call made
        // after this point and not one an earlier test made.
        int before = Screens.calls("/manage/ordersWaybill");
        LogisticsActivity screen = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        Screens.waitForCall("/manage/ordersWaybill", before + 1);

        // The content view must be visible before the number and the track list inside it are
        // read.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content).getVisibility());
        assertEquals("DPK202511160003", ((TextView) screen.findViewById(R.id.number_tv)).getText().toString());
        List<String> texts = Screens.visibleTexts(screen.findViewById(R.id.logistics_rv));
        assertTrue(texts.toString(), texts.contains("您的快件已签收，签收人：王明"));
    }
}
