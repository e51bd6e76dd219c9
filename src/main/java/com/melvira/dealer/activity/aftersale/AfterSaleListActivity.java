/*
 * Shows two tabs of after-sale lists, each an AfterSaleListFragment created with its own key. A
 * ViewPager holds them through OrderFragmentStateAdapter, and the tab strip is bound to that
 * pager. needsFinishOnLogout returns true for this page.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.adapter.OrderFragmentStateAdapter;
import com.melvira.dealer.fragment.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:售后列表
 */
public class AfterSaleListActivity extends BaseActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private List<String> tabTitles;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AfterSaleListActivity.class));
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_list_layout);
        setUpTabs();
    }

    private void setUpTabs() {
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.pager);
        fragments = new ArrayList<>();
        // Fragments and titles pair by index, so the first tab shows "apply_sale" under 售后申请 and
        // the second shows "apply_record" under 申请记录.
        fragments.add(AfterSaleListFragment.newInstance("apply_sale"));
        fragments.add(AfterSaleListFragment.newInstance("apply_record"));
        tabTitles = new ArrayList<>();
        tabTitles.add("售后申请");
        tabTitles.add("申请记录");

        viewPager.setAdapter(new OrderFragmentStateAdapter(getSupportFragmentManager(), fragments, tabTitles));
        // Called after the adapter is set, so the tab strip takes its titles from the adapter.
        tabLayout.setViewPager(viewPager);
    }
}
