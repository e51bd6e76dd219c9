/*
 * Builds the tab fragments in a fixed order: mall, category, information, shopcart (created with
 * false) and mine. Each call makes new instances and replaces the static list, so fragments from
 * an earlier call are not reused.
 */
package com.melvira.dealer.tab;

import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.fragment.CategoryFragment;
import com.melvira.dealer.fragment.InformationFragment;
import com.melvira.dealer.fragment.MallFragment;
import com.melvira.dealer.fragment.MineFragment;
import com.melvira.dealer.fragment.ShopcartFragment;

import java.util.ArrayList;

public class TabProvider {

    private static ArrayList<BaseFragment> tabs;

    public static ArrayList<BaseFragment> getTabs() {
        // The list is created again on every call, which gives callers a fresh set of tabs each
        // time.
        tabs = new ArrayList<>();
        tabs.add(MallFragment.newInstance());
        tabs.add(CategoryFragment.newInstance());
        tabs.add(new InformationFragment());
        tabs.add(ShopcartFragment.newInstance(false));
        tabs.add(new MineFragment());
        return tabs;
    }

}
