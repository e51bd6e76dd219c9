/*
 * Shows brands grouped under titles. Request 772 returns the title list, showTitles builds one
 * BrandsFragment per title and shows the first, and tapping a title switches to the fragment at
 * the same index. switchFragment adds each fragment once and afterwards toggles fragments with
 * hide and show, so earlier ones are not recreated. The title bar is hidden when there is at most
 * one title.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.black.adapter.BrandsTitleAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.BrandsTitleBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑卡品牌页面
 */
public class BlackBrandsActivity extends BaseActivity implements OnItemClickListener {
    private RecyclerView titleRv;// 品牌标题
    private RelativeLayout titleLayout;// 标题布局

    private BrandsTitleAdapter titleAdapter;

    /**
     * The fragment now visible in content_fl; it stays null until the first switch, which adds a
     * fragment rather than hiding one.
     */
    private BaseFragment currentFragment;

    /**
     * Built in showTitles in the order of the title list, so an adapter position is also a valid
     * index into this list.
     */
    private List<BaseFragment> fragments;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackBrandsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_brands_layout);
        bindViews();
        initPresenter();
        loadTitles();
    }

    private void loadTitles() {
        requestData(772);
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    /**
     * 初始化页面
     */
    private void bindViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_rl);// 标题整个布局，如果标题超过一个，显示，否则隐藏
        titleRv = (RecyclerView) findViewById(R.id.title_rv);// 品牌标题
        titleRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new BrandsTitleAdapter(this);
        titleAdapter.setClickListener(this);
        titleRv.setAdapter(titleAdapter);
    }

    /**
     * 选择切换、展示Fragment
     */
    private void switchFragment(BaseFragment targetFragment) {
        if (currentFragment == null) {
            currentFragment = targetFragment;
            // The first display only adds the fragment; commitAllowingStateLoss lets this run even
            // if the activity state was already saved when the response arrives.
            getSupportFragmentManager().beginTransaction().add(R.id.content_fl, currentFragment).commitAllowingStateLoss();
            return;
        }

        // Tapping the title that is already shown changes nothing.
        if (targetFragment == currentFragment) {
            return;
        }
        // A fragment is added on its first display and afterwards only hidden or shown, so
        // switching back finds it as it was left.
        if (!targetFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.content_fl, targetFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(targetFragment).commit();
        }
        currentFragment = targetFragment;
    }

    /**
     * 标题点击
     */
    @Override
    public void onItemClick(View view, int position) {
        titleAdapter.select(position);
        switchFragment(fragments.get(position));
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        switch (requestCode) {
            case 772:
                showTitles(response);
                break;
        }
    }

    private void showTitles(BaseBean<List<BrandsTitleBean>> response) {
        List<BrandsTitleBean> result = response.getResult();
        titleAdapter.setItems(result);
        fragments = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            fragments.add(BrandsFragment.newInstance(result.get(i)));
        }
        // An empty result shows no fragment and selects no title. With 3 titles, the first
        // fragment is shown, title 0 is selected and the bar is visible.
        if (!fragments.isEmpty()) {
            switchFragment(fragments.get(0));
            titleAdapter.select(0);
        }
        titleLayout.setVisibility(result.size() <= 1 ? View.GONE : View.VISIBLE);// 不超过1个的时候，隐藏
    }
}
