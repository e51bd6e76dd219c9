/*
 * Shows a web page whose address and title are chosen by the form extra. Form 1 loads a fixed
 * member-centre endpoint, forms 2 and 3 load the passed url with fixed titles, and any other form
 * loads the passed url if there is one. Script in the page can call the object named blackListener
 * to close the screen, open the share dialog, open a details screen or open AddBlackCardActivity.
 * The loading indicator is shown before the load and hidden in onPageFinished. Back steps through
 * the WebView history before leaving.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.Callback;
import com.melvira.dealer.view.TopBarView;

public class WebActivity extends BaseActivity implements Callback {
    private TopBarView topBar;
    private View rootView;
    private WebView webView;
    /**
     * Read in loadPage from the form extra, default 0.
     */
    private int form;
    private String url;
    private JsBridge jsBridge;
    /**
     * Created in bindViews; confirming it calls onConfirm.
     */
    private ShareDialog dialog;

    /**
     * 0.  默认
     * 1.  会员中心
     * 2.  会员协议
     * 3.  充值协议
     */

    public static void start(Context context, int form) {
        // No url extra is set, so only form 1 has an address to load.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    public static void start(Context context, int form, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("form", form);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wab_layout);
        // Order matters: bindViews finds the views and configures the WebView that loadPage
        // uses.
        bindViews();
        loadPage();
    }

    private void loadPage() {
        Intent intent = getIntent();
        form = intent.getIntExtra("form", 0);
        url = intent.getStringExtra("url");
        // Mapped to empty so the isEmpty check below never meets null.
        if (url == null) url = "";
        // Hidden again in onPageFinished once the page loads.
        showLoading();
        switch (form) {
            case 1:
                rootView.setBackgroundColor(getResources().getColor(R.color.black));
                webView.loadUrl(ApiEndpoints.blackCenterUrl);
                topBar.setTitleText("黑卡会员");
                break;
            case 2:
                rootView.setBackgroundColor(getResources().getColor(R.color.white));
                webView.loadUrl(url);
                topBar.setTitleText("黑卡会员协议");
                break;
            case 3:
                rootView.setBackgroundColor(getResources().getColor(R.color.white));
                webView.loadUrl(url);
                topBar.setTitleText("充值协议");
                break;
            default:
                rootView.setBackgroundColor(getResources().getColor(R.color.white));
                // With no url nothing loads, so onPageFinished would never hide the indicator; it
                // is hidden here instead.
                if (url.isEmpty()) hideLoading();
                else webView.loadUrl(url);
                break;
        }
    }

    private void bindViews() {
        rootView = findViewById(R.id.root);
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        webView = (WebView) findViewById(R.id.web_view);
        jsBridge = new JsBridge();
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page script and for the blackListener bridge.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works, but no on-screen zoom buttons appear.
        settings.setDisplayZoomControls(false);
        // Page script reaches the JsBridge methods marked @JavascriptInterface under the name
        // blackListener.
        webView.addJavascriptInterface(jsBridge, "blackListener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only errors in the main page show the toast; failed sub-resources stay silent.
                if (request.isForMainFrame()) {
                    Toast.makeText(WebActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The top bar learns after each load whether WebView history exists.
                topBar.setCanGoBack(webView.canGoBack());
                hideLoading();
            }
        });
        dialog = new ShareDialog(this);
        dialog.setListener(this);
    }

    @Override
    public void onConfirm() {
        // Opens the add-card screen and closes this one.
        AddBlackCardActivity.start(this);
        finish();
    }

    @Override
    public void onResult(Object result) {

    }

    public class JsBridge {
        @JavascriptInterface
        public void goBack() {
            finish();
        }

        @JavascriptInterface
        public void checkDetails() {
            // Bridge methods are called on a WebView background thread, so showing the dialog is
            // posted to the handler.
            MyApp.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }

        @JavascriptInterface
        public void equityDetails() {
            InterestsDetailsActivity.start(WebActivity.this);
        }

        @JavascriptInterface
        public void addBlackCard() {
            AddBlackCardActivity.start(WebActivity.this);
            finish();
        }
    }

    @Override
    public void goBack(View v) {
        // Steps back through web history first, and leaves only when none remains.
        if (webView.canGoBack())webView.goBack();
        else super.goBack(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while history exists; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
