/*
 * Displays one tab of paged balance records and passes the account figure up to the host
 * BlackBalanceActivity. The tab string comes from the fragment arguments. A first load or a
 * pull-to-refresh resets page to 1 and sends command 770 with the tab and the page, while
 * load-more increments page first. The page field is shared between the request and the response
 * handler. showBalance reads it to decide whether to replace the list or append to it.
 */
package com.melvira.dealer.activity.black;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.black.adapter.BalanceAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.BlackBalanceBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BalanceFragment extends BaseFragment {
    private static String tabKey = "tab";
    private RecyclerView recyclerView;
    private BalanceAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataView noDataView;
    private String tab = "";
    /**
     * The current page number, counted from 1. It is reset by loadFirstPage, advanced before each
     * load-more, and read back by showBalance.
     */
    private int page = 1;

    public static BalanceFragment newInstance(String tab) {
        Bundle bundle = new Bundle();
        BalanceFragment fragment = new BalanceFragment();
        bundle.putString(tabKey, tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance. The tab
        // stored there becomes the request's tab parameter.
        tab = getArguments().getString(tabKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init creates the requestHelper and registers this fragment as its listener, so it runs
        // before the first request is sent.
        init();
        loadFirstPage();
    }

    @Override
    protected void init() {
        requestHelper = new BlackPresenter(getContext());
        requestHelper.setListener(this);
    }

    private void loadFirstPage() {
        page = 1;
        // BlackPresenter.handle reads command 770's arguments as tab then page, both as strings.
        // Page 1 is sent as "1".
        sendRequest(770, tab, page + "");
    }

    @Override
    protected void onSuccess(int cmd, BaseBean response) {
        switch (cmd) {
            case 770:
                showBalance(response);
                break;
        }
    }

    private void showBalance(BaseBean<BlackBalanceBean> response) {
        //处理金额
        BlackBalanceBean result = response.getResult();
        BlackBalanceActivity activity = (BlackBalanceActivity) getActivity();
        // The account figure is pushed to the host on every page, so the host must be a
        // BlackBalanceActivity or this cast throws.
        activity.showAccount(result.getAccount());
        // Page 1 replaces the list and switches between the no-data view and the list. Later pages
        // append. An empty later page marks the end, so load-more stays off until a refresh calls
        // resetNoMoreData.
        if (page == 1) {
            if (result.getList().size() != 0) {
                adapter.setItems(result.getList());
                noDataView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            if (result.getList().size() != 0) {
                adapter.addItems(result.getList());
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(context, "暂无更多数据", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }


    }

    private void initViews(View view) {
        noDataView = view.findViewById(R.id.no_data_view);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BalanceAdapter(getContext());
        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // After the first page, load-more sends page "2" and the result is appended. If a
                // page comes back empty, page keeps its advanced value.
                page++;
                sendRequest(770, tab, page + "");
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
    }
}
