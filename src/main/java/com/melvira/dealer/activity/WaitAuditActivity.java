/*
 * Screen shown while an account waits for review; it only sets its layout.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvira.dealer.R;
import com.melvira.dealer.config.PrefKeys;

/**
 * 待审核
 */
public class WaitAuditActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WaitAuditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_audit);
    }

    @Override
    protected void onDestroy() {
        // Leaving this screen removes the token and the is_bc key, so no saved login outlasts the
        // wait screen.
        super.onDestroy();
        prefs.remove(PrefKeys.token);
        prefs.remove("is_bc");
    }
}
