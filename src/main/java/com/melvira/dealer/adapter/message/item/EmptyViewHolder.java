/*
 * Placeholder holder for an empty message list; adds nothing to SparseViewHolder.
 */
package com.melvira.dealer.adapter.message.item;

import android.view.View;

import com.melvira.dealer.view.SparseViewHolder;

public class EmptyViewHolder extends SparseViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
