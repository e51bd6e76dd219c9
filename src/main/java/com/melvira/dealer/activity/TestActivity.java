/*
 * Shows the update pop layout as its own screen.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import com.melvira.dealer.R;

public class TestActivity extends BaseActivity {
    /**
     * Android calls this two-argument onCreate only for activities whose persistableMode is
     * persistAcrossReboots.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.update_pop_layout);
    }
}
