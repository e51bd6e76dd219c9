package com.melvira.dealer.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * @Description: 禁止竖直滚动的LinearLayoutManager, for lists that sit inside a scrolling page
 */

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Horizontal scrolling is left to LinearLayoutManager unchanged.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
