/*
 * Pages through a fixed list of fragments, returning the fragment at each position and reporting 0
 * pages when the list is null.
 */
package com.zenvidex.imlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so later changes to the caller's list change what the pager serves.
     */
    ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return null!=fragments?fragments.size():0;
    }
}
