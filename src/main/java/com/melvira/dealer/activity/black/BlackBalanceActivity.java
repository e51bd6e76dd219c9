/*
 * Shows the black card balance with two tabs, income and expense, each a BalanceFragment created
 * with "in" or "out" inside a ViewPager that the SmartTabLayout follows. The public showAccount
 * fills the header with the total balance and an expiry notice.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.adapter.OrderFragmentStateAdapter;
import com.melvira.dealer.bean.black.BlackBalanceBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑卡余额明细
 */
public class BlackBalanceActivity extends BaseActivity {
    private TextView titleTv;// 标题
    private TextView priceTv;// 金额
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titles;
    private List<BaseFragment> fragments;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackBalanceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_balance_layout);

        setUpTabs();
    }

    /**
     * 初始化
     */
    private void setUpTabs() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pager);

        fragments = new ArrayList<>();
        // Fragments and titles go to the adapter as two separate lists, so their order must match:
        // 收入 pairs with "in" and 支出 with "out".
        fragments.add(BalanceFragment.newInstance("in"));
        fragments.add(BalanceFragment.newInstance("out"));

        titles = new ArrayList<>();
        titles.add("收入");
        titles.add("支出");

        viewPager.setAdapter(new OrderFragmentStateAdapter(getSupportFragmentManager(), fragments, titles));

        tabLayout.setViewPager(viewPager);
    }


    public void showAccount(BlackBalanceBean.AccountBean bean) {
        int day = bean.getDay();
        // The expiry notice is hidden when day is 0 or less, but its text is set either way. With
        // total 50 and day 3 it reads "其中￥50将在3天后过期，请尽快采购！".
        if (day <= 0) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }
        titleTv.setText("其中￥" + bean.getTotal() + "将在" + day + "天后过期，请尽快采购！");
        priceTv.setText("￥" + bean.getBalance());// 总额
    }
}
