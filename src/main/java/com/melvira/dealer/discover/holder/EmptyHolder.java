/*
 * Placeholder holder for feed rows that draw nothing; binding does nothing.
 */
package com.melvira.dealer.discover.holder;

import android.view.View;

import com.melvira.dealer.bean.DiscoverTotalBean;

public class EmptyHolder extends BaseHolder{

    View root;
    public EmptyHolder(View view) {
        super(view);
        root = view;
    }

    public void bind(DiscoverTotalBean bean) {

    }
}
