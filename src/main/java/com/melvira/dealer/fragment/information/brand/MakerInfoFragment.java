/*
 * Shows a brand's information items one per row, loaded page by page through a request tagged 129
 * that carries the sid argument. Once the request helper is set up, page 1 is requested. onSuccess
 * sends each reply to showInfoList, which fills the list or shows an empty-state view on page 1
 * and appends on later pages. Tapping a row opens the details screen for that item with the same
 * sid.
 */
package com.melvira.dealer.fragment.information.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.MakerInfoDetailsActivity;
import com.melvira.dealer.adapter.BrandInfoAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InfoBean;
import com.melvira.dealer.controller.BrandJobRequest;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 品牌资讯 ----> 品牌资讯
 */

public class MakerInfoFragment extends BaseFragment implements OnItemClickListener {
    private NoDataView noDataView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BrandInfoAdapter infoAdapter;
    private String sid;
    /**
     * Page of the request in flight: 1 replaces the list, and higher values append. Each load-more
     * adds one.
     */
    private int page = 1;

    public static MakerInfoFragment newInstance(String sid) {
        Bundle args = new Bundle();
        args.putString("sid", sid);
        MakerInfoFragment fragment = new MakerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sid = getArguments().getString("sid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_information_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must come before loadFirstPage so that requestHelper and its listener are in place
        // when the first request goes out.
        init();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // page + "" sends the page number as a string, for example "1".
        page = 1;
        sendRequest(129, sid, page + "");
    }

    @Override
    protected void onSuccess(int requestTag, BaseBean baseBean) {
        switch (requestTag) {
            case 129:
                showInfoList(baseBean);
                break;
        }
    }

    /**
     * On page 1 a non-empty result replaces the items and shows the list. A null or empty result
     * hides the whole refresh layout and shows noDataView instead, leaving nothing to scroll. On
     * later pages an empty result ends paging with a toast and marks load-more as having no more
     * data.
     */
    private void showInfoList(BaseBean<List<InfoBean>> baseBean) {
        List<InfoBean> result = baseBean.getResult();
        if (page == 1) {
            //刷新
            if (result != null && result.size() != 0) {
                infoAdapter.setItems(result);
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        } else {
            //更多
            if (result != null && result.size() != 0) {
                infoAdapter.addItems(result);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    @Override
    protected void init() {
        requestHelper = new BrandJobRequest(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View view) {
        noDataView = view.findViewById(R.id.no_data_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh is disabled, so page 1 is requested only through loadFirstPage.
        refreshLayout.setEnableRefresh(false);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        infoAdapter = new BrandInfoAdapter(getContext());
        recyclerView.setAdapter(infoAdapter);
        infoAdapter.setClickListener(this);
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Each load-more moves page forward, for example from 2 to 3, and requests that
                // page with the same tag and sid.
                page++;
                sendRequest(129, sid, page + "");
            }
        });
    }

    /**
     * Passes the adapter's id for the tapped position, plus this fragment's sid, to the details
     * screen.
     */
    @Override
    public void onItemClick(View view, int position) {
        //品牌资讯详情
        MakerInfoDetailsActivity.start(getContext(), infoAdapter.getInfoId(position), sid);
    }
}
