/*
 * Shows a brand's goods in a two-column grid, loaded page by page through a request tagged 296
 * that carries the sid argument. onActivityCreated sets up the request helper and asks for page 1.
 * onSuccess passes each reply to showGoods, which replaces the list on page 1 and appends on later
 * pages. Tapping any item shows the dial prompt that showCallDialog built.
 */
package com.melvira.dealer.fragment.information.brand;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BrandGoodsAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationBrandGoodsBean;
import com.melvira.dealer.controller.BrandJobRequest;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 品牌资讯 ----> 品牌商品
 */

public class BrandGoodsFragment extends BaseFragment implements OnItemClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BrandGoodsAdapter goodsAdapter;
    /**
     * Read from the "sid" argument in onCreate and again in readSid. It is sent with every page
     * request.
     */
    private String sid;
    /**
     * Page of the request in flight: 1 means the reply replaces the list, and higher values mean
     * it is appended.
     */
    private int page = 1;
    private Activity activity;
    private String phone;
    /**
     * Built by showCallDialog and shown by onItemClick, so it must exist before the first item
     * tap.
     */
    private ConfirmTipPopup.ConfirmTipBuilder callDialog;


    public static BrandGoodsFragment newInstance(String sid) {
        Bundle args = new Bundle();
        args.putString("sid", sid);
        BrandGoodsFragment fragment = new BrandGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // sid is read here, before any view or request exists.
        sid = getArguments().getString("sid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_information, null);
        initViews(view);
        return view;
    }

    /**
     * init must run before loadFirstPage so that requestHelper and its listener are set when the
     * first request goes out.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        readSid();
        loadFirstPage();
    }

    /**
     * page + "" sends the page number as a string, for example "1".
     */
    private void loadFirstPage() {
        page = 1;
        sendRequest(296, sid, page + "");
    }

    @Override
    protected void onSuccess(int requestTag, BaseBean baseBean) {
        switch (requestTag) {
            case 296:
                showGoods(baseBean);
                break;
        }
    }

    /**
     * Branches on the page field, not on anything in the reply. On page 1 a null or empty result
     * keeps the old items, but the no-more-data flag is still cleared and refreshing is finished.
     * On later pages an empty result ends paging with a toast and a no-more-data mark.
     */
    private void showGoods(BaseBean<List<InformationBrandGoodsBean>> baseBean) {
        List<InformationBrandGoodsBean> result = baseBean.getResult();
        if (page == 1) {
            //刷新
            if (result != null && result.size() != 0) {
                goodsAdapter.setItems(result);
            }
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            //更多
            if (result != null && result.size() != 0) {
                goodsAdapter.addItems(result);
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

    private void readSid() {
        sid = getArguments().getString("sid");
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        goodsAdapter = new BrandGoodsAdapter(getContext());
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setClickListener(this);
        //刷新
        refreshLayout.setEnableRefresh(false);
        // Pull-to-refresh is off, so only this listener pages. Each call moves page forward, for
        // example from 2 to 3, and requests that page with the same tag and sid.
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                sendRequest(296, sid, page + "");
            }
        });
    }

    /**
     * position is ignored, so every item opens the same dialog.
     */
    @Override
    public void onItemClick(View view, int position) {
        callDialog.show();
    }


    /**
     * Stores phone and builds the confirm popup but does not show it. The message puts the number
     * after a line break.
     */
    public void showCallDialog(String phone) {
        this.phone = phone;
        callDialog = new ConfirmTipPopup.ConfirmTipBuilder(getContext())
                .setConfirmText("确认拨打").setMessage("如需购买请咨询\n" + phone)
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + BrandGoodsFragment.this.phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BrandGoodsFragment.this.startActivity(intent);
                    }
                });
    }
}
