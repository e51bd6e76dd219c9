/*
 * Shows orders as swipeable tabs: a TabLayout is bound to a ViewPager fed by OrderPagerAdapter.
 * The page opened first comes from the int extra "order_extra", defaulting to 0. The start helper
 * sets "is_after_sale"; when it is true, leaving through goBack or the back button also opens
 * MainActivity.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.OrderPagerAdapter;
import com.melvira.dealer.controller.OrderController;

public class OrderActivity extends BaseActivity {

    private String[] tabTitles = new String[]{"全部", "待付款", "待发货", "待收货", "待评论"};

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private boolean afterSale;

    /**
     * Only sets is_after_sale, so activities opened through this helper start on page 0 unless the
     * caller adds order_extra separately.
     */
    public static void start(Context context, boolean afterSale) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("is_after_sale", afterSale);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // initViews must run before initData, which selects a page on the viewPager that
        // initViews assigns.
        initViews();
        initPresenter();
        initData();
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderController(this);
        presenter.setListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // ViewPager.setCurrentItem clamps the index to the adapter's page range, so an
        // out-of-range extra does not throw.
        int pageIndex = intent.getIntExtra("order_extra", 0);
        afterSale = intent.getBooleanExtra("is_after_sale", false);
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public void goBack(View view) {
        if (afterSale) MainActivity.start(this);
        else finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (afterSale) MainActivity.start(this);
        else finish();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.order_tab);
        viewPager = findViewById(R.id.order_view_pager);
        // TabLayout builds its tabs from the pager's adapter, so tabs appear once the adapter
        // below is set.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
    }
}
