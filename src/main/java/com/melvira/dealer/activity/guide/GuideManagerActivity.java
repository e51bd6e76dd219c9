/*
 * Lists the dealer's guides page by page, with pull-to-refresh and load-more. Each load sends
 * request 787 with the keyword and page number through GuidePresenter. handleResponse passes the
 * reply to showGuides, which replaces the list on page 1 and appends on later pages. The shared
 * page field ties each request to how its reply is applied. Tapping a row opens
 * GuideDetailsActivity for that guide's id, and the top bar's right button opens
 * GuideSearchActivity.
 */
package com.melvira.dealer.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.guide.GuideBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

/**
 * 导购管理
 */

public class GuideManagerActivity extends BaseActivity implements OnItemClickListener, TopBarView.TopBarRightClickListener {

    private TopBarView topBarView;
    private RecyclerView recyclerView;
    private GuideAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;

    /**
     * page is 1 for the first load or a refresh, and higher while paging. showGuides reads it
     * to choose between replacing and appending, so it must match the request in flight.
     */
    private int page = 1;     //当前页码
    /**
     * Nothing in this class assigns it, so it stays "" and every list request from here sends an
     * empty kw parameter.
     */
    private String keyword = "";//搜索关键词
    /**
     * 启动方法
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideManagerActivity.class));
    }

    /**
     * 生命周期回调
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_manager_layout);
        initViews();
        initPresenter();
        loadFirstPage();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class clazz) {
        // The base handling runs first, and the list then restarts from page 1 only when the
        // redirect names this class.
        super.onLoginRedirect(clazz);
        if (clazz.equals(GuideManagerActivity.class)) {
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * 获取导购列表数据
     */
    private void loadFirstPage() {
        // Resetting page before the request makes showGuides treat the reply as a replacement. For
        // example, after scrolling to page 3, a refresh sends page "1" and setItems drops the
        // appended rows.
        page = 1;
        requestData(787, keyword, page + "");
    }

    @Override
    protected void initPresenter() {
        // 初始化GuidePresenter
        presenter = new GuidePresenter(this);
        presenter.setListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        noDataView = findViewById(R.id.no_data_view);
        // 顶部栏设置
        topBarView = findViewById(R.id.top_bar_view);
        topBarView.setOnTopBarRightClickListener(this);

        // 列表设置
        recyclerView = findViewById(R.id.rv);
        // 设置垂直布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuideAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        // 下拉刷新、加载更多设置
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // page is raised before the request, so the first load-more after page 1 sends
                // "2". The unary plus in +page leaves the value unchanged before it is joined with
                // "".
                page++;
                requestData(787, keyword, +page + "");
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                loadFirstPage();
            }
        });

    }

    // 顶部栏右侧点击事件
    @Override
    public void onTopBarRightTvClick(View view) {
        GuideSearchActivity.start(this);
    }

    /**
     * 点击事件回调
     *
     * @param view     点击的item View
     * @param position 点击的item下标
     */
    @Override
    public void onItemClick(View view, int position) {
        // getItem reads the adapter's current items, so the position from GuideAdapter's click
        // maps to the guide shown in that row.
        GuideDetailsActivity.start(this, adapter.getItem(position).getId());
    }

    /**
     * 回复信息处理
     *
     * @param tag      唯一标识
     * @param response 返回的数据
     */
    @Override
    protected void handleResponse(int tag, BaseBean response) {
        switch (tag) {
            case 787:
                showGuides(response);
                break;

        }
    }

    /**
     * 获取导购列表数据回调
     */
    private void showGuides(BaseBean<GuideBean> response) {
        GuideBean result = response.getResult();
        // A null result leaves the list and the empty view untouched and only stops the refresh layout.
        if (result != null) {
            List<GuideBean.ListBean> list = result.getList();
            if (page == 1) {
                /** 首次加载或刷新 */
                if (list.size() != 0) {
                    adapter.setItems(list);
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                // resetNoMoreData re-enables load-more after an earlier empty page called
                // finishLoadmoreWithNoMoreData, so a refresh lets paging start again.
                refreshLayout.resetNoMoreData();
                refreshLayout.finishRefresh();
            } else {
                /** 加载更多 */
                if (list.size() != 0) {
                    // Later pages are appended; for example, two replies of 10 rows leave 20 rows,
                    // with page at 2.
                    adapter.addItems(list);
                    refreshLayout.finishLoadmore();
                } else {
                    // An empty later page leaves page at its incremented value, so the next onLoadmore
                    // asks for the page after it.
                    Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadmoreWithNoMoreData();
                }
            }
        } else {
            // Both indicators are stopped, because either a refresh or a load-more may be the one
            // waiting for this reply.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }

    }


}
