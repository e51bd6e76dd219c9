/*
 * A WebView that forwards each scroll-position change to an optional OnScrollListener. It passes
 * the new and old horizontal and vertical offsets in the order the framework hands them to
 * onScrollChanged.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.melvira.dealer.listener.OnScrollListener;

/**
 * WebView that reports its scroll position, e.g. to show a back-to-top button.
 */
public class ScrollWebView extends WebView {
    private OnScrollListener scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIScrollChangedListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the web view's own scroll handling is finished before the
        // listener hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
