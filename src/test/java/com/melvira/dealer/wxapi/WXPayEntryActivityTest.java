/*
 * Opens the cashier with the WeChat option through CashierTest.cashierFor, then plays WeChat's
 * part by building WXPayEntryActivity and calling onResp with a PayResp carrying a chosen error
 * code. A cancel must show its tip and leave the cashier open, while a success must close the
 * cashier and start OrderActivity. The cashier is unregistered from the default EventBus in
 * finally, so a failure does not leave it receiving events in later tests.
 */
package com.melvira.dealer.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.CashierDeskActivity;
import com.melvira.dealer.activity.CashierTest;
import com.melvira.dealer.activity.order.OrderActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopState;

/** WeChat Pay's result screen with the cashier open: the test hands it the answer WeChat would give. */
@RunWith(AppTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * A fresh entry screen is built for each answer, and it must finish itself once it has handled
     * the response.
     */
    private static void answer(int errCode) {
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        screen.onResp(resp);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelShowsItsTipAndAPaidAnswerClosesTheCashierForTheOrders() throws Exception {
        final CashierDeskActivity cashier = CashierTest.cashierFor("", new ShopState.Order[1], R.id.cashier_desk_wechat_rl);
        try {
            // no WeChat app on this device: the SDK's request isn't sent
            assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

            // In the WeChat SDK, -2 is the user-cancel code and 0 is success.
            answer(-2);
            assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
            // Settling before the check lets any delayed close of the cashier happen, so a wrong
            // close would be caught.
            Screens.settle();
            assertFalse(cashier.isFinishing());

            answer(0);
            Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return cashier.isFinishing();
                }
            });
            assertEquals(OrderActivity.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        } finally {
            EventBus.getDefault().unregister(cashier);
        }
    }
}
