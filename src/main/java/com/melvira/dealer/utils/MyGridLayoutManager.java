/*
 * GridLayoutManager with three constructors whose vertical scrolling is always off, since the
 * private flag starts false and is never set.
 */
package com.melvira.dealer.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * @Description: 禁止竖直滚动的GridLayoutManager
 */

public class MyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = false;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Constructor used when the manager is named in layout XML; the base class reads the span
     * count and orientation from attrs.
     */
    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        //继承后重写canScrollVerically,不让其滚动
        return scrollEnabled && super.canScrollVertically();

    }


}
