package com.melvira.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melvira.dealer.R;

/**
 * 暂无数据: the same empty-list placeholder the information list shows as its only row. Screens
 * swap it in for their list when a first page comes back empty.
 */
public class NoDataView extends LinearLayout {

    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.no_data_layout, this);
    }
}
