/*
 * Checks how `HttpUtils.post` reports failures. The code and thread passed to `onFailure` are kept
 * in fields. `post` waits until `thread` is set, so each test's assertions read values from a
 * finished request. JUnit makes a new instance for each test, so the fields start empty every
 * time. A success calls `fail`, because neither request is expected to succeed.
 */
package com.melvira.dealer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.Screens;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ShopServer;

/** The HTTP path's failures: they come back on the main thread, as -1 or as the HTTP code. */
@RunWith(AppTestRunner.class)
public class HttpUtilsTest {
    private int code;
    private Thread thread;

    private void post(String url) throws Exception {
        HttpUtils.post(url, new HttpUtils.HttpCallback<BaseBean<LoginBean>>() {
            @Override
            public void onSuccess(BaseBean<LoginBean> bean) {
                fail("no answer was expected");
            }

            @Override
            public void onFailure(Exception e, int failureCode, BaseBean bean) {
                code = failureCode;
                thread = Thread.currentThread();
            }
        }, new ArrayList<HttpUtils.HttpParam>());
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thread != null;
            }
        });
    }

    @Test
    public void aStoppedServerIsAFailureWithCodeMinusOneOnTheMainThread() throws Exception {
        ShopServer server = new ShopServer();
        // Starts and stops a private server to get a base URL with nothing listening. The request
        // then fails before any HTTP code exists.
        String base = server.start();
        server.stop();
        post(base + "/login");
        assertEquals(-1, code);
        assertSame(Looper.getMainLooper().getThread(), thread);
    }

    @Test
    public void anHttpErrorIsAFailureWithItsCode() throws Exception {
        // An unknown path on the running shared server gives 404, which must reach `onFailure` as
        // its code.
        post(ShopServer.shared().baseUrl() + "/no/such/endpoint");
        assertEquals(404, code);
        assertSame(Looper.getMainLooper().getThread(), thread);
    }
}
