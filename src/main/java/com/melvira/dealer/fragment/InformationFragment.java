/*
 * Builds the information screen: tab names come from request code 114, and each tab gets a
 * ViewPager page plus an entry in a popup picker. onCreateView creates the views, the pager
 * adapter and the popup. onActivityCreated then sets up the request helper and sends the request.
 * When the result arrives, showTabs fills the adapter and the popup and binds them with setupTabs.
 * The pager page and the popup's selected position are kept in step both ways. When the popup
 * closes after its order has changed, a new adapter is built from the popup's list and bound in
 * place of the old one.
 */
package com.melvira.dealer.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.TabPagerAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InfoTabBean;
import com.melvira.dealer.controller.InformationRequest;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.utils.TabLayoutUtils;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.InfoTabPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯页面
 */
public class InformationFragment extends BaseFragment implements View.OnClickListener {
    /*
        一级资讯 tab
     */
    private List<InfoTabBean> tabs;
    private ImageView arrowImage;
    private RelativeLayout addMoreView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Holds the same tab list as the pager adapter. Its selected position follows pager swipes and
     * drives the pager when it closes.
     */
    private InfoTabPopup tabPopup;
    /**
     * The tab list read back from the popup when it closes. It is used to rebuild the adapter
     * after a reorder.
     */
    private List<InfoTabBean> popupTabs;
    private LinearLayout topView;

    /**
     * 页面初始化
     */
    @Override
    protected void onSuccess(int requestCode, BaseBean data) {
        switch (requestCode) {
            case 114:
                showTabs(data);
                break;
        }
    }

    private void showTabs(BaseBean<List<InfoTabBean>> data) {
        // A new list of the server tabs with one local tab appended at the end.
        tabs = new ArrayList<>();
        tabs.addAll(data.getResult());
        tabs.add(new InfoTabBean("推广", 0, true));

        if (tabs == null || tabs.size() == 0) {
            return;
        }

        // Removes every tab named "求购". The i-- keeps the index on the slot that the next element
        // shifts into. For example, with [A, 求购, 求购, B], both matches go and [A, B] remains.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getName().equals("求购")) {
                tabs.remove(i--);
            }
        }

        // The pager adapter and the popup get the same list instance.
        pagerAdapter.setTabs(tabs);
        tabPopup.setTabs(tabs);

        int tabCount = tabs.size();
        // A single tab uses fixed mode. Two or more tabs use scrollable mode.
        if (tabCount < 2) {
            LogUtils.log("不滑动");
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            LogUtils.log("滑动");
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        setupTabs();
    }

    /**
     * 其他页面调用选择快捷键
     */
    public void selectTab(String name) {
        // Matches the given string against each tab's id, not its name. If several tabs match, the
        // last one stays selected. Must not be called before showTabs has filled tabs.
        for (int i = 0; i < tabs.size(); i++) {
            if (name.equals("" + tabs.get(i).getId())) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        loadTabs();
    }

    /**
     * 发送网络请求
     */
    private void loadTabs() {
        sendRequest(114);
    }

    @Override
    protected void init() {
        requestHelper = new InformationRequest(getContext());
        requestHelper.setListener(this);
    }

    /**
     * 初始化tabLayout
     */
    private void setupTabs() {
        // Called after the first load and again after a reorder, so the TabLayout is always bound
        // to the current pagerAdapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        TabLayoutUtils.adjustTabs(tabLayout, 10);
    }

    private void initViews(View root) {
        topView = (LinearLayout) root.findViewById(R.id.top_view);
        // Pushes the top bar below the status bar by its height. The cast requires the parent to
        // be a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topView.getLayoutParams();
        param.topMargin = StatusBarUtils.getStatusBarHeight(getContext());
        topView.setLayoutParams(param);

        tabLayout = (TabLayout) root.findViewById(R.id.information_tab_layout);
        addMoreView = (RelativeLayout) root.findViewById(R.id.information_tab_add_more);
        addMoreView.setOnClickListener(this);
        viewPager = (ViewPager) root.findViewById(R.id.information_vp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the popup's highlighted tab in step with swipes in the pager.
                tabPopup.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Created empty here and filled with tabs in showTabs.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        arrowImage = (ImageView) root.findViewById(R.id.all_tab_iv);
        tabPopup = new InfoTabPopup(getContext());
        tabPopup.setAnimationStyle(R.style.take_photo_anim);
        tabPopup.setDismissListener(new BasePopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismissed() {
                // Turns the arrow back from 180 to 0 degrees over 300 ms, reversing the turn made
                // in onClick.
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "rotation", 180, 0);
                animator.setDuration(300);
                animator.start();
                viewPager.setCurrentItem(tabPopup.getSelectedPosition());

                popupTabs = tabPopup.getTabs();
                // After a reorder, a new adapter is built from the popup's list and bound, and the
                // popup selection returns to the first tab.
                if (tabPopup.orderChanged) {
                    // 初始化pagerAdapter
                    pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
                    pagerAdapter.setTabs(popupTabs);
                    setupTabs();
                    tabPopup.setSelectedPosition(0);
                }
            }
        });
    }

    /**
     * 点击进入弹窗
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_tab_add_more:
                // The popup stays closed until tabs have been loaded.
                if (tabs == null || tabs.size() == 0) {
                    return;
                }
                // Turns the arrow from 0 to 180 degrees over 300 ms, then shows the popup anchored
                // to the tapped view.
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "rotation", 0, 180);
                animator.setDuration(300);
                animator.start();
                tabPopup.show(v);
                break;
        }
    }
}
