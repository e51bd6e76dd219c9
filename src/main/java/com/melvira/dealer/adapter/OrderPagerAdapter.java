/*
 * Builds the order tabs once in the constructor: one OrderFragment per title, each created with
 * the tag at the same index. For example, index 1 pairs "awaiting payment" with tag "pay". titles
 * and tags must stay aligned and the same length, because the tab count comes from the fragment
 * list built over titles.length.
 */
package com.melvira.dealer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.order.OrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab titles: all, awaiting payment, awaiting shipment, awaiting receipt, awaiting review. The
     * empty tag goes with the "all" tab.
     */
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "待评论"};
    private List<String> tags = Arrays.asList("", "pay", "shipping", "receipt", "comment");
    private ArrayList<BaseFragment> fragments;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);

        fragments = new ArrayList<BaseFragment>();

        for (int i = 0; i < titles.length; ++i) {
            BaseFragment oFragment = OrderFragment.newInstance(tags.get(i));
            fragments.add(oFragment);
        }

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
        return titles[position];
    }
}
