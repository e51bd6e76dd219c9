/*
 * Lists the goods of one special zone in a single column that can be pulled to refresh but has no
 * paging. newInstance packs the zone bean, the zone id and a time into the arguments, and onCreate
 * unpacks them. After onActivityCreated creates the controller, request 307 is sent with the zone
 * id. Its reply goes through onSuccess to showZoneGoods, which passes the server time to the
 * adapter, puts a header row with the zone's start and end times in front of the goods, and shows
 * either the list or the no-data view.
 */
package com.melvira.dealer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.FlashSaleAdapter2;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.FlashSaleGoodsBean;
import com.melvira.dealer.bean.SpecialZoneBean;
import com.melvira.dealer.controller.FlashSaleController;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 专区商品列表
 */
public class SpecialZoneFragment extends BaseFragment implements OnItemClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView backTopIv;
    private NoDataView noDataView;
    private FlashSaleAdapter2 zoneAdapter;
    private SpecialZoneBean.ListBean zoneBean;
    private String zoneId;//专区id
    private String goodsTime;

    /**
     * The keys "bean", "id" and "time" have to match the ones read in onCreate. sessionId is
     * stored under "id" and becomes zoneId, the parameter of request 307.
     */
    public static SpecialZoneFragment newInstance(SpecialZoneBean.ListBean bean, String sessionId, String goodsTime) {
        Bundle bundle = new Bundle();
        SpecialZoneFragment fragment = new SpecialZoneFragment();
        bundle.putSerializable("bean", bean);
        bundle.putString("id", sessionId);
        bundle.putString("time", goodsTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        zoneBean = (SpecialZoneBean.ListBean) bundle.getSerializable("bean");
        zoneId = bundle.getString("id");
        goodsTime = bundle.getString("time");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_zone_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init creates requestHelper, so it has to run before loadZoneGoods sends its request.
        init();
        loadZoneGoods();
    }


    // 加载专区商品
    private void loadZoneGoods() {
        sendRequest(307,zoneId);
    }

    @Override
    protected void init() {
        requestHelper = new FlashSaleController(getContext());
        requestHelper.setListener(this);
    }

    private void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        noDataView = (NoDataView) contentView.findViewById(R.id.no_data_view);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.smart_refresh_layout);
        backTopIv = (ImageView) contentView.findViewById(R.id.mall_back_top_iv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        zoneAdapter = new FlashSaleAdapter2(getContext());
        zoneAdapter.setClickListener(this);
        recyclerView.setAdapter(zoneAdapter);

        // Loading more is turned off, so a pull-to-refresh that reloads the whole zone is the only
        // gesture.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadZoneGoods();
            }
        });
    }

    @Override
    protected void onSuccess(int action, BaseBean result) {
        switch (action){
            case 307:
                showZoneGoods(result);
                break;
        }
    }
    private void showZoneGoods(BaseBean<FlashSaleGoodsBean> result) {
        FlashSaleGoodsBean bean = result.getResult();
        // The server time reaches the adapter even when the zone turns out to have no goods.
        zoneAdapter.setServerTime(bean.getTime());
        List<FlashSaleGoodsBean.GoodsBean> goods = bean.getGoods();
        if (goods == null || goods.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }  else {
            // The header is a bare GoodsBean holding only the zone's start and end times.
            // Inserting it at index 0 of the returned list moves every real item down one
            // position. For example, the first product is at adapter position 1.
            FlashSaleGoodsBean.GoodsBean headerBean = new FlashSaleGoodsBean.GoodsBean();
            headerBean.setStartTime(zoneBean.getVenue_start());
            headerBean.setEndTime(zoneBean.getVenue_end());

            goods.add(0,headerBean);
            zoneAdapter.setItems(goods);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
        // The refresh ends in both branches, whether goods were found or not.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Taps on the flash_sale_confirm_tv button never open the detail page; a tap on any other
        // view opens details for the id at that position.
        switch (v.getId()) {
            default:
                 ProductDetailsActivity.start(getContext(), zoneAdapter.getIdAt(position));
                 break;
             case R.id.flash_sale_confirm_tv:
                TextView tv = (TextView) v;
                if (tv.getText().toString().equals("马上抢")) {
                }
                break;
        }
    }
}
