/*
 * Shows a full-screen intro of five fragments in a ViewPager, one page per fragment, in the order
 * they are added. As soon as the activity is created it stores true under PrefKeys.first1, before
 * the user has paged through anything.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.melvira.dealer.R;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.fragment.introduction.FiveIntroFragment;
import com.melvira.dealer.fragment.introduction.FourIntroFragment;
import com.melvira.dealer.fragment.introduction.OneIntroFragment;
import com.melvira.dealer.fragment.introduction.ThreeIntroFragment;
import com.melvira.dealer.fragment.introduction.TwoIntroFragment;

import java.util.ArrayList;

public class IntroductionActivity extends BaseActivity {
    private ArrayList<BaseFragment> fragments;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_introduction);
        initPager();
        // The flag is written on creation, so leaving after the first page still counts as having
        // seen the intro.
        prefs.putBoolean(PrefKeys.first1, true);
    }

    private void initPager() {
        // The order of the adds is the page order, from the first page at position 0 to the fifth
        // at position 4.
        fragments = new ArrayList<>();
        fragments.add(OneIntroFragment.newInstance());
        fragments.add(TwoIntroFragment.newInstance());
        fragments.add(ThreeIntroFragment.newInstance());
        fragments.add(FourIntroFragment.newInstance());
        fragments.add(FiveIntroFragment.newInstance());
        viewPager = (ViewPager) findViewById(R.id.introduction_vp);
        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The adapter returns the instances made in initPager; FragmentPagerAdapter asks for a
            // position only when its FragmentManager does not already hold that page.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
