/*
 * Backs a product-detail ViewPager with a caller-supplied list of fragments, one page per
 * fragment, with titles from a fixed three-entry array. getItem returns the fragment already held
 * in the list rather than creating one. destroyItem is overridden with an empty body, so the
 * fragments in the list are not torn down when they leave the pager's range.
 */
package com.melvira.dealer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.melvira.dealer.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 商品详情页面主页adapter
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    /**
     * getPageTitle indexes this array directly. Any position past 2 has no title and throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titles = {"商品", "详情", "评论"};

    public DetailPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, which the adapter keeps rather
        // than copying.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);

    }

    // pages are kept alive, so nothing is destroyed here
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
