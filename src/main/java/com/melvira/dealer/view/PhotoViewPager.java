/*
 * A ViewPager whose paging can be switched off with setLocked. While it is unlocked it acts like
 * ViewPager, except that an IllegalArgumentException thrown while deciding whether to intercept is
 * printed and counted as not intercepting.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {

    // While locked, touch events are neither intercepted nor handled
    private boolean locked;

    public PhotoViewPager(Context context) {
        super(context);
        locked = false;
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        locked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (!locked) {
            try {
                // When the exception is caught, intercept stays false and the touch goes on to the
                // child pages.
                intercept = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (!locked) {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
