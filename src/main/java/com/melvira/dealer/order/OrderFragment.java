/*
 * Shows one tab's paged order list and handles the actions on its orders. loadFirstPage and the
 * load-more handler send request 66 with the page number and tab. onSuccess routes code 66 to
 * showOrders, which flattens orders into rows and either replaces or appends them depending on
 * page. Button taps reach onAction, which opens refund or comment screens or starts payment or
 * receipt confirmation. Those last two store the tapped row's data in fields that the confirm
 * callback or the code 149 reply read back.
 */
package com.melvira.dealer.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.ApplyRefundActivity;
import com.melvira.dealer.activity.CashierDeskActivity;
import com.melvira.dealer.activity.CommentActivity;
import com.melvira.dealer.activity.OrderDetailsActivity;
import com.melvira.dealer.adapter.GoodsOrderAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.GotoCommentBean;
import com.melvira.dealer.bean.OrderBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.controller.OrderController;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.paylib.PayCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderFragment extends BaseFragment implements GoodsOrderAdapter.OnOrderActionListener, OnItemClickListener, PayCallback {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoDataView noDataView;
    private GoodsOrderAdapter adapter;
    /**
     * One-based page; reset by loadFirstPage and bumped before each load-more request, and
     * showOrders reads it to choose between replace and append.
     */
    private int page=1;
    /**
     * Built once in initViews; its confirm callback reads the position field when the user
     * confirms, not when the builder was made.
     */
    private ConfirmTipPopup.ConfirmTipBuilder receiptConfirmBuilder;
    /**
     * Value kept from the last pay tap and handed to the cashier screen when the code 149 reply
     * arrives.
     */
    private String payOrderSn;
    /**
     * Row of the last receipt tap, read back by the receipt confirm callback.
     */
    private int position;
    /**
     * Tab key from the arguments, sent with every list request.
     */
    private String tab="";



    /**
     * Puts the tab in the arguments bundle so onCreate can read it back, also when the system
     * recreates the fragment.
     */
    public static OrderFragment newInstance(String tab){
        Bundle args = new Bundle();
        args.putString("tab",tab);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onSuccess(int requestCode, BaseBean baseBean) {
        // Dispatches on the request code that was given to sendRequest.
        switch (requestCode) {
            case 66: {
                showOrders((BaseBean<List<OrderBean>>) baseBean);
                break;
            }

            // After receipt confirmation succeeds, opens the comment screen for the returned order
            // and reloads page 1 so the list shows the new status.
            case 68:
                GotoCommentBean result = (GotoCommentBean) baseBean.getResult();
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("order_sn", result.getOrder_sn());
                startActivity(intent);
                loadFirstPage();
                break;

            // Reply to the pay request sent from onAction; the cashier screen gets this result
            // plus the payOrderSn saved by that tap.
            case 149:
                openCashier((PayBean) baseBean.getResult());
                break;

        }
    }

    /**
     * Flattens orders into adapter rows: each order yields a header copied from its fields, then
     * its goods rows, then a footer with the goods count. An order with 2 goods therefore gives 4
     * rows.
     */
    private void showOrders(BaseBean<List<OrderBean>> response) {
        List<OrderBean> result = response.getResult();
        List<OrderBean.GoodsBean> rows= new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            OrderBean tBean = result.get(i);
            OrderBean.GoodsBean tHeaderBane = new OrderBean.GoodsBean();
            tHeaderBane.setHeader(true);
            tHeaderBane.setSeller_state(tBean.getSeller_state());
            tHeaderBane.setBid(tBean.getBid());
            tHeaderBane.setBname(tBean.getBname());
            tHeaderBane.setDeposit(tBean.getDeposit());
            tHeaderBane.setFreight(tBean.getFreight());
            tHeaderBane.setIs_comment(tBean.getIs_comment());
            tHeaderBane.setIs_presell(tBean.getIs_presell());
            tHeaderBane.setOrder_sn(tBean.getOrder_sn());
            tHeaderBane.setOrder_status(tBean.getOrder_status());
            tHeaderBane.setPay_bosse_end(tBean.getPay_bosse_end());
            tHeaderBane.setPay_bosse_start(tBean.getPay_bosse_start());
            tHeaderBane.setPay_status(tBean.getPay_status());
            tHeaderBane.setRefund_state(tBean.getRefund_state());
            tHeaderBane.setShipping_status(tBean.getShipping_status());
            tHeaderBane.setTotal(tBean.getTotal());
            rows.add(tHeaderBane);
            // Goods beans are the response's own objects, marked as goods and tagged with the
            // order number, so every row carries it, not only the header and footer.
            for (int j = 0; j < tBean.getGoods().size(); j++) {
                OrderBean.GoodsBean tGoodsBean = tBean.getGoods().get(j);
                tGoodsBean.setOrder_sn(tBean.getOrder_sn());
                tGoodsBean.setGoods(true);
                rows.add(tGoodsBean);
            }

            OrderBean.GoodsBean tFooterBane = new OrderBean.GoodsBean();
            tFooterBane.setFooter(true);
            tFooterBane.setSeller_state(tBean.getSeller_state());
            tFooterBane.setTotalCommodity(tBean.getGoods().size());
            tFooterBane.setBid(tBean.getBid());
            tFooterBane.setBname(tBean.getBname());
            tFooterBane.setDeposit(tBean.getDeposit());
            tFooterBane.setFreight(tBean.getFreight());

            tFooterBane.setIs_comment(tBean.getIs_comment());
            tFooterBane.setIs_presell(tBean.getIs_presell());
            tFooterBane.setOrder_sn(tBean.getOrder_sn());
            tFooterBane.setOrder_status(tBean.getOrder_status());
            tFooterBane.setPay_bosse_end(tBean.getPay_bosse_end());
            tFooterBane.setPay_bosse_start(tBean.getPay_bosse_start());
            tFooterBane.setPay_status(tBean.getPay_status());
            tFooterBane.setRefund_state(tBean.getRefund_state());
            tFooterBane.setShipping_status(tBean.getShipping_status());
            tFooterBane.setTotal(tBean.getTotal());
            rows.add(tFooterBane);
        }
        // Page 1 replaces the list or shows the empty view. resetNoMoreData re-enables load-more
        // after an earlier end of data, and finishRefresh stops the pull indicator.
        if (page == 1){
            if (rows == null || rows.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                adapter.setItems(rows);
                noDataView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();

        }else {
            // A later page that comes back empty ends paging in the no-more-data state; otherwise
            // its rows are appended.
            if (rows == null || rows.size() == 0) {
                showToast("暂无更多数据");
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(rows);
                refreshLayout.finishLoadmore();
            }

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs non-null arguments, which newInstance always sets.
        tab = getArguments().getString("tab");
        // Registered here and unregistered in onDestroy, so the pair spans the fragment's whole
        // life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoginRedirect(Class aClass) {
        // Reloads only when the redirect names this class, the same class handed to
        // OrderController in init.
        if (aClass.equals(OrderFragment.class)) {
            loadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }




    public void loadFirstPage() {
        // Startup, pull-to-refresh, login redirect and a confirmed receipt all reload through
        // here.
        page=1;
         sendRequest(66, page, tab);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.order_fragment_layout, null);
        initViews(view);
        return view;
    }





    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init creates the request helper, so it must run before loadFirstPage sends the first
        // request.
        init();
        loadFirstPage();
    }

    @Override
    protected void init() {
        requestHelper = new OrderController(getContext(), OrderFragment.class);
        requestHelper.setListener(this);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.order_rv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.order_smart_refresh);
        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 下拉刷新/加载更多
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page advances before the request is sent, and showOrders later reads this
                // new value.
                page++;
                sendRequest(66, page, tab);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();

            }
        });
        adapter = new GoodsOrderAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setOrderActionListener(this);

        receiptConfirmBuilder = new ConfirmTipPopup.ConfirmTipBuilder(getContext());
        receiptConfirmBuilder.setMessage("是否确认收货?");
        receiptConfirmBuilder.setConfirmListener(new SimpleCallback() {
            @Override
            public void onConfirm() {
                // Uses the position saved by onAction's receipt branch at the moment the user
                // confirms.
                sendRequest(68, adapter.getOrderSn(position));
            }
        });

    }

    @Override
    public void onItemClick(View myView, int position) {

        // The position parameter shadows the field, so opening details leaves the stored receipt
        // position untouched.
        String orderSn = adapter.getOrderSn(position);
        Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
        intent.putExtra("order_sn",orderSn);
        startActivity(intent);
    }

    @Override
    public void onAction(int position, View actionView) {
        // Branches on the id of the tapped button inside the row.
        switch (actionView.getId()) {
            case R.id.order_tuikuan_btn:
                Intent intent_refund = new Intent(getContext(), ApplyRefundActivity.class);
                intent_refund.putExtra("order_sn",adapter.getOrderSn(position));
                startActivity(intent_refund);
                break;
            case R.id.order_fukuan_btn:
                LogUtils.log("");
                // Saved for openCashier before request 149 is sent, because its reply arrives
                // later in onSuccess.
                payOrderSn = adapter.getOrderTotal(position);
                sendRequest(149);
                break;
            case R.id.order_shouhuo_btn:
                // Kept in the field because the popup confirms later and needs the row then.
                this.position = position;
                receiptConfirmBuilder.show();
                break;
            case R.id.order_pinglun_btn:
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("order_sn",adapter.getOrderSn(position));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCashCoupon() {

    }

    /**
     * Forwards the pay reply and the saved payOrderSn to the cashier screen's start helper.
     */
    private void openCashier(PayBean result) {
        CashierDeskActivity.start(getContext(),result,payOrderSn);
    }

    @Override
    public void refresh() {

    }
}
