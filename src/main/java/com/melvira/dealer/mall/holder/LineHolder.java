/*
 * Leaves its inflated view as is: the constructor only logs, and bind does nothing.
 */
package com.melvira.dealer.mall.holder;

import android.view.View;

import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.utils.LogUtils;

public class LineHolder extends MallHolder {

    public LineHolder(View view) {
        super(view);
        LogUtils.log("Holder", "LineHolder");
    }

    @Override
    public void bind(MallBean item) {
    }
}
