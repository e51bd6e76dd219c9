/*
 * Supplies a fixed list of pre-built fragments to a ViewPager as its pages; a null list counts as
 * zero pages.
 */
package com.melvira.dealer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.melvira.dealer.fragment.BaseFragment;

import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    private final List<BaseFragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    /**
     * Left empty, so the superclass never removes the fragment or saves its state when its page
     * leaves the pager's range, and the same instances stay in use.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
