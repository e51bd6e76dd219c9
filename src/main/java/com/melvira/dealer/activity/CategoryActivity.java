/*
 * Hosts a single CategoryFragment, created fresh in onCreate and placed into the container view
 * with commitAllowingStateLoss, so the commit does not throw if state was already saved.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;

import com.melvira.dealer.R;
import com.melvira.dealer.fragment.CategoryFragment;

public class CategoryActivity extends BaseActivity {

    private CategoryFragment categoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        categoryFragment = CategoryFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, categoryFragment).commitAllowingStateLoss();
    }

}
