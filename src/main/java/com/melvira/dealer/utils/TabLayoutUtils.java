/*
 * Resizes a TabLayout's tabs once its views exist. Each tab in the first child's strip loses its
 * padding and weight, and gets the measured width of its title plus a fixed margin on both sides.
 * findTitle finds that title by a depth-first search of the tab view.
 */
package com.melvira.dealer.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes each tab as wide as its title, with the given gap (dp) on each side, so the indicator
 * is as wide as the text.
 */
public class TabLayoutUtils {

    public static void adjustTabs(final TabLayout tabLayout, final int marginDp) {
        // Posting runs the work after the current pass of the main thread, by which point the tab
        // views are expected to be in the strip.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first child is taken as the strip holding the tab views. If it is anything
                // else, the method returns without changing anything.
                if (!(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int margin = ScreenUtils.dpToPx(tabLayout.getContext(), marginDp);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tabView = strip.getChildAt(i);
                    TextView title = findTitle(tabView);
                    // Tabs with no TextView, or not laid out by a LinearLayout, are skipped and
                    // keep their size.
                    if (title == null || !(tabView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                        continue;
                    }
                    tabView.setPadding(0, 0, 0, 0);
                    // The width is the measured text width rounded up, for example 57.3 px becomes
                    // 58, so the last glyph is not clipped.
                    int width = (int) Math.ceil(title.getPaint().measureText(title.getText().toString()));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    // Weight 0 stops the strip from stretching tabs to fill spare space, so the
                    // fixed width holds.
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    // Setting the params again requests a new layout, so the changed sizes take
                    // effect.
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    private static TextView findTitle(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The first TextView found in child order wins. Each child's subtree is searched
                // fully before moving on to the next child.
                TextView found = findTitle(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
