/*
 * Shows a zone screen: the launching intent gives zone ids and a start index, the controller is
 * asked for the zones, and the reply fills a horizontal title strip and one fragment per zone.
 * onCreate binds views and reads extras before requestZones, since the reply path uses
 * titleAdapter, noDataView and position. showZones builds the fragment list in the same order as
 * zoneList, so one index picks both a title and its fragment. Tapping a title moves the select
 * flag and swaps the visible fragment through switchFragment.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.SpecialZoneBean;
import com.melvira.dealer.controller.FlashSaleController;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.fragment.SpecialZoneFragment;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专区
 */

public class SpecialZoneActivity extends BaseActivity {

    /**
     * Built in showZones with one fragment per zone, in the same order as zoneList.
     */
    private ArrayList<BaseFragment> fragments;
    private int position;
    private String zoneIds;
    /**
     * The fragment now in the container; null until the first switch, which tells switchFragment
     * to add rather than hide and show.
     */
    private BaseFragment currentFragment;
    private RecyclerView titleRecycler;
    private FrameLayout containerLayout;
    private NoDataView noDataView;
    private TitleAdapter titleAdapter;
    private List<SpecialZoneBean.ListBean> zoneList;
    private SpecialZoneBean zoneBean;

    /**
     * The "ids" and "position" extras are read back in initData(). position indexes both the zone
     * list and the fragment list, so it must be below the number of zones returned.
     */
    public static void start(Context context, String zoneIds, int position) {
        Intent intent = new Intent(context, SpecialZoneActivity.class);
        intent.putExtra("ids", zoneIds);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_zone_layout);
        initViews();
        initData();
        initPresenter();
        requestZones();
    }

    @Override
    protected void initPresenter() {
        presenter = new FlashSaleController(this);
        presenter.setListener(this);
    }

    private void requestZones() {
        // Request code 272 is the one handleResponse routes to showZones.
        requestData(272, new Object[]{zoneIds});
    }


    private void initData() {
        Intent intent = getIntent();
        zoneIds = intent.getStringExtra("ids");
        // A missing extra falls back to 0, the first zone.
        position = intent.getIntExtra("position", 0);
    }

    private void initViews() {
        titleRecycler = (RecyclerView) findViewById(R.id.special_zone_title_rv);
        titleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new TitleAdapter(this);
        titleRecycler.setAdapter(titleAdapter);
        containerLayout = (FrameLayout) findViewById(R.id.special_zone_container_fl);

        noDataView = (NoDataView) findViewById(R.id.no_data_view);
    }

    private void buildFragments() { // 创建fragment
        fragments = new ArrayList<>();
        for (int i = 0; i < zoneList.size(); i++) {
            // Each fragment gets its zone item, that zone's venue id, and the time shared by the
            // whole response.
            fragments.add(SpecialZoneFragment.newInstance(zoneList.get(i), zoneList.get(i).getVenue_id(), zoneBean.getTime()));
        }
    }

    private void switchFragment(BaseFragment target) { // 切换fragment
        // On the first switch there is nothing to hide, so the target is only added;
        // commitAllowingStateLoss lets this commit go through even after the activity state was
        // saved.
        if (currentFragment == null) {
            currentFragment = target;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.special_zone_container_fl, currentFragment).commitAllowingStateLoss();
        } else if (target != currentFragment) { // 当前显示不是当前fragment则切换
            // A fragment is added only once and later hidden or shown, so each zone's fragment
            // keeps its views instead of being recreated.
            if (!target.isAdded()) { // 目标fragment没有add
                getSupportFragmentManager().beginTransaction().hide(currentFragment)
                        .add(R.id.special_zone_container_fl, target).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment)
                        .show(target).commit();
            }
            currentFragment = target;
        }
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 272:
                showZones(baseBean);
                break;
        }
    }

    private void showZones(BaseBean<SpecialZoneBean> response) {
        zoneBean = response.getResult();
        zoneList = zoneBean.getList();
        // An empty or missing list returns before any view changes or fragments are built.
        if (zoneList == null || zoneList.size() == 0) return;
        buildFragments();
        titleRecycler.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
        // Marks the start zone before setItems so the first bind draws that title selected with
        // its indicator visible.
        zoneList.get(position).setSelect(true); //默认选中指定位置的item
        switchFragment(fragments.get(position)); //获取当前选中位置的fg
        titleAdapter.setItems(zoneList);
    }

    class TitleAdapter extends BaseListAdapter<SpecialZoneBean.ListBean> {

        public TitleAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            int count = 0;
            if (items != null) {
                // Caps the strip at two titles: 0 or 1 items show as they are, and 5 zones still
                // give a count of 2.
                count = items.size() < 2 ? items.size() : 2;
            }
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.special_zone_title_iten_layout, parent, false);
            return new TitleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TitleViewHolder) holder).bindItem(items.get(position));
        }

        public class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public View rootView;
            public TextView titleView;
            public ImageView indicatorView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.special_name_tv);
                indicatorView = (ImageView) itemView.findViewById(R.id.special_name_indicator_iv);
                itemView.setOnClickListener(this);
            }

            public void bindItem(SpecialZoneBean.ListBean item) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                int screenWidth = ScreenUtils.getScreenWidth(context);
                // With two titles each takes half the screen, e.g. 1080 px gives 540 px each; a
                // single title fills the row.
                if (getItemCount() > 1) params.width = screenWidth / 2;
                else params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                rootView.setLayoutParams(params);
                titleView.setText(item.getTitle());
                titleView.setSelected(item.isSelect());
                indicatorView.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onClick(View v) {
                // Walks every item, not just the two shown, setting select on the tapped index and
                // clearing the rest, then rebinds the strip so only the tapped title shows its
                // indicator.
                for (int i = 0; i < items.size(); i++) {
                    SpecialZoneBean.ListBean listBean = items.get(i);
                    if (getAdapterPosition() == i) {
                        switchFragment(fragments.get(i));
                        listBean.setSelect(true);
                    } else {
                        listBean.setSelect(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
}
