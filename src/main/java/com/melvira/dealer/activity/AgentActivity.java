/*
 * Shows the dealers of one brand. The brand id from the intent is sent as request 71 through
 * BrandController, and the reply fills a header image and a dealer list, or shows the no-data view
 * when the list is empty.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.AgentAdapter;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.AgentBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.controller.BrandController;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.NoDataView;

import java.util.List;

/**
 * 功能：经销商
 */
public class AgentActivity extends BaseActivity {

    private ImageView headImage;
    private RecyclerView recyclerView;
    private NoDataView noDataView;
    private AgentAdapter agentAdapter;

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 71: //经销商列表
                showAgents(baseBean);
                break;
        }
    }

    private void showAgents(BaseBean result) {
        AgentBean bean = (AgentBean) result.getResult();
        // ApiEndpoints.width585Suffix is appended to the image path before loading into the header
        // view.
        ImageLoader.getInstance(this).displayImage(bean.getImg() + ApiEndpoints.width585Suffix, headImage);
        List<AgentBean.ListBean> listBeen = bean.getList();
        // A null or empty list hides the list and shows the no-data view. The header image is
        // loaded in either case.
        if (listBeen != null && listBeen.size() != 0) {
            agentAdapter.setItems(listBeen);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent);
        initViews();
        initPresenter();
        loadAgents();
    }

    @Override
    protected void initPresenter() {
        presenter = new BrandController(this);
        presenter.setListener(this);
    }

    private void loadAgents() {
        Intent intent = getIntent();
        // Read when the request is made, so the starter of this screen must supply "brand_id"; a
        // missing extra is passed on as null.
        String brandId = intent.getStringExtra("brand_id"); //品牌id
        requestData(71, brandId);
    }

    private void initViews() {
        headImage = (ImageView) findViewById(R.id.agent_head_iv); //经销商头布局
        recyclerView = (RecyclerView) findViewById(R.id.agent_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        agentAdapter = new AgentAdapter(this);
        recyclerView.setAdapter(agentAdapter);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
    }
}
