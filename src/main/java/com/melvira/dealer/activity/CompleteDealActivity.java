/*
 * Shows the complete-deal layout as its content and adds no behavior beyond that.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;

import com.melvira.dealer.R;

/**
 * 完成交易
 *
 */
public class CompleteDealActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_deal);
    }
}
