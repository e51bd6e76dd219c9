package com.melvira.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

import com.melvira.dealer.listener.OnScrollListener;

/**
 * Scroll view that reports every scroll position change, so a screen can fade its bar or pin a
 * copy of its tabs while the content moves.
 */
public class HomeScrollView extends NestedScrollView {
    private OnScrollListener scrollListener;

    public HomeScrollView(Context context) {
        super(context);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIScrollChangedListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // New x and y first, then the old ones.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
