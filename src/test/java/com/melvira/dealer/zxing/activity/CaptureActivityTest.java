/*
 * Checks what the scanner does with a decoded text, bypassing the camera by calling its private
 * handleText through reflection. Each scan builds a fresh CaptureActivity, requires that it
 * finishes, and returns the intent it started. A bind address on the stub server opens
 * BindXtvActivity with the query's client and meid as extras; another address, given with
 * surrounding spaces, opens WebViewActivity with the trimmed address as its url.
 */
package com.melvira.dealer.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.BindXtvActivity;
import com.melvira.dealer.activity.WebViewActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;

/** What the scanner does with a decoded text (the camera itself is a device). */
@RunWith(AppTestRunner.class)
public class CaptureActivityTest {

    /** Hands the text to the scanner as its decode path does on a hit, and answers the screen it opened. */
    private static Intent scan(String text) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The method is found by name and a single String parameter, so renaming it or changing
        // that parameter makes this throw NoSuchMethodException.
        Method handle = CaptureActivity.class.getDeclaredMethod("handleText", String.class);
        handle.setAccessible(true);
        handle.invoke(capture, text);
        Screens.settle();
        assertTrue(capture.isFinishing());
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void aTvCodeOpensBindingAndAWebAddressOpensTheBrowser() throws Exception {
        String base = ShopServer.shared().baseUrl();
        Intent bind = scan(base + "/tv/bind?client=2&meid=A1000049B3C4D5");
        assertEquals(BindXtvActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("2", bind.getStringExtra("client"));
        assertEquals("A1000049B3C4D5", bind.getStringExtra("meid"));

        // The leading and trailing spaces check that the text is trimmed before it is handed on as
        // the url.
        Intent web = scan(" " + base + "/goods?id=7 ");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "/goods?id=7", web.getStringExtra("url"));
    }
}
