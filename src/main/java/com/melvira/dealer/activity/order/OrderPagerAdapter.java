/*
 * Serves the five order tabs of a pager, each an OrderFragment created once in the constructor
 * with its tab type as argument. Titles and fragments are filled in the same order, so index i of
 * one list matches index i of the other.
 */
package com.melvira.dealer.activity.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class OrderPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<OrderFragment> fragments = new ArrayList<>();
    private ArrayList<TabInfo> tabs = new ArrayList<>();

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);

        // The second argument is the type string handed to OrderFragment.newInstance; the fragment
        // sends it with every list request.
        tabs.add(new TabInfo("全部", ""));
        tabs.add(new TabInfo("待付款", "pay"));
        tabs.add(new TabInfo("待发货", "shipping"));
        tabs.add(new TabInfo("待收货", "receipt"));
        tabs.add(new TabInfo("待评价", "comment"));

        for (int i = 0; i < tabs.size(); i++) {
            OrderFragment fragment = OrderFragment.newInstance(tabs.get(i).getType());
            fragments.add(fragment);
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
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Because super is not called, the fragment is not detached when its page moves out of the
     * kept range, so a tab is never rebuilt on swiping back to it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed.
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabInfo info = tabs.get(position);
        return info.getTitle();
    }

    class TabInfo {
        String title;
        String type;

        public TabInfo(String title, String type) {
            this.title = title;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
