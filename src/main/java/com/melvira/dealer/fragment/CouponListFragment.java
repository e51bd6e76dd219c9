/*
 * Shows one paged list of coupons of the type stored in the fragment arguments, fetched with
 * request code 261 and the coupon type and page number as parameters. onCreate reads the type,
 * onCreateView builds the list and refresh layout, and onActivityCreated creates the presenter and
 * asks for page 1. Every response comes back through onSuccess to showCoupons. There, the shared
 * page counter decides whether the rows replace the list or are appended to it. Pull-down resets
 * the counter to 1 and pull-up advances it.
 */
package com.melvira.dealer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CouponAdapter;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.coupon.MineCouponBean;
import com.melvira.dealer.controller.CouponPresenter;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class CouponListFragment extends BaseFragment implements OnItemClickListener {
    private static String STATE_KEY = "state";

    private RecyclerView recyclerView;
    private CouponAdapter adapter;

    private String couponType;          // 卡券类型

    private NoDataView noDataView;      // 无数据占位布局
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number. loadFirstPage sets it to 1, load-more raises it before each request,
     * and showCoupons reads it to choose between replacing and appending.
     */
    private int page = 1;               // 页数

    /**
     * The type has to travel in the arguments Bundle, because readCouponType reads it back from
     * there in onCreate.
     */
    public static CouponListFragment newInstance(String couponType) {
        Bundle args = new Bundle();
        CouponListFragment fragment = new CouponListFragment();
        args.putString(STATE_KEY, couponType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readCouponType();
    }

    /**
     * 取出卡券类型
     */
    private void readCouponType() {
        // Relies on the fragment having been built through newInstance. Without arguments,
        // getArguments() returns null.
        couponType = getArguments().getString(STATE_KEY);
    }

    /**
     * 加载页面
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_discount_coupon_layout, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs first so that requestHelper and its listener are in place before the first
        // request is sent.
        init();
        loadFirstPage();
    }

    /**
     * 加载不同类型的卡券列表
     */
    private void loadFirstPage() {
        page = 1;
        // The page goes out as a string. Code 261 is the one onSuccess routes to showCoupons.
        sendRequest(261, couponType, "" + page);
    }

    /**
     * 激活回调
     */
    @Override
    protected void init() {
        requestHelper = new CouponPresenter(getContext());
        requestHelper.setListener(this);
    }

    /**
     * 初始化布局
     */
    private void initViews(View root) {
        noDataView = root.findViewById(R.id.no_data_view);
        recyclerView = root.findViewById(R.id.rv);
        refreshLayout = root.findViewById(R.id.smart_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CouponAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            // 加载更多
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // The counter is raised before the request. For example, after page 1 is shown, a
                // pull-up sends "2" and showCoupons then appends.
                page++;
                sendRequest(261, couponType, "" + page);
            }

            // 下拉刷新
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Resetting to page 1 makes showCoupons replace the list instead of appending to
                // it.
                loadFirstPage();
            }
        });
    }

    /**
     * 处理返回数据
     */
    @Override
    protected void onSuccess(int requestCode, BaseBean data) {
        // Only code 261 is handled. Any other code is ignored.
        switch (requestCode) {
            case 261:
                showCoupons(data);
                break;
        }
    }

    private void showCoupons(BaseBean<MineCouponBean> data) {
        List<MineCouponBean.ListBean> coupons = data.getResult().getList();

        // A first page with no rows shows the placeholder in place of the list. A later page with
        // no rows leaves the list unchanged.
        if (page == 1) {
            // 第一页数据
            if (coupons == null || coupons.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.setItems(coupons);
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // Undoes any earlier finishLoadmoreWithNoMoreData, so that load-more works again after
            // a refresh.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            // 更多数据
            if (coupons == null || coupons.size() == 0) {
                // page keeps the number of the empty page. For example, if page 3 is empty, page
                // stays 3 and further pull-ups are blocked until a refresh.
                Toast.makeText(context, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
                return;
            }
            adapter.addItems(coupons);
            refreshLayout.finishLoadmore();
        }
    }


    /**
     * 自定义的点击事件接口
     */
    @Override
    public void onItemClick(View view, int position) {
        // Only taps on the item's R.id.btn view react. The row position selects the adapter target
        // handed to BrandActivity.
        switch (view.getId()) {
            case R.id.btn:
                BrandActivity.start(getContext(), adapter.getTarget(position));
                break;
        }
    }
}
