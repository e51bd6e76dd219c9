/*
 * Lists the user's after-sale requests page by page, with pull-to-refresh and load-more.
 * showAfterSales flattens each page reply (request 84) into header, goods and footer rows for one
 * adapter, and pageNo decides whether those rows replace or extend the list. Tapping a row opens
 * the refund details or the after-sale details screen, depending on the row's type. The first page
 * is reloaded on refresh, on restart and on a login redirect aimed at this screen.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.AfterSaleAdapter;
import com.melvira.dealer.bean.AfterSaleListBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.controller.AfterSaleController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：售后订单列表
 */
public class AfterSaleListActivity extends BaseActivity implements OnItemClickListener {

    private RecyclerView recyclerView;
    private NoDataView noDataView;
    private AfterSaleAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page counter shared by the refresh and load-more paths. Load-more raises it before
     * requesting, and showAfterSales reads it to choose between replacing and appending.
     */
    private int pageNo = 1;

    private String selectedId;

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 84: //售后列表
                showAfterSales(baseBean);
                break;

            case 102:
                newTipBuilder(baseBean.getMsg());
                break;
        }

    }

    /**
     * Opens the details screen for selectedId and then closes this list.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        AfterSaleDetailsActivity.start(AfterSaleListActivity.this, selectedId);
        AfterSaleListActivity.this.finish();
    }

    private void showAfterSales(BaseBean result) {
        List<AfterSaleListBean> afterSaleListBeen = (List<AfterSaleListBean>) result.getResult();
        // Flattening example: two records with three goods and one goods give 5 + 3 = 8 rows,
        // since each record adds a header, its goods and a footer.
        List<AfterSaleListBean.GoodsBean> adapterBeen = new ArrayList<>();
        for (int i = 0; i < afterSaleListBeen.size(); i++) {
            AfterSaleListBean bean = afterSaleListBeen.get(i);
            // The header copies the record's summary fields and is flagged as a header row.
            AfterSaleListBean.GoodsBean headBean = new AfterSaleListBean.GoodsBean();
            headBean.setRid(bean.getRid());
            headBean.setHeader(true);
            headBean.setBname(bean.getBname());
            headBean.setCreated(bean.getCreated());
            headBean.setMoney(bean.getMoney());
            headBean.setOrder_sn(bean.getOrder_sn());
            headBean.setReturn_sn(bean.getReturn_sn());
            headBean.setRid(bean.getRid());
            headBean.setRstate(bean.getRstate());
            headBean.setState(bean.getState());
            headBean.setStatus(bean.getStatus());
            headBean.setType(bean.getType());

            adapterBeen.add(headBean);
            for (int j = 0; j < bean.getGoods().size(); j++) {
                // The goods objects from the reply are tagged in place with the record's order
                // number, type and rid, so each goods row carries its record's identity.
                AfterSaleListBean.GoodsBean goodsBean = bean.getGoods().get(j);

                goodsBean.setOrder_sn(bean.getOrder_sn());
                goodsBean.setGoods(true);
                goodsBean.setType(bean.getType());
                goodsBean.setRid(bean.getRid());
                adapterBeen.add(goodsBean);
            }
            AfterSaleListBean.GoodsBean footerBean = new AfterSaleListBean.GoodsBean();
            footerBean.setFooter(true);


            footerBean.setRid(bean.getRid());
            // The footer carries its record's goods count, e.g. 3 for a record with three items.
            footerBean.setTotalCommodity(bean.getGoods().size());
            footerBean.setBname(bean.getBname());
            footerBean.setCreated(bean.getCreated());
            footerBean.setMoney(bean.getMoney());
            footerBean.setOrder_sn(bean.getOrder_sn());
            footerBean.setReturn_sn(bean.getReturn_sn());
            footerBean.setRid(bean.getRid());
            footerBean.setRstate(bean.getRstate());
            footerBean.setState(bean.getState());
            footerBean.setStatus(bean.getStatus());
            footerBean.setType(bean.getType());
            adapterBeen.add(footerBean);
        }

        // On page 1 the new rows replace the list, and an empty result shows the no-data view
        // instead. resetNoMoreData clears an earlier no-more-data mark after a refresh.
        if (pageNo == 1) {
            if (adapterBeen != null && adapterBeen.size() != 0) {
                adapter.setItems(adapterBeen);
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            refreshLayout.resetNoMoreData();
            refreshLayout.finishRefresh();
        } else {
            // On later pages the rows are appended. An empty page shows a toast and marks the
            // layout as having no more data.
            if (adapterBeen != null && adapterBeen.size() != 0) {
                adapter.addItems(adapterBeen);
                refreshLayout.finishLoadmore();
            } else {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_list);
        initViews();
        initPresenter();
        // The presenter must exist before the first request. Views were bound in initViews() so
        // the response can fill them.
        loadFirstPage();
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class targetClass) {
        // Reloads only when the redirect names this screen, the same class passed to the
        // controller in initPresenter.
        if (targetClass.equals(AfterSaleListActivity.class)) {
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadFirstPage() {
        pageNo = 1;
        requestData(84, pageNo);
    }


    @Override
    protected void initPresenter() {
        presenter = new AfterSaleController(this, AfterSaleListActivity.class);
        presenter.setListener(this);
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.after_sale_smart_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.after_sale_rv);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AfterSaleAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            //加载下一页
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pageNo++;
                requestData(84, pageNo);
            }

            //下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                AfterSaleListActivity.this.loadFirstPage();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
        }
        // Type "0" rows open the refund details, while "1" and "2" open the after-sale details
        // with the row's rid and order number. Any other type does nothing.
        if (adapter.getTypeAt(position).equals("0")) {
            String rid = adapter.getRidAt(position); //退货记录id
            String orderSn = adapter.getOrderSnAt(position);
            Intent intent = new Intent(this, RefundDetailsActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("order_sn", orderSn);
            startActivity(intent);
        } else {
            if (adapter.getTypeAt(position).equals("1") || adapter.getTypeAt(position).equals("2")) {
                String rid = adapter.getRidAt(position); //退货记录id
                String orderSn = adapter.getOrderSnAt(position);
                Intent intent = new Intent(this, AfterSaleDetailsActivity.class);
                intent.putExtra("rid", rid);
                intent.putExtra("order_sn", orderSn);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen always reloads page 1, so changes made on a details screen
        // appear.
        loadFirstPage();
    }
}
