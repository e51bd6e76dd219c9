/*
 * Receives the index of the tab that was just selected.
 */
package com.melvira.dealer.listener;

public interface OnTabSelectListener {
    void onTabSelected(int position);
}
