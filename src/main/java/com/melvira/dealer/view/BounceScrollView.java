/*
 * A NestedScrollView that, while scrolled to the top, moves its first child by hand on each finger
 * move and snaps it back when the gesture ends. handleTouch shifts the child through layout() in
 * half-size steps, as long as the new top stays below triggerOffset. It records the resting bounds
 * in originalRect so resetPosition can restore them with a short slide. On release past 250 px,
 * BounceCallback gets the distance. startBounceAnimation separately plays a timed pull-and-return
 * using translationY.
 */
package com.melvira.dealer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 弹性回弹ScrollView
 */
public class BounceScrollView extends NestedScrollView {
    /**
     * First child, captured at inflation; touch handling is skipped when there is none.
     */
    private View contentView;
    /**
     * Y of the previous move event. ACTION_DOWN does not reset it, which is why firstMove exists.
     */
    private int lastY;
    /**
     * Each step moves offset * 2 / 4, which is half the finger step in integer math. A 1 px step
     * gives 2 / 4 = 0, and a 20 px step gives 10.
     */
    private int dampingFactor = 4;
    /**
     * Empty means the child is at rest. It is filled once, on the first shifted move, with the
     * bounds to restore.
     */
    private Rect originalRect = new Rect();
    private boolean canMove = true;
    /**
     * The child's top must stay below this value. With the default -1, only shifts that take the
     * top negative are applied: from top 0, a -20 px step gives -10, which is below -1, so the
     * child moves. A positive value instead allows downward pulls up to that top.
     */
    private int triggerOffset = -1;
    /**
     * The first move of a gesture only updates lastY, because lastY still holds the previous
     * gesture's position.
     */
    private boolean firstMove = true;
    private BounceCallback bounceCallback;
    private ObjectAnimator pullAnimator, returnAnimator;
    /**
     * False while startBounceAnimation is running; set back to true when the return animation
     * ends.
     */
    private boolean readyToBounce = true;

    public void setCanMove(boolean state) {
        canMove = state;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            handleTouch(ev);
        }
        // The manual shift runs in addition to normal scrolling; the event is always passed on to
        // super.
        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        int action = ev.getAction();
        int eventY = (int) ev.getY();
        int offset = 0;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                // Cancel restores the child but never reports a bounce.
                if (!originalRect.isEmpty()) {
                    resetPosition();
                }
                firstMove = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!originalRect.isEmpty()) {
                    // The absolute top is checked, so a displacement of more than 250 px in either
                    // direction is reported.
                    if (Math.abs(contentView.getTop()) > 250 && bounceCallback != null) {
                        bounceCallback.onBounce(Math.abs(contentView.getTop()));
                    }
                    resetPosition();
                }
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int diffY = eventY - lastY;
                if (firstMove) {
                    firstMove = false;
                } else {
                    offset = diffY;
                }
                lastY = eventY;
                // Shifting happens only at scrollY 0 and while setCanMove has not disabled it.
                if (isAtTop() && canMove) {
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(),
                                contentView.getRight(), contentView.getBottom());
                    }
                    // Example with the default triggerOffset -1: top -200 and a -30 px step gives
                    // -215, which is below -1, so the child moves to -215. A +30 step from -10
                    // would give 5, so it is ignored.
                    if (contentView.getTop() + offset * 2 / dampingFactor < triggerOffset) {
                        contentView.layout(contentView.getLeft(), contentView.getTop() + offset * 2 / dampingFactor,
                                contentView.getRight(), contentView.getBottom() + offset * 2 / dampingFactor);
                    }
                }
                break;
        }
    }

    private void resetPosition() {
        scrollOffset = 0;
        // The layout is restored at once and the animation runs from the displaced top to the
        // original top, so the child slides back visually over 200 ms. fillAfter keeps the end
        // offset.
        TranslateAnimation tran = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        tran.setDuration(200);
        tran.setFillAfter(true);
        contentView.startAnimation(tran);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
        firstMove = true;
    }

    /**
     * Only scrollY 0 counts as the top.
     */
    public boolean isAtTop() {
        return getScrollY() == 0;
    }

    private int scrollOffset;

    public void setTriggerOffset(int offset) {
        triggerOffset = offset;
    }

    public void setCallBack(BounceCallback callBack) {
        bounceCallback = callBack;
    }

    public interface BounceCallback {
        void onBounce(int pullTopDistance);
    }

    /**
     * Moves the child by translationY, not by layout, from 0 to triggerOffset in 500 ms. It
     * returns over 200 ms after a 2 s delay. Calls made before the return finishes are ignored.
     */
    public void startBounceAnimation() {
        if (readyToBounce) {
            readyToBounce = false;
            pullAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0, triggerOffset);
            pullAnimator.setDuration(500);
            returnAnimator = ObjectAnimator.ofFloat(contentView, "translationY", triggerOffset, 0);
            returnAnimator.setDuration(200);
            returnAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    readyToBounce = true;
                }
            });

            pullAnimator.start();

            //2秒后自动回弹
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    returnAnimator.start();
                }
            }, 2000);
        }
    }

}
