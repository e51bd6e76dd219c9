/*
 * Loads a mall or card web page in a WebView and offers to share it. loadPage reads the url, title
 * and tag from the intent and loads the page. It also fills the share popup's text by tag and
 * shows a browse-only dialog when loading finishes. A JavaScript bridge lets the page set the
 * share icon and show a close button. Back actions walk the WebView history before leaving the
 * screen.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.appstore.AppShareBean;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ConfirmDialog;
import com.melvira.dealer.view.popup.share.SharePopup;

/**
 * 商城
 */
public class CMallHomeActivity extends BaseActivity implements TopBarView.TopBarRightClickListener, ConfirmDialog.OnConfirmListener {

    private WebView webView;
    private ImageJsInterface jsInterface;
    private TopBarView topBar;
    private SharePopup sharePopup;
    /**
     * Set from the "TAG" extra and -1 when it is absent. Values other than 1 and 2 leave the share
     * title and synopsis unset.
     */
    private int tagType;//1：商城  2：名片
    /**
     * Built in bindViews with this activity as its confirm listener, so its result reaches
     * onConfirm.
     */
    private ConfirmDialog browseOnlyDialog;

    public static void start(Context context, String url, String name, int tag) {
        Intent intent = new Intent(context, CMallHomeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("TAG", tag);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_mall_home_layout);
        bindViews();
        loadPage();
    }

    /**
     * Must run after bindViews(), which creates topBar, webView and sharePopup.
     */
    private void loadPage() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        tagType = intent.getIntExtra("TAG", -1);

        topBar.setTitleText(name);

        if (!url.contains("http"))
            url = "http://" + url;
        showLoading();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag;
                // Any link containing "tel:" starts a call intent instead of loading in the
                // WebView, and returning true tells the WebView not to load it.
                if (url.contains("tel:")) {
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                    flag = true;
                } else {
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                // The dialog appears after every finished page load unless the "mall_dialog"
                // preference is true; onConfirm writes that preference.
                if (!prefs.getBoolean("mall_dialog"))
                    browseOnlyDialog.show();
            }

        });

        // The share popup gets its text from the tag: 1 uses a welcome title, 2 uses a card title
        // and greeting built from the name.
        AppShareBean.InfoBean shareData = new AppShareBean.InfoBean();
        switch (tagType) {
            case 1://商城首页
                shareData.setTitle(name + "欢迎您");
                shareData.setSynopsis("明光汇！门店直供，线上线下统一销售价，选灯购灯装灯一条龙服务，更多好货等你发现！");
                break;
            case 2://名片
                shareData.setTitle(name + "的名片");
                shareData.setSynopsis("您好，我是" + name + "，这是我的微名片");
                break;
        }
        shareData.setShare_url(url);
        sharePopup.setShareInfo(shareData);
    }

    private void bindViews() {
        browseOnlyDialog = new ConfirmDialog(this, this);
        browseOnlyDialog.setMessage("此商城入口仅限于浏览，如需注册下单，请点击右上角的分享按钮将商城分享给微信好友或朋友圈，然后在微信打开后再进行登录注册等操作。");

        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        webView = (WebView) findViewById(R.id.wv);

        jsInterface = new ImageJsInterface();
        sharePopup = new SharePopup(this);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the page to call the bridge registered at the end of this
        // method.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);//是否允许缩放
        settings.setBuiltInZoomControls(true);//设置内置缩放控件
        settings.setDisplayZoomControls(false);//是否隐藏内置缩放控件


        // Page scripts reach the two bridge methods through the name "webImageListener".
        webView.addJavascriptInterface(jsInterface, "webImageListener");
    }

    public class ImageJsInterface {
        @JavascriptInterface
        public void getHeadUrl(String url) {
            // Overwrites the icon in the share info set by loadPage().
            sharePopup.shareInfo.setIcon(url);
            LogUtils.log("js回调---》" + url);
        }

        @JavascriptInterface
        public void routeNext() {
            LogUtils.log("js回调---》");
            // Bridge calls arrive on the WebView's JavaBridge thread; the view changes on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topBar.showCloseButton(true);
                }
            });
        }
    }

    @Override
    public void goBack(View view) {
        // The top bar back action steps back through the page history first and leaves the screen
        // only when there is none.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.goBack(view);
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        // A click from the go_back_iv view closes the screen; any other right-side click opens the
        // share popup anchored to that view.
        if (view.getId() == R.id.go_back_iv) {
            finish();
        } else {
            sharePopup.show(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The hardware back key follows the same rule: go back in the WebView when possible,
        // otherwise default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the WebView cache, including files on disk, when the screen is destroyed.
        webView.clearCache(true);
    }

    @Override
    public void onConfirm(boolean hintAgain) {
        // Stores the dialog's hint choice under "mall_dialog", the key onPageFinished checks
        // before showing it again.
        SpUtils.getDefault().putBoolean("mall_dialog", hintAgain);
        browseOnlyDialog.dismiss();
    }
}
