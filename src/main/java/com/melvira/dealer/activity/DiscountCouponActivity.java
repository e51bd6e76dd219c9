/*
 * Shows a three-page swipeable coupon screen. initViews attaches a ViewPager to a SmartTabLayout,
 * and the inner adapter builds one CouponListFragment per page, each created with a different
 * string argument ("1", "2", "3") and paired by index with a tab title.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.fragment.CouponListFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscountCouponActivity extends BaseActivity implements View.OnClickListener {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Static entry point; it starts the screen with no extras, so onCreate reads nothing from the
     * intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DiscountCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupon);
        initViews();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        CouponPagerAdapter pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        // The adapter is set on the ViewPager before tabLayout.setViewPager, because the tab strip
        // builds its tabs from that adapter's page titles.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the view with this id has a branch; clicks from any other view fall through the
            // switch and do nothing.
            case R.id.top_bar_right_iv:
                startActivityOf(this, BindCouponActivity.class);
                break;
        }
    }


    /**
     * Fragments and titles are two parallel lists filled in the same order, so index i in one
     * matches index i in the other. getCount uses the fragment list's size, so both lists must
     * grow together.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;
        private List<String> titles;

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            // All three fragments are created up front and held in the list, so getItem returns
            // the same instances every time instead of building new ones.
            fragments.add(CouponListFragment.newInstance("1"));
            fragments.add(CouponListFragment.newInstance("2"));
            fragments.add(CouponListFragment.newInstance("3"));
            titles.add("未使用");
            titles.add("已使用");
            titles.add("已过期");
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept instead of being destroyed
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
