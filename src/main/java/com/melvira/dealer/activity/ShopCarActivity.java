/*
 * Hosts the shopping cart fragment as this screen's only content. start() opens it without any
 * extras.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvira.dealer.R;
import com.melvira.dealer.fragment.ShopcartFragment;

public class ShopCarActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopCarActivity.class));
    }

    private ShopcartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        cartFragment = ShopcartFragment.newInstance(true);
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // though the transaction may then not be restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, cartFragment)
                .commitAllowingStateLoss();
    }
}
