/*
 * Shows one of two paged lists from the after-sale screens, chosen by the "flag" argument:
 * "apply_sale" selects request code 519 and ApplySaleAdapter, and any other flag selects code 520
 * and AfterSaleListAdapter. onCreate picks the mode and its adapter. onActivityCreated then builds
 * an AfterSaleModel as the request helper and asks for page 1, and pull-to-refresh or load-more
 * send further page requests. Replies reach onSuccess, which routes by request code to a show
 * method that replaces the list on page 1 or appends to it. Item clicks open an after-sale,
 * details or product screen, depending on the mode and the view tapped.
 */
package com.melvira.dealer.activity.aftersale;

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
import com.melvira.dealer.bean.aftersale.ApplySaleBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AfterSaleListFragment extends BaseFragment implements OnItemClickListener {
    private NoDataView noDataView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Only the adapter matching requestType is ever created; the other stays null. Code that
     * touches an adapter therefore checks requestType first.
     */
    private AfterSaleListAdapter afterSaleAdapter;
    private ApplySaleAdapter applySaleAdapter;
    /**
     * Page last requested, starting at 1. Load-more increments it before asking, refresh resets it
     * to 1, and the show methods compare it with 1 to choose between replacing and appending.
     */
    private int page = 1;
    /**
     * Request code for the chosen list, either 519 or 520, set once in setUpAdapter. It selects
     * both the request sent and the adapter that clicks read from.
     */
    private int requestType;

    /**
     * The flag stored here is read by setUpAdapter in onCreate. A fragment created any other way
     * has null arguments and throws there.
     */
    public static AfterSaleListFragment newInstance(String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        AfterSaleListFragment fragment = new AfterSaleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView so that requestType is set before onActivityCreated sends the
        // first request.
        setUpAdapter();
        // The registration lasts from onCreate to the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onLoginRedirect(Class clazz) {
        // Only a redirect aimed at this class reloads, and the list restarts from page 1.
        if (clazz.equals(AfterSaleListFragment.class)) {
           reloadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setUpAdapter() {
        // A missing flag makes getString return null, and calling equals on it throws instead of
        // falling to the else branch.
        if (getArguments().getString("flag").equals("apply_sale")) {
            requestType = 519;
            applySaleAdapter = new ApplySaleAdapter(getContext());
            applySaleAdapter.setClickListener(this);
        } else {
            requestType = 520;
            afterSaleAdapter = new AfterSaleListAdapter(getContext());
            afterSaleAdapter.setClickListener(this);
        }
    }

    @Override
    protected boolean isFinishOnRelogin() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_after_sale_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first so that requestHelper exists when reloadFirstPage sends the request.
        init();
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        page = 1;
        // The page goes as text because AfterSaleModel.handle casts params[0] to String for codes
        // 519 and 520. For example, page 3 is sent as "3".
        sendRequest(requestType, page + "");
    }

    @Override
    protected void init() {
        // Each call replaces the helper with a fresh AfterSaleModel that reports to this fragment.
        requestHelper = new AfterSaleModel(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View v) {
        noDataView=v.findViewById(R.id.no_data_view);
        refreshLayout=v.findViewById(R.id.smart_refresh_layout);
        recyclerView=v.findViewById(R.id.after_sale_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            // load the next page
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // The counter moves before the request, so the reply handler already sees the new
                // number (2 on the first load-more) and appends.
                page++;
                sendRequest(requestType, page + "");
            }

            // pull to refresh from the first page
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                reloadFirstPage();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps on after_sale_tv and on any other view take different routes. Within each route,
        // requestType decides which adapter holds the row, since the other adapter is null.
        switch (view.getId()) {
            case R.id.after_sale_tv: {
                if (requestType == 519) {
                    // In apply mode, the button starts a new after-sale for that row's order id.
                    AfterSaleActivity.start(getContext(), applySaleAdapter.getOrderId(position));
                } else {
                    AfterSaleDetailsActivity.start(getContext(), afterSaleAdapter.getAfterSaleId(position));
                }
                break;
            }
            default: {
                if (requestType == 520) {
                    AfterSaleDetailsActivity.start(getContext(), afterSaleAdapter.getAfterSaleId(position));
                } else {
                    // In apply mode, any other view opens the product page for the row's goods id.
                    ProductDetailsActivity.start(getContext(), applySaleAdapter.getGoodsId(position));
                }
                break;
            }
        }
    }

    @Override
    protected void onSuccess(int requestCode, BaseBean result) {
        // Codes other than 519 and 520 are ignored here.
        switch (requestCode) {
            case 519: {
                showApplySaleList(result);
                break;
            }
            case 520: {
                showAfterSaleList(result);
                break;
            }
        }
    }

    private void showAfterSaleList(BaseBean<List<ApplySaleBean>> result) {
        List<ApplySaleBean> beans=result.getResult();
        // A page of 1 means this reply replaces the list; any higher page means it extends it.
        if (page == 1) {
            // A null or empty first page hides the list and shows the empty-state view instead.
            if (beans == null || beans.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // The adapter is attached only once a first page has items, so an empty first
                // reply leaves the RecyclerView without one.
                recyclerView.setAdapter(afterSaleAdapter);
                afterSaleAdapter.setItems(result.getResult());
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // Clears a previous no-more-data state so that load-more works again after a refresh.
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (beans == null || beans.size() == 0) {
                // An empty later page shows a toast and stops load-more until the next first-page
                // reply resets it. For example, if pages 1 and 2 are filled and page 3 is empty,
                // paging ends at 3.
                Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                afterSaleAdapter.addItems(result.getResult());
                refreshLayout.finishLoadmore();
            }
        }
    }

    /**
     * Follows the same flow as showAfterSaleList but uses applySaleAdapter. A first page replaces
     * its items, later pages append, and the first empty later page ends paging.
     */
    private void showApplySaleList(BaseBean<List<ApplySaleBean>> result) {
        List<ApplySaleBean> beans = result.getResult();
        if (page == 1) {
            if (beans == null || beans.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setAdapter(applySaleAdapter);
                applySaleAdapter.setItems(result.getResult());
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            if (beans == null || beans.size() == 0) {
                Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                applySaleAdapter.addItems(result.getResult());
                refreshLayout.finishLoadmore();
            }
        }
    }
}
