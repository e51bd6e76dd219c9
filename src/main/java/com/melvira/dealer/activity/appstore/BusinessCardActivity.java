/*
 * Shows a static card screen whose content comes entirely from the layout, with no requests or
 * logic of its own.
 */
package com.melvira.dealer.activity.appstore;

import android.os.Bundle;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;

/**
 * 名片
 */
public class BusinessCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_layout);

    }
}
