/*
 * StaggeredGridLayoutManager whose vertical scrolling is always off, because it ANDs a private
 * flag that starts false and is never changed with the base class answer.
 */
package com.melvira.dealer.utils;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * @Description: 禁止竖直滚动的StaggeredGridLayoutManager
 */

public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private boolean scrollEnabled = false;

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public MyStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // The false flag short-circuits the expression, so the base class is never asked.
        return scrollEnabled && super.canScrollVertically();
    }


}
