/*
 * Two-tab page whose header title and tab titles depend on the tag argument. "收益" selects one set
 * of texts; any other tag selects the promotion set. Both tabs show an EarningsListFragment.
 * onCreate reads tag before onCreateView runs, because initViews compares it.
 */
package com.melvira.dealer.activity.black;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.OrderFragmentStateAdapter;
import com.melvira.dealer.fragment.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class PromotionEarningsFragment extends BaseFragment {

    private TextView titleTv, priceTv;
    private SmartTabLayout tabLayout;
    private ViewPager pager;
    private String tag;
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> tabTitles;

    public static PromotionEarningsFragment newInstance(String tag) {
        Bundle args = new Bundle();
        PromotionEarningsFragment fragment = new PromotionEarningsFragment();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readTag();
    }

    private void readTag() {
        // getArguments() is null if the fragment was not created through newInstance, and this
        // line then throws.
        tag = getArguments().getString("tag");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion_earnings_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);

        tabLayout = (SmartTabLayout) view.findViewById(R.id.tab);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // fragments and tabTitles line up by index, two entries each, and the pager adapter pairs
        // them.
        fragments = new ArrayList<>();
        fragments.add(EarningsListFragment.newInstance());
        fragments.add(EarningsListFragment.newInstance());
        tabTitles = new ArrayList<>();
        // A null tag throws here. Example: newInstance("收益") sets title "累计收益" with tabs "开通黑卡佣金"
        // and "完成订单返现"; any other tag sets "推广人数" with "直接推广" and "间接推广".
        if (tag.equals("收益")) {
            titleTv.setText("累计收益");
            tabTitles.add("开通黑卡佣金");
            tabTitles.add("完成订单返现");
        } else {
            titleTv.setText("推广人数");
            tabTitles.add("直接推广");
            tabTitles.add("间接推广");
        }
        // The child fragment manager holds the pages because they are nested inside this fragment.
        pager.setAdapter(new OrderFragmentStateAdapter(getChildFragmentManager(), fragments, tabTitles));
        // Called after the adapter is set, so the tab strip can take its titles from it.
        tabLayout.setViewPager(pager);
    }
}
