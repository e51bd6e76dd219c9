/*
 * Shows a single, unpaged list of brands in a pull-to-refresh layout. loadBrands dispatches
 * request 293 with type "0" through the InformationApi helper: first in onActivityCreated, then on
 * each refresh and after a login redirect aimed at this fragment. A successful response goes to
 * handleBrandList, which copies each DiscoverBrandsBean into a DiscoverTotalBean tagged as a brand
 * and hands the list to the DiscoverAdapter, or shows the no-data view when there are none. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.melvira.dealer.fragment2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.discover.DiscoverAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DiscoverBrandsBean;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.controller.InformationApi;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseFragment  {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private DiscoverAdapter adapter;
    private List<DiscoverTotalBean> items;
    private NoDataView noDataView;
    /**
     * Sent with every brand request and stays "0" within this class.
     */
    private String type="0";

    /**
     * Only request 293 is handled.
     */
    @Override
    protected void onSuccess(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 293: {
                handleBrandList(bean);
                break;
            }

        }
    }

    /**
     * Builds a fresh list per response and replaces the adapter's items, so a refresh never
     * appends. Every field the brand bean exposes is copied, and the type is set to BRAND so the
     * adapter lays the entry out as a brand row. An empty or null result hides the list and leaves
     * the adapter's old items in place.
     */
    private void handleBrandList(BaseBean<List<DiscoverBrandsBean>> bean) {
        items = new ArrayList<>();
        List<DiscoverBrandsBean> result = bean.getResult();
        if (result != null && result.size() != 0) {
            for (int i = 0; i < result.size(); i++) {
                DiscoverTotalBean itemBean = new DiscoverTotalBean();
                DiscoverBrandsBean brandsBean = result.get(i);
                itemBean.setMall(brandsBean.getMall());
                itemBean.setSid(brandsBean.getSid());
                itemBean.setType(DiscoverTotalBean.TypeKey.BRAND);
                itemBean.setName(brandsBean.getName());
                itemBean.setSale(brandsBean.getSale());
                itemBean.setLogo(brandsBean.getLogo());
                itemBean.setFavorites(brandsBean.getFavorites());
                itemBean.setGoods(brandsBean.getGoods());
                itemBean.setId(brandsBean.getId());
                itemBean.setIsfav(brandsBean.getIsfav());
                itemBean.setLasttime(brandsBean.getLasttime());
                itemBean.setTotal(brandsBean.getTotal());
                items.add(itemBean);
            }
        }
        if (items == null || items.size() == 0) {
            rv.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(items);
            rv.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
        // Ends the refresh animation in both branches.
        refreshLayout.finishRefresh();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Reloads the brands when a login redirect targets this class.
     */
    @Override
    protected void onLoginRedirect(Class target) {
        if(target.equals(AttentionFragment.class)){
            loadBrands();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention_layout,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.attention_smart_refresh);
        noDataView = view.findViewById(R.id.no_data_view);
        rv = view.findViewById(R.id.attention_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DiscoverAdapter(getContext());
        rv.setAdapter(adapter);
        // Load-more only ends its own animation because the brand list has no pages; refresh
        // reloads everything.
        refreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                AttentionFragment.this.refreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadBrands();
            }
        });
    }

    /**
     * init must run before loadBrands, since loadBrands calls dispatch on the helper that init
     * creates.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        loadBrands();
    }

    @Override
    protected void init() {
        requestHelper = new InformationApi(getContext());
        requestHelper.setListener(this);
    }
    /**
     * Sends request 293 with type; a successful result is handled by case 293 in onSuccess.
     */
    private void loadBrands() {
        requestHelper.dispatch(293, type);
    }
    
}
