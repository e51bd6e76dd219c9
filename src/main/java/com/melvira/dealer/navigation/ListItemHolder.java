/*
 * Base list-item holder that stores a Router, given through setRouter, for subclasses to navigate
 * with; the Router is null until set.
 */
package com.melvira.dealer.navigation;

import android.view.View;

import com.melvira.dealer.view.SparseViewHolder;

public abstract class ListItemHolder<T> extends SparseViewHolder {

    public ListItemHolder(View itemView) {
        super(itemView);
    }

    protected Router listener;

    public void setRouter(Router listener) {
        this.listener = listener;
    }
}
