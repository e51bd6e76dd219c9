/*
 * Lists the user's coupons page by page with request 253, under a header that shows the pending
 * subsidy total (sampletotal) from the first page. pageIndex is shared by loadFirstPage, the
 * load-more listener and showCoupons: page 1 replaces the list and updates the header, and later
 * pages append. The activity is registered on EventBus from onCreate until onDestroy, and
 * onLoginRedirect reloads page 1 when it names this class. The header opens SampleZoneActivity or
 * MineSampleActivity depending on that total, and coupon rows open BrandActivity or
 * CouponDetailsActivity.
 */
package com.melvira.dealer.activity.sample;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.sample.MineCouponListBean;
import com.melvira.dealer.controller.SampleController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Implements three listeners so one instance handles view clicks, adapter row clicks and the top
 * bar's right text.
 */
public class MineCouponActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, TopBarView.TopBarRightClickListener {

    private TextView couponCountTv;
    private TextView checkTv;
    private RecyclerView recyclerView;
    private MineCouponAdapter adapter;
    private RelativeLayout topContainer;
    private View noDataView;
    private LinearLayout gotoSampleLl;
    /**
     * Taken only from page 1 replies and null before the first reply, which onClick treats the
     * same as no subsidy.
     */
    private String sampleTotal;
    private SmartRefreshLayout refreshLayout;
    private TopBarView topBarView;
    /**
     * 1-based page number. showCoupons reads it to choose between replacing and appending, so it
     * must still hold the requested page when the reply comes back.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coupon_layout);
        initViews();
        initPresenter();
        loadFirstPage();
        // Registered after the first request is sent, and unregistered in onDestroy so the bus
        // drops its reference.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class target) {
        // Only a redirect naming this class reloads. Redirects for other screens are ignored here.
        if (target.equals(MineCouponActivity.class)) {
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadFirstPage() {
        pageIndex = 1;
        // The page goes to the server as a string, for example "1".
        requestData(253, pageIndex + "");
    }

    @Override
    protected void initPresenter() {
        presenter = new SampleController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        topBarView = findViewById(R.id.top_bar_view);
        topBarView.setOnTopBarRightClickListener(this);

        topContainer = findViewById(R.id.top_container);
        topContainer.setOnClickListener(this);
        couponCountTv = findViewById(R.id.coupon_count_tv);
        checkTv = findViewById(R.id.check_tv);

        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MineCouponAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        noDataView = findViewById(R.id.no_data_view);
        gotoSampleLl = findViewById(R.id.goto_sample_ll);
        gotoSampleLl.setOnClickListener(this);

        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            // load the next page
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before sending, so the reply takes the append branch of showCoupons.
                // For example, the first load-more asks for "2".
                pageIndex++;
                requestData(253, pageIndex + "");
            }

            // reload from the first page
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_container:
                // A null, empty or non-positive total opens the zone screen. For example, "0" goes
                // to SampleZoneActivity and "12.5" goes to MineSampleActivity.
                if (sampleTotal == null || "".equals(sampleTotal) || !(Double.valueOf(sampleTotal) > 0)) {
                    SampleZoneActivity.start(this);
                } else {
                    MineSampleActivity.start(this);
                }
                break;
            case R.id.goto_sample_ll:
                SampleZoneActivity.start(this);
                break;
        }
    }

    @Override
    protected void handleResponse(int reqCode, BaseBean bean) {
        switch (reqCode) {
            case 253:
                showCoupons(bean);
                break;
        }
    }

    private void showCoupons(BaseBean<MineCouponListBean> bean) {
        MineCouponListBean couponListBean = bean.getResult();
        List<MineCouponListBean.ListBean> list = couponListBean.getList();
        if (pageIndex == 1) {
            sampleTotal = couponListBean.getSampletotal();
            // Same test as onClick, so the header text and where a tap on it goes always agree.
            if (sampleTotal == null || "".equals(sampleTotal) || !(Double.valueOf(sampleTotal) > 0)) {
                couponCountTv.setText(getResources().getString(R.string.get_sample_price));
            } else {
                couponCountTv.setText("还有" + sampleTotal + "补贴金待返,立即查看");
            }

            // An empty first page hides the list and shows the no-data view instead.
            if (list == null || list.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(list);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            refreshLayout.finishRefresh();
            // Re-enables load-more after an earlier page ended in no-more-data.
            refreshLayout.resetNoMoreData();
        } else {
            // An empty later page shows a toast and marks no more data. Load-more then stays off
            // until a refresh resets it.
            if (list == null || list.size() == 0) {
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(list);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter reports which child view was tapped, and the coupon id is looked up by row
        // position.
        switch (view.getId()) {
            case R.id.use_confirm_tv:
                BrandActivity.start(this, adapter.getCouponIdAt(position));
                break;
            case R.id.click_rl:
                CouponDetailsActivity.start(this, adapter.getCouponIdAt(position));
                break;
        }
    }

    @Override
    public void onTopBarRightTvClick(View v) {
        // Opens the sample screen whatever the subsidy total is, unlike the header tap.
        MineSampleActivity.start(this);
    }
}
