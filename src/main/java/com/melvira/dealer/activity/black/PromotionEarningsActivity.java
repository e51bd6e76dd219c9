/*
 * Two-tab screen showing two PromotionEarningsFragment instances in one container. The "position"
 * extra chooses the first tab when it is 0 and the second otherwise, and the choice is made with
 * performClick, so it takes the same onClick, selectTab and switchFragment path as a user tap.
 * switchFragment adds each fragment the first time it is shown and afterwards only hides and
 * shows, so each tab keeps its fragment instance. currentFragment records which fragment is
 * visible.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionEarningsActivity extends BaseActivity implements View.OnClickListener {
    private TextView promotionText;
    private TextView earningsText;
    private TextView shareText;
    private FrameLayout contentFrame;
    private RelativeLayout topBarLayout;

    private List<BaseFragment> tabFragments;
    private BaseFragment currentFragment;
    private int position;

    public static void start(Context context, int position) {
        Intent intent = new Intent(context, PromotionEarningsActivity.class);
        // Read back in selectStartTab.
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_earnings_layout);
        // Views and fragments must exist before selectStartTab() simulates the first tab click.
        bindViews();
        selectStartTab();
    }

    private void bindViews() {
        topBarLayout = (RelativeLayout) findViewById(R.id.top_bar_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarLayout.getLayoutParams();
        // A top margin equal to the status bar height places the bar below the status bar; the
        // cast requires a LinearLayout parent.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        topBarLayout.setLayoutParams(layoutParams);
        promotionText = (TextView) findViewById(R.id.promotion_tv);
        promotionText.setOnClickListener(this);
        earningsText = (TextView) findViewById(R.id.earnings_tv);
        earningsText.setOnClickListener(this);
        shareText = (TextView) findViewById(R.id.share_tv);
        contentFrame = (FrameLayout) findViewById(R.id.content_fl);
        createFragments();
    }

    private void selectStartTab() {
        position = getIntent().getIntExtra("position", 0);
        // Only 0 selects the first tab; any other value selects the second.
        if (position == 0)
            promotionText.performClick();
        else
            earningsText.performClick();
    }

    private void createFragments() {
        tabFragments = new ArrayList<>();
        // List order matters: selectTab uses index 0 for the promotion tab and index 1 for the
        // earnings tab.
        tabFragments.add(PromotionEarningsFragment.newInstance("推广"));
        tabFragments.add(PromotionEarningsFragment.newInstance("收益"));

    }

    private void switchFragment(BaseFragment toFragment) {
        // The first switch has nothing to hide, so it only adds the fragment.
        if (currentFragment == null) {
            currentFragment = toFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.content_fl, currentFragment).commit();
        } else if (toFragment != currentFragment) {
            // A fragment is added only once; later switches hide the current fragment and show
            // this one.
            if (!toFragment.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .add(R.id.content_fl, toFragment)
                        .commit();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(currentFragment)
                        .show(toFragment)
                        .commit();
            }
            currentFragment = toFragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promotion_tv:
            case R.id.earnings_tv:
                selectTab(v.getId());
                break;
        }
    }

    private void selectTab(int id) {
        // Exactly one tab is marked selected, based on the id that was clicked.
        promotionText.setSelected(id == R.id.promotion_tv);
        earningsText.setSelected(id == R.id.earnings_tv);
        switchFragment(tabFragments.get(id == R.id.promotion_tv ? 0: 1));
    }
}
