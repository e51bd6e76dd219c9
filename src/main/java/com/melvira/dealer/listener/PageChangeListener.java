/*
 * Gives every pager page-change method an empty default, so implementers override only what they
 * need. It also adds a default tap callback with the page's view and position.
 */
package com.melvira.dealer.listener;

import android.support.v4.view.ViewPager;
import android.view.View;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    default void onPageSelected(int position) {

    }

    @Override
    default void onPageScrollStateChanged(int state) {

    }

    /**
     * A page of a gallery was tapped.
     */
    default void onItemClick(View view, int position) {

    }
}
