/*
 * Shows one tab of the order list and runs the actions offered on each order. The tab string from
 * newInstance is sent with every page request (513), and handleOrderList either replaces or
 * appends rows depending on a page counter. Pull-to-refresh resets that counter and load-more
 * increments it. Row taps arrive in onItemClick, which opens another screen or sends a request,
 * sometimes after a confirmation dialog; replies return through onSuccess, switched on the same
 * request code. Fields such as pendingTotal, selectedPosition, buyList, delayBean and auditStatus
 * carry state from the tap to the reply or dialog callback, so each is set before its request goes
 * out.
 */
package com.melvira.dealer.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.CashierDeskActivity;
import com.melvira.dealer.activity.CommentActivity;
import com.melvira.dealer.activity.CommentDetailsActivity;
import com.melvira.dealer.activity.ConfirmOrderActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.GotoCommentBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.order.AgainBuyBean;
import com.melvira.dealer.bean.order.OrderBean;
import com.melvira.dealer.bean.order.OrderDelayBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.AgainBuyPopup;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.NotPassTipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OrderFragment extends BaseFragment implements OnItemClickListener {
    /**
     * Type string sent with each list request; onCreate turns a missing value into the empty
     * string, so it is never null afterwards.
     */
    private String tab = "";
    /**
     * One-based page of the list request; 1 means replace the rows, larger values append.
     */
    private int page = 1;
    private OrderAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;
    private AgainBuyPopup invalidGoodsDialog;
    /**
     * Buyable entries from the 8224 reply, kept in a field because the invalid-goods popup sends
     * them later from its confirm callback.
     */
    private List<String> buyList;

    /**
     * Holds the getTotalAt value of the row whose pay button was pressed. It is set before
     * request 149 or 517 is sent and passed to the cashier when the reply arrives.
     */
    private String pendingTotal;
    private ConfirmTipPopup.ConfirmTipBuilder receiptDialog;
    /**
     * Row chosen for the receipt confirmation; the shared receiptDialog has no row of its own, so
     * its confirm callback reads this.
     */
    private int selectedPosition;
    /**
     * Delay info taken from the tapped delay button's tag; the 518 reply writes the new audit
     * status back into this same object.
     */
    private OrderDelayBean delayBean;
    /**
     * Audit answer sent with request 518, "1" from the agree button or "2" from the refuse button;
     * read again when the reply arrives to pick the toast.
     */
    String auditStatus;

    /**
     * Stores the tab under the "tab" argument key so it is restored with the fragment; onCreate
     * reads it back.
     */
    public static OrderFragment newInstance(String tab) {
        Bundle bundle = new Bundle();
        bundle.putString("tab", tab);

        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onSuccess(int requestCode, BaseBean baseBean) {
        // Each reply is routed by the code it was sent with; codes not listed here are ignored.
        switch (requestCode) {
            case 513:
                handleOrderList(baseBean);
                break;
            case 8224:
                handleAgainBuy(baseBean);
                break;
            case 515://加入购物车
                Toast.makeText(getContext(), "成功加入购物车", Toast.LENGTH_SHORT).show();
                break;
            case 149:
            case 517:
                openCashier((PayBean) baseBean.getResult());
                break;
            case 68: {
                // Reply to the receipt confirmation: opens the comment screen for the returned
                // order number and posts a NavTarget naming this fragment on the event bus.
                GotoCommentBean gotoCommentBean = (GotoCommentBean) baseBean.getResult();
                CommentActivity.start(getContext(), gotoCommentBean.getOrder_sn(), OrderFragment.class);
                EventBus.getDefault().post(new NavTarget(OrderFragment.class));

            }
            break;
            case 518:
                // Updating the bean held in the button's tag means the next tap on that button
                // takes the toast branch of handleDelay instead of showing the dialog again.
                delayBean.setAudit_status(auditStatus);
                String msg;
                if (auditStatus.equals("1")) {
                    msg = "已同意延迟发货" + delayBean.getDelay_day() + "天";
                } else {
                    msg = "已拒绝延迟发货";
                }
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void openCashier(PayBean payBean) {
        CashierDeskActivity.start(getContext(), payBean, pendingTotal);
    }

    private void handleAgainBuy(BaseBean<AgainBuyBean> baseBean) {
        // Three outcomes: nothing buyable shows a tip dialog only; buyable goods alongside invalid
        // ones show the invalid list first and send 515 only after confirmation; otherwise 515 is
        // sent at once.
        AgainBuyBean againBuyBean = baseBean.getResult();
        buyList = againBuyBean.getBuy();
        List<AgainBuyBean.InvalidBean> invalidBeans = againBuyBean.getInvalid();
        if (buyList == null || buyList.size() == 0) {//都卖光了
            new NotPassTipDialog.NotPassTipBuilder(getContext())
                    .message("订单中的商品都卖光了，再看看其他商品吧！")
                    .listener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                        }
                    })
                    .show();
        } else {
            if (invalidBeans != null && invalidBeans.size() > 0) {
                invalidGoodsDialog.setInvalidBeans(invalidBeans);
                invalidGoodsDialog.showAt(noDataView);
            } else {
                sendRequest(515, buyList);
            }
        }
    }

    private void handleOrderList(BaseBean<List<OrderBean>> baseBean) {
        // Example: after a refresh, page is 1 and five orders replace the rows; a later load-more
        // with page 2 returning nothing shows a toast and marks no more data.
        List<OrderBean> orderBeans = baseBean.getResult();
        if (page == 1) {
            if (orderBeans == null || orderBeans.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.setItems(orderBeans);

                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            // Clears any earlier no-more-data mark so load-more works again after a refresh, and
            // ends the refresh state whether the list came back empty or not.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (orderBeans == null || orderBeans.size() == 0) {
                Toast.makeText(getContext(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(orderBeans);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    protected boolean isFinishOnRelogin() {
        return true;
    }

    @Override
    protected void onLoginRedirect(Class cls) {
        // Reloads from page 1 only when the login redirect names this fragment class.
        if (cls.equals(OrderFragment.class)) {
            loadFirstPage();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, relying on instances being built by
        // newInstance.
        tab = getArguments().getString("tab");
        if (tab == null) {
            tab = "";
        }
        // Registered here and unregistered in onDestroy, so the registration spans the fragment's
        // whole life, not just its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init() runs before loadFirstPage so the OrderController exists, with this fragment as
        // listener, before the first request; onActivityCreated follows onCreateView, so the views
        // the reply touches are already bound.
        init();
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        // The page goes out as a decimal string, e.g. "1".
        sendRequest(513, tab, page + "");
    }

    @Override
    protected void init() {
        // Replaces the inherited requestHelper with an OrderController that has this fragment as
        // its listener.
        requestHelper = new OrderController(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {
        invalidGoodsDialog = new AgainBuyPopup(getContext());
        // Confirming the invalid-goods popup sends the buyable goods, read from buyList at that
        // moment.
        invalidGoodsDialog.setListener(new SimpleCallback() {
            @Override
            public void onConfirm() {
                sendRequest(515, buyList);
            }
        });

        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.order_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderAdapter(getContext());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Example: after the first page, the first load-more sends "2" and the next "3"; a
                // refresh sets it back to 1.
                page++;
                sendRequest(513, tab, page + "");
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        receiptDialog = new ConfirmTipPopup.ConfirmTipBuilder(getContext());
        receiptDialog.setMessage("是否已收到货?");
        receiptDialog.setConfirmListener(new SimpleCallback() {
            @Override
            public void onConfirm() {
                // Uses selectedPosition set when the dialog was opened, since this one dialog
                // object serves every row.
                sendRequest(68, adapter.getOrderSnAt(selectedPosition));
            }
        });
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The clicked view's id picks the action; any id not listed opens the order details.
        switch (view.getId()) {
            case R.id.order_btn:
                // The button's tag string selects the action; a value not listed does nothing.
                switch ((String) view.getTag()) {
                    case "2":
                    case "6":
                    case "7":
                    case "8":
                    case "300":
                    case "301":
                    case "302":
                        // The reply is handled by handleAgainBuy.
                        sendRequest(8224, adapter.getOrderSnAt(position));
                        break;
                    case "1":
                    case "101":
                        pendingTotal = adapter.getTotalAt(position);
                        sendRequest(149, adapter.getOrderSnAt(position));
                        break;
                    case "900"://去评价
                        Intent intent = new Intent(getContext(), CommentActivity.class);
                        intent.putExtra("order_sn", adapter.getOrderSnAt(position));
                        startActivity(intent);
                        break;
                    case "305":
                        pendingTotal = adapter.getTotalAt(position);
                        sendRequest(517, adapter.getOrderSnAt(position));
                        break;
                    case "303"://确认收货
                        // Only the row is remembered here; request 68 goes out once the dialog is
                        // confirmed.
                        selectedPosition = position;
                        receiptDialog.show();
                        break;
                    case "304"://去确认
                        // Opens the confirm screen directly with the "final" presell argument; no
                        // request is sent from here.
                        ConfirmOrderActivity.startWithPresell(getContext(), adapter.getOrderSnAt(position), "final");
                        break;
                    case "901"://查看评价
                        CommentDetailsActivity.start(getContext(), adapter.getOrderSnAt(position));
                        break;
                }
                break;
            case R.id.order_head_name_tv://店铺详情
                BrandActivity.start(getContext(), adapter.getBidAt(position));
                break;
            case R.id.order_delay_btn:
                handleDelay(view, position);
                break;
            default://订单详情
                OrderDetailsActivity.start(getContext(), adapter.getOrderSnAt(position));
                break;
        }
    }

    /**
     * Branches on the stored audit status: "0" shows an agree/refuse dialog whose buttons each
     * send request 518, while "1" and "2" only repeat the earlier decision as a toast; any other
     * value does nothing.
     */
    private void handleDelay(View view, final int position) {
        delayBean = (OrderDelayBean) view.getTag();
        String status = delayBean.getAudit_status();
        if (status.equals("0")) {
            ConfirmTipPopup.ConfirmTipBuilder builder = new ConfirmTipPopup.ConfirmTipBuilder(getContext());
            builder.setMessage("确认延迟发货" + delayBean.getDelay_day() + "天")
                    .setCancelText("拒绝")
                    .setConfirmText("同意")
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            // Set before sending because onSuccess reads auditStatus to update
                            // delayBean and choose its toast.
                            auditStatus = "1";
                            sendRequest(518, adapter.getOrderSnAt(position), auditStatus);
                        }
                    }).setCancelListener(new SimpleCallback() {
                @Override
                public void onConfirm() {
                    auditStatus = "2";
                    sendRequest(518, adapter.getOrderSnAt(position), auditStatus);
                }
            }).show();
        } else if (status.equals("1")) {
            Toast.makeText(getContext(), "已同意延迟发货" + delayBean.getDelay_day() + "天", Toast.LENGTH_SHORT).show();
        } else if (status.equals("2")) {
            Toast.makeText(getContext(), "已拒绝延迟发货", Toast.LENGTH_SHORT).show();
        }
    }
}
