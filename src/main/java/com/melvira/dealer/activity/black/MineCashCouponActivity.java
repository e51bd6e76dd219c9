/*
 * Shows the user's cash-coupon balance with a paged history list beneath it. Data goes through the
 * presenter: requestData(664, page) fetches a page, and handleResponse routes code 664 to
 * showCoupons and code 665, sent by the claim button, to a toast, a reload of page 1 and a
 * NavTarget event. The page field is shared between these paths: loading the first page resets it
 * to 1 and redraws the header and list, while load-more increments it and appends rows. The
 * activity is registered on EventBus from onCreate to onDestroy.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.EventListActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.CashCouponBean;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.activity.black.adapter.CashCouponAdapter;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

public class MineCashCouponActivity extends BaseActivity implements View.OnClickListener, TopBarView.TopBarRightClickListener {
    private TextView priceHintText;
    private TextView priceText;
    private TextView getCouponText;
    private TextView nextIssueText;
    private TextView useTimeText;
    private RecyclerView detailsRecycler;
    private CashCouponAdapter couponAdapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;
    private RelativeLayout detailsLayout;
    private TopBarView topBar;
    private RelativeLayout couponContent;
    private TextView submitText;
    private CashCouponRuleDialog couponDialog;

    /**
     * A 1-based page number sent as a string with each list request.
     */
    private int page = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MineCashCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_cash_coupon_layout);

        bindViews();

        initPresenter();

        loadFirstPage();
        // Registration happens after the first request is sent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class clazz) {
        if(clazz.equals(BlackVipActivity.class)) {
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity.
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadFirstPage() {
        page = 1;
        requestData(664, page + "");
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    private void bindViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        priceHintText = (TextView) findViewById(R.id.price_hint_tv);
        priceText = (TextView) findViewById(R.id.price_tv);
        getCouponText = (TextView) findViewById(R.id.get_cash_coupon_tv);
        getCouponText.setText("点击\n领取");
        nextIssueText = (TextView) findViewById(R.id.next_issue_tv);
        couponContent = (RelativeLayout) findViewById(R.id.coupon_content);
        useTimeText = (TextView) findViewById(R.id.use_time_tv);
        detailsLayout = (RelativeLayout) findViewById(R.id.details_rl);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        detailsRecycler = (RecyclerView) findViewById(R.id.cash_coupon_details_rv);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        detailsRecycler.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CashCouponAdapter(this);
        detailsRecycler.setAdapter(couponAdapter);
        submitText = (TextView) findViewById(R.id.submit_tv);
        couponDialog = new CashCouponRuleDialog(this);

        getCouponText.setOnClickListener(this);
        // Pull-to-refresh is disabled, so the list restarts only through loadFirstPage; scrolling
        // to the bottom loads the next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // The page number is raised before the request, so the response handler sees page
                // greater than 1 and appends.
                page++;
                requestData(664, page + "");
            }
        });
        detailsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The quarter label follows the first visible row as the list scrolls.
                updateQuarterLabel();
            }
        });


        submitText.setOnClickListener(this);
    }

    @Override
    protected void handleResponse(int code, BaseBean baseBean) {
        switch (code) {
            case 664:
                showCoupons(baseBean);
                break;
            case 665:
                showToast(baseBean.getMsg());
                loadFirstPage();
                EventBus.getDefault().post(new NavTarget(BlackVipActivity.class));
                break;
        }
    }

    private void showCoupons(BaseBean<CashCouponBean> baseBean) {
        CashCouponBean result = baseBean.getResult();
        if (page == 1) {
            // Clears any earlier no-more-data state so that load-more works again after a reload.
            refreshLayout.resetNoMoreData();
            CashCouponBean.AccountBean account = result.getAccount();
            // When account state is true the claim button is shown and the next-issue date hidden;
            // when false it is the other way round.
            priceHintText.setText(account.isState() ? "本季度现金券" : "剩余现金券");
            getCouponText.setVisibility(account.isState() ? View.VISIBLE : View.GONE);
            nextIssueText.setVisibility(account.isState() ? View.GONE : View.VISIBLE);
            priceText.setText(account.getCashCoupon());
            nextIssueText.setText("下次发放：" + account.getNextReceive());
            String cashCoupon = account.getCashCoupon();
            // The balance string enables the submit button only if it parses above zero: "12.5"
            // enables it, while "0.00", an empty string or null disables it.
            if (cashCoupon == null || "".equals(cashCoupon) ? true : Double.valueOf(cashCoupon) <= 0)
                submitText.setEnabled(false);
            else
                submitText.setEnabled(true);
            // An empty first page hides the list and its header and shows the no-data view
            // instead.
            if (result.getList().size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);
            } else {
                couponAdapter.setItems(result.getList());
                noDataView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty later page ends load-more for good until resetNoMoreData runs on the next
            // first-page load.
            if (result.getList().size() != 0) {
                couponAdapter.addItems(result.getList());
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    private void updateQuarterLabel() {
        // Uses the adapter position of the first attached child, which is the top visible row.
        int position =  detailsRecycler.getChildLayoutPosition(detailsRecycler.getChildAt(0));
        CashCouponBean.ListBean listBean = couponAdapter.getItem(position);
        // created 为秒级时间戳，补齐为毫秒
        Date date = new Date(Long.valueOf(listBean.getCreated()+"000"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months count from 0, so May gives 4 / 3 + 1 = quarter 2; appending "000" turns
        // seconds into milliseconds, so "1500000000" becomes 1500000000000.
        useTimeText.setText(cal.get(Calendar.YEAR)+"年第"+(cal.get(Calendar.MONTH)/3+1)+"季度");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                EventListActivity.start(this, "专享折扣");
                break;
            case R.id.get_cash_coupon_tv:
                // Sent without a page number; its response reloads page 1.
                requestData(665);
                break;
        }
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        // The right-hand top-bar action opens the rules dialog created in bindViews.
        couponDialog.show();
    }
}
