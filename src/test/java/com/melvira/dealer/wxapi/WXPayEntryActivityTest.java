package com.melvira.dealer.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.model.PaySuccessEvent;
import com.melvira.dealer.order.OrderFragment;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WeChat Pay's result screen: the test hands it the answer WeChat would give. */
@RunWith(AppTestRunner.class)
public class WXPayEntryActivityTest {

    public static class Listener {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onPaid(PaySuccessEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onNav(NavTarget e) {
            events.add(e);
        }
    }

    @Test
    public void aPaidAnswerTellsTheScreensAndACancelShowsItsTip() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp paid = new PayResp();
            paid.errCode = 0;
            screen.onResp(paid);
            assertEquals(2, listener.events.size());
            assertTrue(listener.events.get(0) instanceof PaySuccessEvent);
            assertEquals(OrderFragment.class, ((NavTarget) listener.events.get(1)).getTarget());
            assertTrue(screen.isFinishing());

            WXPayEntryActivity again = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp cancelled = new PayResp();
            cancelled.errCode = -2;
            again.onResp(cancelled);
            assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
            assertEquals(2, listener.events.size());
            assertTrue(again.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
