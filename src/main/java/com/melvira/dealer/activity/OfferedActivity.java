/*
 * Plain screen that only sets the activity_offered layout, with no data or presenter.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;

import com.melvira.dealer.R;

public class OfferedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offered);
    }
}
