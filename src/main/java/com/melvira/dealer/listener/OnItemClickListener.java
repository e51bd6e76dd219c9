/*
 * Reports a click on a list item with its view and adapter position.
 */
package com.melvira.dealer.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View myView, int position);
}
