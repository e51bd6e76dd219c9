/*
 * Searches guides by a typed keyword and pages through the results. Nothing loads on creation. The
 * search button trims the input into keyword and, if it is non-empty, sends request 787 for page 1
 * through GuidePresenter. Replies go to showGuides, which uses the shared page field to replace
 * the list on page 1 or append later pages. Refresh and load-more reuse the stored keyword, and
 * tapping a row opens GuideDetailsActivity for that guide.
 */
package com.melvira.dealer.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.guide.GuideBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CompileEditText;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

/**
 * 导购搜索
 */
public class GuideSearchActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private CompileEditText keywordEdt;
    private LinearLayout categoryLayout;
    private TextView searchButton;
    private RelativeLayout topBar;

    private RecyclerView recyclerView;
    private GuideAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;

    /**
     * Only search assigns it, and every list request reads it, so paging and refresh keep using
     * the text of the last search.
     */
    private String keyword = "";
    /**
     * page is 1 for a first search or a refresh and higher while paging. showGuides reads it to
     * choose between replacing and appending.
     */
    private int page = 1;
    /**
     * 启动方法
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideSearchActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_search_layout);
        initViews();
        // No request is sent here, so the list stays empty until the first search or
        // pull-to-refresh.
        initPresenter();
    }

    /**
     * 获取导购列表数据
     */
    private void loadFirstPage() {
        page = 1;
        // Resetting page first makes showGuides replace the list. For example, a new search after
        // paging to 3 sends page "1".
        requestData(787, keyword, +page + "");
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
        //刷新布局
        refreshLayout = findViewById(R.id.refresh_layout);
        noDataView = findViewById(R.id.no_data_view);
        //编辑文字
        keywordEdt = findViewById(R.id.edt);
        categoryLayout = findViewById(R.id.category_search_ll);
        //搜索按钮
        searchButton = findViewById(R.id.guide_search_tv);
        searchButton.setOnClickListener(this);
        //搜索背景版
        topBar = findViewById(R.id.home_top_bar);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        // The status bar height becomes the top margin on the search bar's existing params. The
        // cast requires the bar's layout params to be LinearLayout.LayoutParams; otherwise it
        // throws ClassCastException.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        /**
         * 导购列表视图设置
         */
        // 设置垂直布局
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuideAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        // 下拉刷新、加载更多设置
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            // Load-more raises page before requesting, so after page 1 the request sends "2" with
            // the stored keyword.
            @Override
            public void onLoadmore(RefreshLayout layout) {
                //当前页码增加加载
                page++;
                //获取数据
                requestData(787, keyword, +page + "");
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // Reuses the keyword stored by the last search, which is "" before any search.
                loadFirstPage();
            }
        });


    }

    /**
     * The text is trimmed before the check, so whitespace-only input is rejected and no request is
     * sent. keyword is still overwritten with "", which later loadFirstPage and onLoadmore calls
     * then use.
     */
    private void search() {
        //读取键盘输入的内容
        keyword = keywordEdt.getText().toString().trim();
        //内容空的话，提示输入
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入会员账号、昵称", Toast.LENGTH_SHORT).show();
        } else {
            loadFirstPage();
        }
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

    private void showGuides(BaseBean<GuideBean> response) {
        List<GuideBean.ListBean> list = response.getResult().getList();
        // page == 1 marks a first search or a refresh. A non-empty list replaces the rows, an
        // empty one shows the no-data view, and resetNoMoreData re-enables the load-more that an
        // empty later page turned off.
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
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            /** 加载更多 */
            if (list.size() != 0) {
                // Later pages are appended. An empty later page shows a toast and turns off
                // load-more until the next page-1 reply, while page keeps its raised value.
                adapter.addItems(list);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        //搜索被点击的话，则进行数据获取
        search();
    }
    //点击事件
    @Override
    public void onItemClick(View view, int position) {
        // The position from GuideAdapter maps through getItem to the row's guide, and that guide's
        // id is passed on.
        GuideDetailsActivity.start(this, adapter.getItem(position).getId());
    }
}
