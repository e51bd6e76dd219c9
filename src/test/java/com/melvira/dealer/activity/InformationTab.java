package com.melvira.dealer.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.TabPagerAdapter;

import java.util.concurrent.Callable;

/** The main screen's information tab in tests: opening it, its 社区 page and that page's feed. */
final class InformationTab {
    private InformationTab() {
    }

    /** Clicks the information tab and waits for its pages. */
    static ViewPager open(final MainActivity main) throws Exception {
        main.findViewById(R.id.frag_information_ll).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.information_vp);
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
            }
        });
        return (ViewPager) main.findViewById(R.id.information_vp);
    }

    /** Shows the 社区 page; its index. */
    static int community(ViewPager pager) {
        int community = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("社区".equals(pager.getAdapter().getPageTitle(i).toString())) community = i;
        }
        pager.setCurrentItem(community);
        return community;
    }

    /** Shows the 社区 page and waits until its feed shows rows. */
    static RecyclerView feed(final ViewPager pager) throws Exception {
        final int page = community(pager);
        final RecyclerView[] feed = new RecyclerView[1];
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = ((TabPagerAdapter) pager.getAdapter()).getItem(page).getView();
                if (view == null) return false;
                feed[0] = (RecyclerView) view.findViewById(R.id.dynamic_rv);
                return feed[0].getAdapter() != null && feed[0].getAdapter().getItemCount() > 0 && feed[0].getChildCount() > 0;
            }
        });
        Screens.settle();
        return feed[0];
    }
}
