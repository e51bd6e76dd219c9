/*
 * Shows one tab of a paged order list and turns taps on each order's buttons into server requests.
 * The tab name comes from the fragment arguments. Every request goes through sendRequest with a
 * numeric code and is handled by the OrderManagerPresenter created in init; the reply comes back
 * to onSuccess under the same code, which either fills the list or shows a result and reloads page
 * 1. Each tap records the chosen order in selectedOrderSn before any dialog opens, so a later
 * confirm or price entry acts on that order. The fragment stays registered with EventBus from
 * onCreate until onDestroy and posts NavTarget events after order changes.
 */
package com.melvira.dealer.activity.ordermanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ordermanager.ChangePriceBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerListBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.ChangePriceDialog;
import com.melvira.dealer.view.popup.TipsDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OrderManagerFragment extends BaseFragment implements OnItemClickListener, ChangePriceDialog.OnPriceConfirmListener {

    private RecyclerView recyclerView;
    private OrderManagerAdapter adapter;
    private NoDataView noDataView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Always empty here, and sent as the keyword with every list request.
     */
    private String keyword = "";
    private String tabName;
    private List<OrderManagerListBean.ListBean> orderList;
    /**
     * Holds the page last requested, not the last received; handleListResult reads it to choose
     * between replacing and appending the list.
     */
    private int page = 1;
    private ChangePriceDialog priceDialog;
    /**
     * Set on each item tap and read when a dialog later confirms, so dialog requests act on the
     * most recently tapped order.
     */
    private String selectedOrderSn;
    private TipsDialog confirmDialog;
    private OrderManagerListBean.ListBean selectedItem;

    /**
     * Stores the tab name under the "tab" key, which readTabName reads back in onCreate; a
     * fragment built any other way has null arguments and readTabName throws.
     */
    public static OrderManagerFragment newInstance(String name) {
        Bundle args = new Bundle();
        OrderManagerFragment fragment = new OrderManagerFragment();
        args.putString("tab", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readTabName();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoginRedirect(Class clazz) {
        // Reacts only when the redirect targets this fragment class. It then reloads page 1 and
        // asks the host to refresh its tab counts, which requires the host activity to be an
        // OrderManagerActivity.
        if (clazz.equals(OrderManagerFragment.class)) {
            loadFirstPage();
            ((OrderManagerActivity) getActivity()).reloadTabCounts();
        }
    }

    @Override
    protected void onNavigateWithTag(Class clazz, String tag) {
        if (tag == null) return;
        // Several tabs share this class, so the tag check limits the reload to the tab whose name
        // matches.
        if (clazz.equals(OrderManagerFragment.class) && tag.equals(tabName)) {
            loadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it the bus would keep a reference to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void readTabName() {
        tabName = getArguments().getString("tab");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_manager_layout, null);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first so requestHelper exists when loadFirstPage sends the first request.
        init();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Resetting page to 1 before the request makes handleListResult replace the list and
        // re-enable load-more.
        page = 1;
        // Code 274 reaches loadOrderList in the presenter with the tab, keyword and page as
        // strings; page 1 is sent as "1".
        sendRequest(274, tabName, keyword, "" + page);
    }

    @Override
    protected void init() {
        requestHelper = new OrderManagerPresenter(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View root) {
        recyclerView = root.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderManagerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        noDataView = root.findViewById(R.id.no_data_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            // loads the next page
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is incremented before sending, so the reply is handled as a later page
                // and appended; after page 1, the first pull-up requests "2".
                page++;
                sendRequest(274, tabName, keyword, "" + page);
            }

            // reloads from the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
                ((OrderManagerActivity) getActivity()).reloadTabCounts();
            }
        });
        // Both dialogs are built once per view and reused; showConfirm swaps only the message and
        // listener.
        priceDialog = new ChangePriceDialog(getContext());
        priceDialog.setListener(this);
        confirmDialog = new TipsDialog(getContext());
    }

    @Override
    protected void onSuccess(int code, BaseBean data) {
        // Codes not listed here are ignored.
        switch (code) {
            case 274:
                handleListResult(data);
                break;
            case 275:
                // 275 answers the price lookup, and its result fills the price dialog that
                // onConfirm later submits.
                showPriceDialog(data);
                break;
            case 276:
                showToast(data.getMsg());
                // The price dialog stays open until 276 succeeds; it is then dismissed and the
                // list reloads to show the new amount.
                priceDialog.dismiss();
                loadFirstPage();
                break;
            case 281:
                EventBus.getDefault().post(new NavTarget(OrderManagerFragment.class));
                // falls through
            case 279:
            case 280:
            case 283:
                // After a close, delete, refund or receipt confirmation, the list reloads from
                // page 1 and a NavTarget for the activity is posted so that its subscribers can
                // refresh.
                showToast(data.getMsg());
                loadFirstPage();
                EventBus.getDefault().post(new NavTarget(OrderManagerActivity.class));
                break;
            case 282:
                TipsDialog dialog = new TipsDialog(getContext());
                // This is a one-button notice: the left button is hidden and only the right one
                // shows.
                dialog.setLeftVisible(false);
                dialog.setRightText("确定");
                dialog.setMessage("催单成功，已提醒卖家进行发货，如有问题，可联系客服或者拨打客服电话！");
                dialog.show();
                loadFirstPage();
                break;
        }
    }

    private void showPriceDialog(BaseBean<ChangePriceBean> data) {
        priceDialog.setBean(data.getResult());
        priceDialog.show();
    }

    private void handleListResult(BaseBean<OrderManagerListBean> data) {
        OrderManagerListBean result = data.getResult();
        // The result is assumed to be non-null; a null or empty list is treated as no data.
        orderList = result.getList();
        if (this.page == 1) {
            // An empty first page hides the list and shows the no-data view, but the adapter keeps
            // its old items.
            if (orderList == null || orderList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(orderList);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // resetNoMoreData re-enables load-more after an earlier page reported no more data.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (orderList == null || orderList.size() == 0) {
                // Only a later page that comes back empty ends paging; if page 3 has no rows, page
                // stays at 3.
                Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(orderList);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both values are read before the switch, so every path, including a tap on the row
        // itself, acts on the tapped order.
        selectedOrderSn = adapter.getOrderSn(position);
        selectedItem = adapter.getItemBean(position);
        switch (view.getId()) {
            case R.id.order_btn_tv1:
            case R.id.order_btn_tv2:
                // The two action buttons carry their label as a String tag; a button without a tag
                // does nothing.
                String tag = (String) view.getTag();
                if (tag == null) return;
                switch (tag) {
                    case "催单":
                        // 282 is sent at once with no confirmation, while the other state-changing
                        // actions go through showConfirm first.
                        sendRequest(282, selectedOrderSn);
                        break;
                    case "关闭交易":
                        showConfirm("关闭交易，订单取消后不可恢复，请确认！", 279);
                        break;
                    case "修改价格":
                        sendRequest(275, selectedOrderSn);
                        break;
                    case "退款":
                        showConfirm("退款成功后，订单金额将会原路返还到原支付账户中，请确认是否退款！", 281);
                        break;
                    case "删除":
                        showConfirm("是否删除该订单?删除成功后不可恢复!", 280);
                        break;
                    case "确认收货":
                        showConfirm("是否已收到货？", 283);
                        break;
                    case "审核订单":
                        OrderAuditActivity.start(getContext(), selectedOrderSn);
                        break;
                    case "查看详情":
                        OrderManagerDetailsActivity.start(getContext(), selectedOrderSn);
                        break;
                }
                break;

            // Any other tapped view, such as the row body, opens the order details.
            default:
                OrderManagerDetailsActivity.start(getContext(), selectedOrderSn);
                break;
        }
    }

    /**
     * code is final so the listener can send it when the user answers. The order number is read
     * from selectedOrderSn at that moment, not when the dialog opened.
     */
    private void showConfirm(String msg, final int code) {
        confirmDialog.setMessage(msg);
        confirmDialog.setListener(new SimpleCallback() {
            @Override
            public void onResult(Object object) {
                View view = (View) object;
                // Only the left button sends the request; any other button sends nothing.
                switch (view.getId()) {
                    case R.id.left_tv:
                        sendRequest(code, selectedOrderSn);
                        break;
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onConfirm(String price, String freight) {
        // Both values must be non-null; otherwise nothing is sent.
        if (freight == null || price == null) return;
        sendRequest(276, selectedOrderSn, price, freight);
    }

}
