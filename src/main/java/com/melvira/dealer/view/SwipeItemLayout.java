/*
 * Builds a horizontal row whose first child is measured to the row's full width and whose later
 * children sit to its right. Scrolling the row's content left by up to their combined width
 * uncovers them. The nested SwipeTouchListener, added to a RecyclerView, takes a horizontal drag
 * once it passes the touch slop and moves the touched row with dragBy. On release it settles the
 * row open or closed with a 250 ms Scroller animation that computeScroll applies frame by frame.
 * The listener remembers a single open row and closes it at the next touch on anything else.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * List row that slides left to uncover its buttons (delete, collect, ...). The first child is the
 * row content and fills the row's width; the children after it are the buttons, laid out beyond
 * the right edge. The sliding is driven by {@link SwipeTouchListener} added to the RecyclerView.
 */
public class SwipeItemLayout extends LinearLayout {
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the full width it is offered in every measure mode; only its height
        // follows the children.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // The content is as wide as the row; the buttons keep their own width.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            // Vertical padding goes into getChildMeasureSpec so children fit inside it, and the
            // row's height becomes the tallest child plus that padding.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Buttons that match the parent's height get the row's height.
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        // A second pass is needed because in the first pass MATCH_PARENT could only follow the
        // parent's spec, not the row's final height; the width from the first pass is kept
        // exactly.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from x = 0 in child order at their measured sizes, so
        // the content spans the row and the first button starts at its right edge.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * Width of the buttons, i.e. how far the row can slide.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    private void dragBy(int dx) {
        // The offset is clamped to 0..menu width: with a 160px menu at offset 150, a drag of +30
        // stops at 160 and a drag of −200 stops at 0.
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    private void open() {
        smoothScrollTo(getMenuWidth());
    }

    private void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // Any running animation is dropped first, so each open or close starts from the current
        // offset and lasts 250 ms whatever the distance.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    /**
     * Scroller only computes positions; this applies each one with scrollTo and posts another
     * frame until the animation reports it has finished.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        scroller.abortAnimation();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * Finds the SwipeItemLayout of a list row: the row itself or one of its descendants.
     */
    private static SwipeItemLayout findIn(View view) {
        // The search is depth-first in child order and returns the first match, so only the first
        // such layout in a row is ever swiped.
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout found = findIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Added to a RecyclerView, it slides the touched row horizontally. Only one row is open at a
     * time: touching anywhere else first closes the open row.
     */
    public static class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFlingVelocity;
        /**
         * openItem is the row left open by the last gesture; touchedItem is the row under the
         * current gesture's down, or null when the down hit no row.
         */
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchedItem;
        private VelocityTracker velocityTracker;
        private float downX, downY, lastX;
        private boolean dragging;
        /**
         * swallowGesture marks a gesture whose down only closed another row; the rest of that
         * gesture is consumed without effect.
         */
        private boolean swallowGesture;

        public SwipeTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event goes into the velocity tracker, here and in onTouchEvent; the tracker is
            // created on demand and released at up or cancel.
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    swallowGesture = false;
                    View row = rv.findChildViewUnder(e.getX(), e.getY());
                    // The row is found by searching inside the list child under the finger, so a
                    // row may wrap its swipe layout in other views.
                    touchedItem = row == null ? null : findIn(row);
                    if (openItem != null && openItem != touchedItem) {
                        // The tap only closes the open row and reaches nothing else.
                        openItem.close();
                        openItem = null;
                        swallowGesture = true;
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchedItem == null) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A move becomes a drag only when horizontal travel exceeds the slop and also
                    // outweighs vertical travel; with a slop of 16, dx 20 and dy 10 starts a drag,
                    // while dx 20 and dy 25 leaves the move to the list's own scrolling.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning true sends the rest of the gesture to onTouchEvent.
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recycleVelocity();
                    // Up and cancel are intercepted only for a swallowing gesture, so its release
                    // never reaches the row beneath as a click.
                    return swallowGesture;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            // Gestures that only closed a row, or that began off any row, do nothing here except
            // release the tracker at their end.
            if (swallowGesture || touchedItem == null) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    recycleVelocity();
                }
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // Finger to the left slides the row to the left.
                        touchedItem.dragBy((int) (lastX - e.getX()));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float velocityX = 0;
                    if (velocityTracker != null) {
                        // Velocity is in pixels per second, and a negative x velocity means the
                        // finger moved left.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocityX = velocityTracker.getXVelocity();
                    }
                    boolean open;
                    // A fast fling decides by direction alone; otherwise the row opens only past
                    // half the menu width, so 90px of a 160px menu opens and exactly 80px closes.
                    if (Math.abs(velocityX) > minFlingVelocity) {
                        open = velocityX < 0;
                    } else {
                        open = touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2;
                    }
                    if (open) {
                        touchedItem.open();
                        // Only a row that ends open is remembered, so the next down on a different
                        // row closes it first.
                        openItem = touchedItem;
                    } else {
                        touchedItem.close();
                        openItem = null;
                    }
                    dragging = false;
                    recycleVelocity();
                    break;
                }
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void trackVelocity(MotionEvent e) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        private void recycleVelocity() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
