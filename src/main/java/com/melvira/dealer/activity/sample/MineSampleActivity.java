/*
 * Shows three SampleFragment pages, created with "1", "2" and "3", in a ViewPager tied to a
 * SmartTabLayout. The titles list is kept in the same order as the pages, so title i labels page
 * i.
 */
package com.melvira.dealer.activity.sample;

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

public class MineSampleActivity extends BaseActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> pages;
    private List<String> titles;
    private OrderFragmentStateAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineSampleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_sample_layout);
        initTabs();
    }

    private void initTabs() {
        pages = new ArrayList<>();
        // The arguments line up with the titles added below. A new page needs its title at the
        // same index.
        pages.add(SampleFragment.newInstance("1"));
        pages.add(SampleFragment.newInstance("2"));
        pages.add(SampleFragment.newInstance("3"));
        titles = new ArrayList<>();
        titles.add("待提交");
        titles.add("待审核");
        titles.add("已完成");

        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.pager);
        adapter = new OrderFragmentStateAdapter(getSupportFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
        // Called after the pager has its adapter, because the tab strip builds its tabs from that
        // adapter's titles.
        tabLayout.setViewPager(viewPager);
    }
}
