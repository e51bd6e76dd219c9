package com.melvira.dealer.view.countdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.mall.holder.SpecialZoneViewHolder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The mall's special-zone countdown: the time left as the holder shows it, over a day boundary and to its end. */
@RunWith(AppTestRunner.class)
public class CountdownViewTest {

    private static final long NOW = 1500000000L; // the server's clock, in seconds

    private static String module() {
        String tab = "{\"id\":\"%s\",\"title\":\"%s\",\"time\":\"" + NOW + "\","
                + "\"dlist\":{\"id\":\"%s\",\"start\":\"%d\",\"end\":\"%d\",\"goods\":[]}}";
        return "{\"dbcolor\":\"\",\"dcolor\":\"\",\"dtcolor\":\"\",\"lists\":["
                // starts in one day and one second
                + String.format(tab, "7", "新品", "7", NOW + 86401, NOW + 90000) + ","
                // running, ends in five seconds
                + String.format(tab, "9", "清仓", "9", NOW - 10, NOW + 5) + "]}";
    }

    private static int[] shown(CountdownView view) {
        return new int[]{view.getDay(), view.getHour(), view.getMinute(), view.getSecond()};
    }

    private static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The holder reads the clock with System.currentTimeMillis: instrumented, it is the looper's clock. */
    @Test
    @Config(instrumentedPackages = "com.melvira.dealer.mall.holder")
    public void theTimeLeftIsSplitIntoDaysHoursMinutesSecondsAcrossADayAndZeroedAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View item = LayoutInflater.from(activity).inflate(R.layout.special_zone_item_layout, null);
        SpecialZoneViewHolder holder = new SpecialZoneViewHolder(item);
        holder.bind(new Gson().fromJson(module(), MallBean.class));
        pass(0);
        assertEquals("距离开始还有:", holder.timeStateTv.getText().toString());
        assertArrayEquals(new int[]{1, 0, 0, 1}, shown(holder.countdown));
        pass(1000);
        assertArrayEquals(new int[]{1, 0, 0, 0}, shown(holder.countdown));
        pass(1000);
        assertArrayEquals(new int[]{0, 23, 59, 59}, shown(holder.countdown));

        // the second tab, two seconds on: three seconds left, then the end
        holder.container2.performClick();
        pass(0);
        assertEquals("距离结束还有:", holder.timeStateTv.getText().toString());
        assertArrayEquals(new int[]{0, 0, 0, 3}, shown(holder.countdown));
        pass(3000);
        assertArrayEquals(new int[]{0, 0, 0, 0}, shown(holder.countdown));
    }
}
