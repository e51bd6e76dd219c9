/*
 * Loads the url extra into a WebView and mirrors the page in the top bar: the page title becomes
 * the bar title, and the bar's back state follows the web history after every finished load. Back,
 * from the bar or from the key, steps through the web history first and leaves the screen only
 * when no history remains. The WebView is stopped and destroyed in onDestroy before the superclass
 * call.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.view.TopBarView;

/**
 * 网页: 打开首页模块和发现页里配置的链接，标题取网页自己的标题。
 */
public class WebViewActivity extends BaseActivity {

    private TopBarView topBar;
    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Views are set up before the URL check, so webView is already assigned when an empty URL
        // finishes the screen and onDestroy runs.
        initViews();
        String url = getIntent().getStringExtra("url");
        if (url == null || "".equals(url)) {
            finish();
            return;
        }
        // Links configured without a scheme are opened over http.
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        showLoading();
        webView.loadUrl(url);
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays the page out at its own width and zooms out to
        // fit the screen; zooming works by gesture, and the on-screen buttons are hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links open the dialer instead of loading in the page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
                // Every other link keeps the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the page itself hides the loading state and shows the timeout
                // toast; failures of subresources change nothing here.
                if (request.isForMainFrame()) {
                    hideLoading();
                    Toast.makeText(WebViewActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each finished load, so the bar's back state matches the current web
                // history.
                topBar.setCanGoBack(webView.canGoBack());
                hideLoading();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title beginning with http, for instance a page address reported in place of a
                // title, leaves the current bar title unchanged.
                if (title != null && !title.startsWith("http")) {
                    topBar.setTitleText(title);
                }
            }
        });
    }

    @Override
    public void goBack(View view) {
        // The hardware back key in onKeyDown follows the same rule.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.goBack(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
