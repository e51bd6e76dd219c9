/*
 * GridLayoutManager whose vertical scrolling is always off, because canScrollVertically requires a
 * private flag that starts false and that nothing in the class ever sets.
 */
package com.melvira.dealer.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * @Description: 禁止竖直滚动的GridLayoutManager
 */

public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = false;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        //继承后重写canScrollVerically,不让其滚动
        return scrollEnabled && super.canScrollVertically();

    }
}
