/*
 * Screen that pages through claimable coupons and lets the user claim them. Data is requested from
 * CouponPresenter with code 262 for a page of coupons and code 263 to claim one, and both answers
 * arrive in handleResponse. Pull-to-refresh reloads page 1, and load-more asks for the next page.
 * showCoupons uses the shared page number to choose between replacing the list and appending to
 * it. Row taps are routed by the string tag that CouponCenterAdapter puts on each row. The top-bar
 * action sends a user without a token to login first.
 */
package com.melvira.dealer.activity.discount;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.DiscountCouponActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.coupon.CouponCenterBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.CouponPresenter;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class CouponCenterActivity extends BaseActivity implements OnItemClickListener, TopBarView.TopBarRightClickListener {

    private TopBarView topBar;
    private RecyclerView recyclerView;
    private CouponCenterAdapter adapter;
    private NoDataView noDataView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Remembers the row whose claim is in flight so that the 263 response updates the right row.
     */
    private int selectedPosition;
    /**
     * 1-based page number shared by the first-page load, load-more and showCoupons.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_center_layout);

        bindViews();
        initPresenter();
        loadFirstPage();
        // Registered here and unregistered in onDestroy, so the subscription lasts for the
        // activity's lifetime.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class targetCls) {
        // Reloads only when the login that just finished was started from this screen, which makes
        // the list reflect the logged-in user.
        if (targetCls.equals(CouponCenterActivity.class)) {
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private void loadFirstPage() {
        page = 1;
        requestData(262, page + "");
    }


    @Override
    protected void initPresenter() {
        presenter = new CouponPresenter(this);
        presenter.setListener(this);
    }

    private void bindViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponCenterAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        noDataView = (NoDataView) findViewById(R.id.no_data_view);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page += 1;
                requestData(262, page + "");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
    }

    @Override
    protected void handleResponse(int code, BaseBean bean) {
        switch (code) {
            case 262:
                showCoupons(bean);
                break;

            case 263:
                newTipBuilder(bean.getMsg());
                // Sets the row to state 1, which makes the adapter show its "available goods"
                // button and the received badge.
                adapter.getItem(selectedPosition).setSelected(1);
                adapter.notifyItemChanged(selectedPosition);
                break;
        }
    }

    /**
     * On page 1 a non-empty result replaces the list and an empty one shows the no-data view.
     * resetNoMoreData lets load-more work again after a refresh. On later pages results are
     * appended, and an empty page such as page 3 shows a toast and turns off further load-more.
     */
    private void showCoupons(BaseBean<List<CouponCenterBean>> bean) {
        List<CouponCenterBean> list = bean.getResult();
        if (page == 1) {
            if (list != null && list.size() != 0) {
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
            if (list != null && list.size() != 0) {
                adapter.addItems(list);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // The tag comes from the adapter: "立即领取" (claim now) sends a claim request and "可用商品"
        // (available goods) opens the coupon's target in BrandActivity; a row with no tag does
        // nothing.
        String text = (String) view.getTag();
        if (text != null) {
            switch (text) {
                case "立即领取":
                    selectedPosition = position;
                    requestData(263, adapter.getCouponId(position));
                    break;

                case "可用商品":
                    BrandActivity.start(this, adapter.getCouponTarget(position));
                    break;
            }
        }

    }

    @Override
    public void onTopBarRightTvClick(View view) {
        // An empty stored token counts as logged out; the login screen is told to return to this
        // class, and onLoginRedirect then reloads.
        if ("".equals(prefs.getString(PrefKeys.token))) {
            LoginActivity.startWithTarget(CouponCenterActivity.this, true, getClass());
        } else {
            DiscountCouponActivity.launch(this);
        }
    }
}
