/*
 * Stacks two scroll views vertically and lets the user drag this container between showing the
 * upper one and showing the lower one. Scroll listeners on the children set topChildAtBottom and
 * bottomChildAtTop. onInterceptTouchEvent uses those flags and pullState to take over a vertical
 * drag, and onTouchEvent moves the content by half the finger distance. On release, animateTo
 * snaps to 0 or to topChildBottom based on fling velocity, and computeScroll runs the Scroller
 * animation.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PullUpToLoadMore extends RelativeLayout {
    public static String TAG = PullUpToLoadMore.class.getName();
    private PullUpListener listener;

    public int touchSlop;
    int lastTouchY;
    VelocityTracker velocityTracker = VelocityTracker.obtain();
    public boolean bottomChildAtTop = false;
    public boolean topChildAtBottom = false;

    boolean dragging;
    Scroller scroller = new Scroller(getContext());
    /**
     * pullState is 0 while the upper child is shown and 1 after snapping to the lower child; only
     * a fling past flingVelocity changes it.
     */
    int pullState = 0;

    int flingVelocity = 1000;
    CommodityDetailsScrollView topChild;
    CommodityDetailsScrollView bottomChild;

    /**
     * This is the scroll offset at which the lower child starts at the top edge; it is read once
     * in the posted setup.
     */
    int topChildBottom;

    public PullUpToLoadMore(Context context) {
        super(context);
        initListeners();
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    private void initListeners() {
        // Posted so the XML children have been added before getChildAt runs; both casts fail
        // unless the first two children are CommodityDetailsScrollView.
        post(new Runnable() {
            @Override
            public void run() {
                topChild = (CommodityDetailsScrollView) getChildAt(0);
                bottomChild = (CommodityDetailsScrollView) getChildAt(1);
                topChild.setScrollListener(new CommodityDetailsScrollView.ScrollStateListener() {
                    @Override
                    public void onScrollEnd() {
                        // The top child's onScrollEnd sets this flag and its onScrollMiddle clears
                        // it. Only while it is set can an upward drag be intercepted.
                        topChildAtBottom = true;
                    }

                    @Override
                    public void onScrollToTop() {

                    }

                    @Override
                    public void onScrolled(int position) {
                    }

                    @Override
                    public void onScrollMiddle() {
                        topChildAtBottom = false;
                    }
                });
                bottomChild.setScrollListener(new CommodityDetailsScrollView.ScrollStateListener() {
                    @Override
                    public void onScrollEnd() {

                    }

                    @Override
                    public void onScrollToTop() {

                    }

                    @Override
                    public void onScrolled(int position) {
                        // Scroll position 0 marks the bottom child as at its top. Any other
                        // position clears the mark.
                        if (position == 0) {
                            bottomChildAtTop = true;
                        } else {
                            bottomChildAtTop = false;
                        }
                    }
                    @Override
                    public void onScrollMiddle() {

                    }
                });
                topChildBottom = topChild.getBottom();
                // touchSlop stays 0 until this runs, so any upward drag passes the slop check
                // before then.
                touchSlop = ViewConfiguration.get(PullUpToLoadMore.this.getContext()).getScaledTouchSlop();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears any disallow flag a child set, so every event of a gesture reaches
        // onInterceptTouchEvent again and this view can take over mid-gesture.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int eventY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = eventY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive deltaY. With touchSlop 8, a move from y 500
                // to 490 gives deltaY 10 and starts dragging.
                if (topChildAtBottom) {
                    int deltaY = lastTouchY - eventY;
                    if (deltaY > 0 && pullState == 0)
                        if (deltaY >= touchSlop) {
                            dragging = true;
                            lastTouchY = eventY;
                        }
                }
                // lastTouchY is not reset on this path, so the first move in onTouchEvent covers
                // the whole distance since ACTION_DOWN.
                if (bottomChildAtTop) {
                    int deltaY = lastTouchY - eventY;
                    if (deltaY < 0 && pullState == 1) {
                        if (Math.abs(deltaY) >= touchSlop) dragging = true;
                    }
                }
                break;
        }
        // Once set, dragging stays true until ACTION_UP or ACTION_CANCEL in onTouchEvent clears it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchY = (int) event.getY();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                // releaseOnTop ends true when release settles on the lower child and false when it
                // settles on the upper one.
                boolean releaseOnTop = true;
                if (pullState == 0) {
                    // Negative velocity is an upward fling. From state 0, -1500 px/s passes -1000
                    // and opens the lower child, while -600 snaps back to 0.
                    if (velocityY < 0 && velocityY < -flingVelocity) {
                        animateTo(topChildBottom);
                        pullState = 1;
                        releaseOnTop = true;
                    }else {
                        releaseOnTop = false;
                        animateTo(0);
                    }
                } else {
                    if (velocityY > 0 && velocityY > flingVelocity) {
                        animateTo(0);
                        releaseOnTop = false;
                        pullState = 0;
                    } else {
                        animateTo(topChildBottom);
                        releaseOnTop = true;
                    }
                }
                if (listener != null) {
                    listener.onPullReleased(releaseOnTop);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = lastTouchY - touchY;
                // With scrollY 30 and deltaY -50, the sum -20 is negative, so deltaY becomes -20 +
                // 20 = 0 and scrollY stays 30.
                if (0 > getScrollY() + deltaY) deltaY = getScrollY() + deltaY + Math.abs(deltaY + getScrollY());
                if (getScrollY() + deltaY + getHeight() > bottomChild.getBottom()) {
                    deltaY -= (getScrollY() + deltaY) - (bottomChild.getBottom() - getHeight());
                }
                scrollBy(0, deltaY / 2);
                break;
        }
        lastTouchY = touchY;
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Children are stacked vertically, one below the other
        for (int i = 0, curTop = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child spans the full width and is laid out at its full measured height, so the
            // lower child sits below the visible area until it is scrolled to.
            child.layout(0, curTop, r - l, child.getMeasuredHeight() + curTop);
            curTop += child.getMeasuredHeight();
        }
    }

    /**
     * Starts a Scroller animation from the current scrollY, which computeScroll applies frame by
     * frame. The listener hears expanded as true for any target other than 0.
     */
    private void animateTo(int targetTop) {
        int diff = targetTop - getScrollY();
        scroller.startScroll(getScrollX(), getScrollY(), 0, diff);
        invalidate();
        if (listener != null) {
            listener.onPullStateChanged(targetTop != 0);
        }
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs; postInvalidate asks for another frame, which
        // calls computeScroll again until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setOnPullUpListener(PullUpListener listener) {
        this.listener = listener;
    }

    public interface PullUpListener {
        void onPullStateChanged(boolean expanded);
        void onPullReleased(boolean releaseOnTop);
    }
}
