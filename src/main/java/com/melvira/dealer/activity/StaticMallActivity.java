/*
 * Shows a store page in a WebView. start passes a URL and a title; initViews binds the views and
 * turns on JavaScript, DOM storage, database, app cache and zoom; initData then sets the title and
 * loads the URL. onScrolled maps a vertical scroll amount to top-bar colours and to the visibility
 * of a scroll-to-top icon.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.view.TopBarView;

public class StaticMallActivity extends BaseActivity implements View.OnClickListener, OnScrollListener {

    private int initialMode = 1;
    private int colorOffset = 161;
    private int colorOffsetStep = 18;
    private int screenHeight;
    private int scrollY;

    private WebView webView;
    private TopBarView topBar;
    private RelativeLayout topBarContainer;
    private LinearLayout searchContainer;
    private View titleBarDivider;
    private int barColor;
    private int transparentColor;
    private ImageView scrollTopIcon;
    private String url;
    private String title;

    /**
     * The "url" and "NAME" extras are read in initData.
     */
    public static void start(Context context, String name, String url) {
        Intent intent = new Intent(context, StaticMallActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("NAME", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_mall);
        // initViews() binds topBar and webView, which initData uses.
        initViews();
        initData();
        initPresenter();
    }

    private void initData() {
        // Read once here; onScrolled compares the scroll amount against a third of it.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("NAME");
        topBar.setTitleText(title);
        // A missing or empty URL shows a toast and loads nothing.
        if (url == null || "".equals(url)) {
            showToast("暂无店铺,请期待");
        } else {
            // A URL without "http" in it gets the http scheme in front; https URLs already contain
            // "http" and stay as they are.
            if (!url.contains("http"))
                url = "http://" + url;
            webView.loadUrl(url);
        }
        // Each link the page follows loads in this same WebView, because the handler loads it
        // itself and returns true.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.static_mall_top_bar);
        webView = (WebView) findViewById(R.id.static_mall_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // App cache files go under an app-private directory named cache.
        settings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
    }

    @Override
    public void onScrolled(int dx, int dy, int xRange, int yRange) {
        scrollY = dy;
        int alphaMax = 255;
        int alphaMin = 100;
        // Alpha is dy minus 100, capped at 255: dy 150 gives 50, and dy 400 gives 255.
        int alpha = (dy - alphaMin) >= alphaMax ? alphaMax : (dy - alphaMin); // 不透明度
        int distance = 100;
        // The float quotient is truncated before it is multiplied, so this is 0 for dy below 100
        // and 255 for dy from 100 to 199; dy 50 gives 0.
        int transparentAlpha = (int) (((float) dy / distance)) * alphaMax; // 透明度
        barColor = Color.argb(alpha, Color.red(Color.WHITE),
                Color.green(Color.WHITE), Color.blue(Color.WHITE));
        transparentColor = Color.argb(transparentAlpha, Color.red(Color.WHITE),
                Color.green(Color.WHITE), Color.blue(Color.WHITE));
        // From dy 100 on, the bar uses barColor and the grey search background; the divider turns
        // fully opaque only once alpha reaches 255, i.e. from dy 355.
        if (dy >= distance) {
            topBarContainer.setBackgroundColor(barColor);
            searchContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_gary_bg));
            titleBarDivider.setVisibility(View.VISIBLE);
            titleBarDivider.setAlpha(alpha >= alphaMax ? 1 : 0);
        } else {
            topBarContainer.setBackgroundColor(transparentColor);
            searchContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_white_bg));
            titleBarDivider.setVisibility(View.GONE);
        }
        // On a 1920 px tall screen, for example, the icon appears from dy 640.
        if (dy >= screenHeight / 3) {
            scrollTopIcon.setVisibility(View.VISIBLE);
        } else {
            scrollTopIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }
}
