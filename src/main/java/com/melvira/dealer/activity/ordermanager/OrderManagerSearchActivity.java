/*
 * Searches orders by keyword and lets the user act on the results through the same row adapter as
 * the order list. A search or a pull-to-refresh resets to page 1, and load-more increments pageNum
 * before requesting; handleResponse routes each reply by request code. showOrderList reads pageNum
 * to decide whether to replace the list or append to it. A tap on a row opens the order details. A
 * tap on an action button is decoded from the button's tag into a detail screen, a price dialog,
 * or a confirmation dialog whose confirm sends a follow-up request. After each action reply the
 * first page is requested again.
 */
package com.melvira.dealer.activity.ordermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ordermanager.ChangePriceBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerListBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CompileEditText;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.popup.ChangePriceDialog;
import com.melvira.dealer.view.popup.TipsDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class OrderManagerSearchActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        ChangePriceDialog.OnPriceConfirmListener {
    private TextView searchTv;
    private CompileEditText searchEdt;
    private LinearLayout topContainer;
    private RecyclerView recyclerView;
    private OrderManagerAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;
    /**
     * Holds only the most recent page from a list reply, not the whole list shown.
     */
    private List<OrderManagerListBean.ListBean> orderList;
    /**
     * selectedOrderSn and selectedBean are set on every item click and read later by dialog
     * callbacks and onConfirm, so they always refer to the last row tapped.
     */
    private String selectedOrderSn;
    private OrderManagerListBean.ListBean selectedBean;
    private TipsDialog confirmDialog;
    private ChangePriceDialog priceDialog;
    /**
     * Stored by search and reused unchanged by refresh and load-more, so paging stays within the
     * last search.
     */
    private String keyword = "";
    private String orderState = "all";
    /**
     * Pages are 1-based; showOrderList treats page 1 as a full replacement.
     */
    private int pageNum = 1;

    public static void start(Context context){
        context.startActivity(new Intent(context, OrderManagerSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager_serach_layout);
        initViews();
        initPresenter();
        // Registration happens once views exist and is balanced by the unregister in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
    @Override
    protected void initPresenter() {
        // presenter is inherited from BaseActivity.
        presenter = new OrderManagerPresenter(this);
        presenter.setListener(this);
    }

    private void initViews() {
        searchEdt = (CompileEditText) findViewById(R.id.search_edt);
        searchTv = (TextView) findViewById(R.id.search_tv);
        searchTv.setOnClickListener(this);

        topContainer = (LinearLayout) findViewById(R.id.top_container);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
        // The top bar is pushed down by the status bar height so it starts below the status bar.
        layoutParams.topMargin = statusBarHeight;
        topContainer.setLayoutParams(layoutParams);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderManagerAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        confirmDialog = new TipsDialog(this);
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            // load more: next page
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // pageNum moves forward before the request, so the reply is handled as a later
                // page and appended.
                pageNum++;
                requestData(274, orderState, keyword, "" + pageNum);
            }

            // pull to refresh: first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        searchEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed so it does not reach the edit text; the keyboard is hidden
                // before the search runs.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideKeyboard(searchEdt);
                    search();
                    return true;
                }
                return false;
            }
        });
        priceDialog = new ChangePriceDialog(this);
        priceDialog.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only searchTv is registered with this listener, so any click here means search.
        search();
    }

    private void search() {
        keyword = searchEdt.getText().toString();
        // An empty field only shows a toast and sends no request; the previous results stay on
        // screen.
        if ("".equals(keyword)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        // Resetting pageNum before requesting makes showOrderList replace the list instead of
        // appending.
        pageNum = 1;
        requestData(274, orderState, keyword, "" + pageNum);
    }

    @Override
    protected void handleResponse(int code, BaseBean baseBean) {
        // Routes each reply by the code of the request that produced it.
        switch (code) {
            case 274:
                showOrderList(baseBean);
                break;
            case 275:
                showChangePrice(baseBean);
                break;
            case 276:
                newTipBuilder(baseBean.getMsg());
                // The price dialog stays open until the 276 reply that onConfirm's request
                // produces.
                priceDialog.dismiss();
                loadFirstPage();
                break;
            case 279:
            case 280:
            case 281:
            case 283:
                newTipBuilder(baseBean.getMsg());
                loadFirstPage();
                // After the reload request, a NavTarget naming OrderManagerFragment is posted to
                // EventBus subscribers.
                org.greenrobot.eventbus.EventBus.getDefault().post(new NavTarget(OrderManagerFragment.class));
                break;
            case 282:
                // Code 282 gets a fresh dialog with its left button hidden instead of a short tip.
                TipsDialog dialog = new TipsDialog(this);
                dialog.setLeftVisible(false);
                dialog.setRightText("");
                dialog.setMessage("催单成功，已提醒卖家进行发货，如有问题，可联系客服或者拨打客服电话！");
                dialog.show();
                loadFirstPage();
                org.greenrobot.eventbus.EventBus.getDefault().post(new NavTarget(OrderManagerFragment.class));
                break;
            default:
                break;
        }
    }

    private void showChangePrice(BaseBean<ChangePriceBean> baseBean) {
        priceDialog.setBean(baseBean.getResult());
        priceDialog.show();
    }

    /**
     * getResult must be non-null; each reply overwrites orderList.
     */
    private void showOrderList(BaseBean<OrderManagerListBean> baseBean) {
        orderList = baseBean.getResult().getList();
        if (pageNum == 1) {
            // An empty first page hides the list and shows the no-data view, while the adapter
            // keeps its previous items.
            if (orderList == null || orderList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(orderList);
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // resetNoMoreData lets load-more work again after an earlier page ended with no more
            // data.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            // An empty later page stops further load-more until the next first-page load.
            if (orderList == null || orderList.size() == 0) {
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                adapter.addItems(orderList);
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Captured before any dialog opens, because the dialog callbacks read these fields later;
        // another tap before confirming changes which order is sent.
        selectedOrderSn = adapter.getOrderSn(position);
        selectedBean = adapter.getItemBean(position);
        switch (v.getId()) {
            case R.id.order_btn_tv1:
            case R.id.order_btn_tv2:
                // The tag is the label setButton stored; a null tag means the button was never
                // styled, and the click is ignored.
                String tag = (String) v.getTag();
                if (tag == null) return;
                switch (tag) {
                    case "查看详情":
                        OrderManagerDetailsActivity.start(this, selectedOrderSn);
                        break;
                    case "修改价格":
                        requestData(275, selectedOrderSn);
                        break;
                    case "确认收货":
                        TipsDialog receiptDialog = new TipsDialog(this);
                        receiptDialog.setMessage("是否已收到货？");
                        receiptDialog.setRightText("");
                        receiptDialog.setLeftText("");
                        receiptDialog.setListener(new SimpleCallback() {
                            @Override
                            public void onResult(Object data) {
                                // This dialog confirms on right_tv, whereas showConfirmDialog
                                // confirms on left_tv; each sends its request only for its own
                                // button.
                                if (((View) data).getId() == R.id.right_tv) {
                                    requestData(283, new Object[]{selectedOrderSn});
                                }
                            }
                        });
                        receiptDialog.show();
                        break;
                    case "审核订单":
                        OrderAuditActivity.start(this, selectedOrderSn);
                        break;
                    case "删除":
                        showConfirmDialog("是否删除该订单?删除成功后不可恢复!", 280);
                        break;
                    case "关闭交易":
                        showConfirmDialog("关闭交易，订单取消后不可恢复，请确认！", 279);
                        break;
                    case "退款":
                        showConfirmDialog("退款成功后，订单金额将会原路返还到原支付账户中，请确认是否退款！", 281);
                        break;
                    case "催单":
                        requestData(282, selectedOrderSn);
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Any other view id, that is the row itself, opens the details screen.
                OrderManagerDetailsActivity.start(this, selectedOrderSn);
                break;
        }
    }

    /**
     * The dialog is shared, and its listener is replaced on each call, so only the latest
     * requestCode is sent; the parameter is final so the anonymous callback can capture it.
     */
    private void showConfirmDialog(String msg, final int requestCode) {
        confirmDialog.setMessage(msg);
        confirmDialog.setListener(new SimpleCallback() {
            @Override
            public void onResult(Object data) {
                if (((View) data).getId() == R.id.left_tv) {
                    requestData(requestCode, new Object[]{selectedOrderSn});
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onConfirm(String price, String freight) {
        // Both values must be non-null; otherwise nothing is sent and the price dialog stays open.
        if (freight != null && price != null) {
            requestData(276, selectedOrderSn, price, freight);
        }
    }
}
