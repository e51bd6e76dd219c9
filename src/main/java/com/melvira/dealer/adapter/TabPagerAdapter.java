/*
 * Supplies the pages for a tab pager from a list of tabs. setTabs builds one fragment per tab, and
 * getItem returns those same instances. Until setTabs runs the pager reports zero pages, and page
 * titles come from the tab names.
 */
package com.melvira.dealer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.melvira.dealer.bean.InfoTabBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.fragment2.BrandZoneFragment;
import com.melvira.dealer.fragment2.DynamicFragment;
import com.melvira.dealer.fragment2.InformationFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<InfoTabBean> tabs;
    private ArrayList<BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTabs(List<InfoTabBean> tabs) {
        this.tabs = tabs;
        this.fragments = new ArrayList<>();
        for (int i = 0; i < this.tabs.size(); i++) {
            InfoTabBean bean = this.tabs.get(i);
            // Tabs are matched by their display names: "推广" gets the brand zone page, "社区" the
            // dynamic page, and any other tab an information page created with its id as text and
            // its name.
            if (bean.getName().equals("推广")) {
                fragments.add(BrandZoneFragment.newInstance());
            } else if (bean.getName().equals("社区")) {
                fragments.add(DynamicFragment.newInstance());
            } else {
                fragments.add(InformationFragment.newInstance(bean.getId() + "", bean.getName()));
            }
        }
    }

    @Override
    public int getCount() {
        // Reports zero pages before setTabs, since fragments is still null.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
