/*
 * A ScrollView that reports scroll position to two optional listeners. ScrollStateListener is fed
 * only from touch MOVE events with the position plus top, middle or end states. OnScrollListener
 * is fed from onScrollChanged. When the more flag is set, it intercepts downward drags that start
 * once it is already at the top, taking them from its children.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.melvira.dealer.listener.OnScrollListener;

/**
 * 商品详情ScrollView
 */
public class CommodityDetailsScrollView extends ScrollView {
    private static String TAG = CommodityDetailsScrollView.class.getName();
    /**
     * When true, onInterceptTouchEvent claims downward drags while this view cannot scroll further
     * up.
     */
    boolean more = false;

    public void setScrollListener(ScrollStateListener listener) {
        mListener = listener;
    }

    public interface ScrollStateListener {
        void onScrollEnd();

        void onScrolled(int position);

        void onScrollToTop();

        void onScrollMiddle();
    }

    private ScrollStateListener mListener;

    public CommodityDetailsScrollView(Context context) {
        super(context);
    }

    public CommodityDetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityDetailsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On each move it reports scrollY, then exactly one of middle or end, plus top when
        // scrollY is 0. Example: content 2000, view 800, scrollY 1200 gives 2000, which is not
        // below 2000, so onScrollEnd fires. Content no taller than the view always reports end.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    View view = getChildAt(0);
                    int innerHeight = view.getHeight();
                    int outerHeight = getHeight();
                    int top = getScrollY();
                    mListener.onScrolled(top);
                    if ((top + outerHeight) < innerHeight && innerHeight > outerHeight) {
                        mListener.onScrollMiddle();
                    } else {
                        mListener.onScrollEnd();
                    }
                    if (top == 0) {
                        mListener.onScrollToTop();
                    }
                }
                break;
        }
        boolean handled = super.onTouchEvent(ev);
        // Runs after the event is handled, so a parent may intercept again on later events.
        requestDisallowInterceptTouchEvent(false);
        return handled;
    }

    /**
     * Called from onScrollChanged, so unlike the touch-only callbacks it also fires for flings and
     * programmatic scrolls.
     */
    private OnScrollListener iScrollListener;

    public void setIScrollChangedListener(OnScrollListener listener) {
        iScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (iScrollListener != null)
            iScrollListener.onScrolled(l, t, oldl, oldt);
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    private float mLastMotionY = 0;
    /**
     * The view checked by canScrollUp, which is this view itself.
     */
    private View mScrollChild = this;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            // The down position is the reference for the drag direction below.
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastMotionY;
                boolean upCanScroll = canScrollUp();
                // A positive dy means the finger moves down.
                if (more && !upCanScroll && dy > 0) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Tells whether the view can still scroll toward the top. Below API 14 it also counts any
     * positive scrollY.
     */
    public boolean canScrollUp() {

        if (Build.VERSION.SDK_INT < 14) {
            return ViewCompat.canScrollVertically(mScrollChild, -1)
                    || mScrollChild.getScrollY() > 0;
        } else {
            return mScrollChild.canScrollVertically(-1);
        }

    }

}
