/*
 * Shows a static about screen: start builds an explicit intent for this activity from any context,
 * and onCreate only inflates its layout.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvira.dealer.R;

public class AboutMeActivity extends BaseActivity {


    public static void start(Context context) {
        Intent intent = new Intent(context , AboutMeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me_layout);
    }
}
