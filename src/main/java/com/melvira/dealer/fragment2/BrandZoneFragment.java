/*
 * Shows a brand area screen: a horizontal banner list and a row of industry tabs, both filled from
 * one request (code 290), above a two-column grid of brand entries. The grid is loaded page by
 * page with request 291 for the selected tab's category. BaseFragment's sendRequest goes through
 * the BrandZoneController built in init, and onSuccess routes each result by its request code. The
 * shared fields page and categoryId tell each 291 request what to fetch, and they tell
 * handleContentList whether to replace the grid or append to it. Tapping a grid entry opens that
 * seller's brand page.
 */
package com.melvira.dealer.fragment2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.InformationBrandActivity;
import com.melvira.dealer.adapter.information.brandzone.BrandZoneBannerAdapter;
import com.melvira.dealer.adapter.information.brandzone.BrandZoneContentAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandZoneBannerBean;
import com.melvira.dealer.bean.BrandZoneContentBean;
import com.melvira.dealer.controller.BrandZoneController;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.TabLayoutUtils;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌专区
 */
public class BrandZoneFragment extends BaseFragment implements OnItemClickListener {

    private NoDataView noDataView;
    private RelativeLayout contentContainer;

    private RecyclerView bannerView;
    private BrandZoneBannerAdapter bannerAdapter;

    private RelativeLayout bannerContainer;
    private TabLayout tabLayout;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView contentView;
    private BrandZoneContentAdapter contentAdapter;

    /**
     * page is the page number of the last 291 request. It starts at 1; refreshContent sets it back
     * to 1 and onLoadmore raises it by one.
     */
    private int page = 1;
    /**
     * categoryId is the id of the selected tab's industry and is the first argument of every 291
     * request. It stays empty until a tab is selected.
     */
    private String categoryId = "";
    /**
     * industries is set from the banner response in addTabs, with one entry per tab in the same
     * order, so a tab's position is its index here.
     */
    private List<BrandZoneBannerBean.IndustryBean> industries;

    // for pause request
    Object requestTag = new Object();
    private ArrayList<BaseFragment> fragments;

    public static BrandZoneFragment newInstance() {
        return new BrandZoneFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brand_zone_fragment_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init has to run before loadBanner, because sendRequest uses the requestHelper that init
        // creates.
        init();
        loadBanner();
    }

    private void loadBanner() {
        // Request 290 takes no arguments. Its result reaches showBanner, which builds the tabs,
        // and selecting the first tab is what starts the first content request.
        sendRequest(290, new Object[0]);
    }

