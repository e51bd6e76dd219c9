/*
 * Lists the sessions of one flash sale as a horizontal title strip with one FlashSaleFragment per
 * session below it. onCreate reads the sale id and preferred session id, then loadSessions sends
 * request 306; showSessions fills titleAdapter, builds the fragments from it and shows the
 * selected one, or the no-data view when the list is empty. A title click selects it, centers it
 * and switches fragments. Fragments stay added once shown and are only hidden or shown, so
 * returning to a session does not recreate it.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.FlashSaleTitleAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.FlashSaleBean;
import com.melvira.dealer.controller.FlashSaleRequest;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.fragment.flashsale.FlashSaleFragment;

import java.util.ArrayList;

public class FlashSaleActivity extends BaseActivity {

    private RecyclerView titleRecycler;
    private FlashSaleTitleAdapter titleAdapter;
    private int screenWidth;
    private FrameLayout containerLayout;
    private ArrayList<BaseFragment> fragments;
    private BaseFragment currentFragment;
    private FlashSaleBean saleData;
    private String selectedSessionId;
    private NoDataView noDataView;

    /**
     * Empty by default, and readIntent also turns a missing extra into empty, so request 306 never
     * gets a null id.
     */
    private String saleId = "";

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 306:
                showSessions(bean);
                break;
        }
    }

    public static void start(Context context, String id, String selectedSessionId) {
        Intent intent = new Intent(context, FlashSaleActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", selectedSessionId);
        context.startActivity(intent);
    }
    
    /**
     * buildFragments reads ids and states from titleAdapter, so it must run after setItems. The
     * adapter's selected index sets the first fragment; a session whose id equals
     * selectedSessionId then overrides it, and both fragments stay added.
     */
    private void showSessions(BaseBean<FlashSaleBean> bean) {
        saleData = bean.getResult();

        titleAdapter.setCurrentTime(saleData.getTime());

        if (saleData.getLists() == null || saleData.getLists().size() == 0) {

            noDataView.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
            titleRecycler.setVisibility(View.GONE);

        } else {
            titleAdapter.setItems(saleData.getLists());

            int currentIndex = titleAdapter.getSelectedIndex();
            buildFragments();
            switchFragment(fragments.get(currentIndex));
            titleRecycler.scrollToPosition(currentIndex);

            titleRecycler.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            for (int i = 0; i < saleData.getLists().size(); i++) {
                FlashSaleBean.ListsBean flashItem = saleData.getLists().get(i);
                // A null or unmatched selectedSessionId finds nothing, leaving the adapter's own
                // selection on screen.
                if (flashItem.getId().equals(selectedSessionId)) {
                    titleAdapter.selectIndex(i);
                    titleRecycler.scrollToPosition(i);
                    switchFragment(fragments.get(i));
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_sale);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();  // 屏幕宽度
        initViews();
        readIntent();
        initPresenter();
        loadSessions();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The "position" extra holds the session id written by start, not an index.
        selectedSessionId = intent.getStringExtra("position");
        saleId = intent.getStringExtra("id");

        if (saleId == null) {
            saleId = "";
        }
    }

    private void loadSessions() {
        requestData(306, saleId);
    }

    @Override
    protected void initPresenter() {
        presenter = new FlashSaleRequest(this);
        presenter.setListener(this);
    }

    private void initViews() {
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        containerLayout = (FrameLayout) findViewById(R.id.flash_sale_container_fl);
        titleRecycler = (RecyclerView) findViewById(R.id.flash_sale_title_rv);

        titleAdapter = new FlashSaleTitleAdapter(this);

        titleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleRecycler.setAdapter(titleAdapter);
        titleRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        titleAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Title positions equal fragment indices because buildFragments makes the
                // fragments in the same order as the title items.
                titleAdapter.selectIndex(position);
                scrollTitleTo(titleRecycler, position);
                switchFragment(fragments.get(position));
            }
        });
    }

    private void buildFragments() {
        fragments = new ArrayList<>();
        // Each fragment takes the adapter's id and item for its index, so the title at position i
        // always maps to fragments.get(i).
        for (int i = 0; i < saleData.getLists().size(); i++) {
            fragments.add(FlashSaleFragment.newInstance(
                    titleAdapter.getGoodsId(i),
                    titleAdapter.getItem2(i)));
        }
    }

    private void switchFragment(BaseFragment targetFragment) {
        // The first call just adds the fragment; later calls hide the current one and add the
        // target on its first visit or show it again afterwards, and picking the current fragment
        // does nothing.
        if (currentFragment == null) {
            currentFragment = targetFragment;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flash_sale_container_fl, currentFragment)
                    .commitAllowingStateLoss();
        } else if (targetFragment != currentFragment) {
            if (!targetFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .hide(currentFragment)
                        .add(R.id.flash_sale_container_fl, targetFragment)
                        .commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(currentFragment)
                        .show(targetFragment)
                        .commit();
            }
            currentFragment = targetFragment;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void scrollTitleTo(RecyclerView recyclerView, int position) {
        int firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // Converts the adapter position to an index among the attached children; if the title is
        // not on screen, nothing scrolls.
        int index = position - firstPosition;
        if (index >= 0 && index < recyclerView.getChildCount()) {
            int left = recyclerView.getChildAt(index).getLeft();
            int width = recyclerView.getChildAt(index).getWidth();
            // Scrolls so the title ends up centered: on a 1080-pixel screen a 200-pixel title at
            // left 700 scrolls by 700 - (1080 - 200) / 2 = 260, leaving it at 440 with equal space
            // on each side.
            recyclerView.smoothScrollBy(left - (ScreenUtils.getScreenWidth(this) - width) / 2, 0);
        }
    }
}
