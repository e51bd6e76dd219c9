/*
 * Tabbed order screen. A ViewPager backed by OrderPagerAdapter is linked to a SmartTabLayout, and
 * the page it opens on is chosen from the id of the view that launched the screen. initViews must
 * run first because selectStartTab moves the pager.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class OrderActivity extends BaseActivity {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    /**
     * viewId is the id of the clicked view, not a page index. selectStartTab maps it to a tab.
     */
    public static void start(Context context, int viewId) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("res_id", viewId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_layout);
        // The pager and its adapter must exist before selectStartTab selects a page.
        initViews();
        selectStartTab();
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    private void selectStartTab() {
        // -1 is the default when the extra is missing. Worked example: mine_wait_deliver_rl opens
        // page 2. Any id not listed, including -1, leaves the pager on its initial page.
        int id = getIntent().getIntExtra("res_id", -1);
        switch (id) {
            case R.id.check_order_tv:
                viewPager.setCurrentItem(0);
                break;
            case R.id.mine_wait_pay_rl:
                viewPager.setCurrentItem(1);
                break;
            case R.id.mine_wait_deliver_rl:
                viewPager.setCurrentItem(2);
                break;
            case R.id.mine_wait_collect_rl:
                viewPager.setCurrentItem(3);
                break;
            case R.id.mine_wait_comment_rl:
                viewPager.setCurrentItem(4);
                break;
        }
    }

    private void initViews() {
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Linked after the adapter is set, so the tab strip is built from the adapter's pages.
        tabLayout.setViewPager(viewPager);
    }
}
