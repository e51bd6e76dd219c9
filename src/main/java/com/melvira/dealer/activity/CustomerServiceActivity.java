/*
 * Sets the customer-service layout as its content and adds no behavior of its own.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;

import com.melvira.dealer.R;

/**
 * 联系客服
 *
 */
public class CustomerServiceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
    }
}
