/*
 * Serves pages from a caller-supplied fragment list and title list, matched by position, so titles
 * must be at least as long as fragments. Both lists are held by reference rather than copied.
 */
package com.melvira.dealer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.melvira.dealer.fragment.BaseFragment;

import java.util.List;

public class OrderFragmentStateAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;
    private List<String> tags;

    public OrderFragmentStateAdapter(FragmentManager fm, List<BaseFragment> baseFragments, List<String> titles) {
        super(fm);

        fragments = baseFragments;
        tags = titles;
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
        return tags.get(position);
    }

    /**
     * Skipping super leaves each page's fragment in place when it scrolls out of range, instead of
     * removing it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //页面不销毁
    }
}