    @Override
    protected void init() {
        requestHelper = new BrandZoneController(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {
        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);

        contentContainer = (RelativeLayout) view.findViewById(R.id.brand_zone_content_container_rl);

        bannerView = (RecyclerView) view.findViewById(R.id.brand_zone_banner_rv);
        bannerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bannerAdapter = new BrandZoneBannerAdapter(getContext());
        bannerView.setAdapter(bannerAdapter);


        bannerContainer = (RelativeLayout) view.findViewById(R.id.brand_zone_banner_rl);
        tabLayout = (TabLayout) view.findViewById(R.id.brand_zone_tab_layout);
        // The listener is added before any tab exists, so it also receives the automatic selection
        // of the first tab added in addTabs.
        tabLayout.addOnTabSelectedListener(new TabSelectionListener());

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        // onLoadmore asks for the next page of the current category; onRefresh starts the current
        // category again from page 1.
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is advanced before the request so that handleContentList sees page > 1 and
                // appends instead of replacing.
                page++;
                sendRequest(291, categoryId, page + "");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshContent();

            }
        });

        contentView = (RecyclerView) view.findViewById(R.id.brand_zone_content_rv);
        contentView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        contentAdapter = new BrandZoneContentAdapter(getContext());
        contentAdapter.setClickListener(this);
        contentView.setAdapter(contentAdapter);


        // While the grid is scrolling, Picasso pauses every load tagged with requestTag, and it
        // resumes them once scrolling goes idle.
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.with(getContext()).resumeTag(requestTag);
                } else {
                    Picasso.with(getContext()).pauseTag(requestTag);
                }
            }
        });
        // The adapter gets the same tag object so that its image loads are the ones the scroll
        // listener above pauses and resumes.
        contentAdapter.setRequestTag(requestTag);
    }

    private void refreshContent() {
        // Resetting page to 1 makes handleContentList replace the list rather than append to it.
        page = 1;
        sendRequest(291, categoryId, page + "");
    }

    @Override
    protected void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 290:
                showBanner(baseBean);
                break;
            case 291:
                handleContentList(baseBean);
                break;
        }
    }

    /**
     * Handles request 291. On page 1 a null or empty result shows the no-data view, and any other
     * result replaces the items. On later pages an empty result only calls
     * finishLoadmoreWithNoMoreData, and items are appended otherwise.
     */
    private void handleContentList(BaseBean<List<BrandZoneContentBean>> baseBean) {
        List<BrandZoneContentBean> contentBeanList = baseBean.getResult();
        if (page == 1) {
            if (contentBeanList == null || contentBeanList.size() == 0) {
                // 无数据
                contentView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);

            } else {
                contentAdapter.setItems(contentBeanList);

                contentView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);

            }
            // resetNoMoreData undoes an earlier finishLoadmoreWithNoMoreData, so after a refresh
            // or a tab change load-more works again for the new first page.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (contentBeanList == null || contentBeanList.size() == 0) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                contentAdapter.addItems(contentBeanList);
                refreshLayout.finishLoadmore();
            }
        }

    }

    /**
     * Recolors tab titles on selection changes. On selection it also makes the tab's industry the
     * current category and reloads that category's first page.
     */
    class TabSelectionListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The custom view is the TextView that addTabs sets before addTab, so the cast holds
            // for every tab made there, including the first one, which is selected during addTab.
            TextView titleView = (TextView) tab.getCustomView();
            titleView.setTextColor(getContext().getResources().getColor(R.color.mainColor));
            tabLayout.setScrollPosition(tab.getPosition(), 0f, false);
            // Example: selecting the third tab reads industries.get(2).getId() into categoryId,
            // then refreshContent sends 291 with that id and page "1".
            categoryId = industries.get(tab.getPosition()).getId();

            refreshContent();

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            TextView titleView = (TextView) tab.getCustomView();
            titleView.setTextColor(getContext().getResources().getColor(R.color.fontBlack));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }


    private void showBanner(BaseBean<BrandZoneBannerBean> baseBean) {
        fragments = new ArrayList<>();

        BrandZoneBannerBean bannerBean = baseBean.getResult();
        // The recommend list fills the horizontal banner; the industry list becomes the tabs.
        bannerAdapter.setItems(bannerBean.getRecommend());

        addTabs(bannerBean, tabLayout);
    }

    private void addTabs(BrandZoneBannerBean bannerBean, TabLayout tabLayout) {
        // industries is assigned before any tab is added. TabLayout selects the first tab added to
        // an empty layout, and that selection runs onTabSelected, which reads industries.
        industries = bannerBean.getIndustry();

        TabLayout.Tab tab;
        for (int i = 0; i < industries.size(); i++) {
            tab = tabLayout.newTab();
            TextView titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.brand_zone_tab_item_layout, null);
            // The custom view is attached before addTab so the selection callback fired inside
            // addTab can already cast it and set its color.
            tab.setCustomView(titleView);
            titleView.setText(industries.get(i).getTitle());
            tabLayout.addTab(tab);
        }

        TabLayoutUtils.adjustTabs(tabLayout, 10);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Opens the brand page for the seller id the adapter holds at the tapped grid position.
        InformationBrandActivity.start(getContext(), contentAdapter.getSellerIdAt(position));
    }
}
