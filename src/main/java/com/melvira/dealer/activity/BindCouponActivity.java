/*
 * Shows the bind-coupon layout on top of the shared base setup; it sets no presenter and handles
 * no replies.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;

import com.melvira.dealer.R;

public class BindCouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_coupon);
    }
}
