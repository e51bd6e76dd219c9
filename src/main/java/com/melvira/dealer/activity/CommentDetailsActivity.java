/*
 * Shows the submitted reviews of one order. start passes the order number, onCreate sends request
 * 304 with it, handleResponse fills the list, and a tapped review image opens the full-screen
 * photo viewer.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CommentDetailsAdapter;
import com.melvira.dealer.discover.holder.GoodsAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CommentDetailsBean;
import com.melvira.dealer.controller.CommentController2;
import com.melvira.dealer.view.TopBarView;
import com.zenvidex.imlib.enity.FullImageInfo;

import java.util.List;

public class CommentDetailsActivity extends BaseActivity implements GoodsAdapter.OnImageClickListener {

    private TopBarView topBar; // 标题栏
    private RecyclerView recyclerView; // 评价列表
    private String orderSn; // 订单号
    private CommentDetailsAdapter adapter; // 适配器

    /**
     * The order number travels under "order_sn", which readIntent reads back.
     */
    public static void start(Context context, String orderSn) {
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra("order_sn", orderSn);
        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int type, BaseBean bean) {
        switch (type) {
            case 304: // 评论详情
                showComments(bean);
                break;
        }
    }

    /**
     * 评论详情成功
     */
    private void showComments(BaseBean<List<CommentDetailsBean>> bean) {
        List<CommentDetailsBean> data = bean.getResult();
        // An empty result leaves the list as it was instead of clearing it.
        if (data.size() != 0) {
            adapter.setItems(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        // The list and adapter are built before the request. readIntent reads the order number
        // before loadComments sends it.
        initViews();
        readIntent();
        initPresenter();
        loadComments();
    }

    /**
     * 初始化
     */
    private void loadComments() {
        // Request 304 asks for the reviews of the order number read from the intent.
        requestData(304, orderSn);
    }

    @Override
    protected void initPresenter() {
        presenter = new CommentController2(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        orderSn = getIntent().getStringExtra("order_sn");
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        recyclerView = (RecyclerView) findViewById(R.id.comment_content_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentDetailsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onImageClick(List<String> urlLists, int position, FullImageInfo cutInfo, List<String> percent) {
        InformationPhotoActivity.start(this, urlLists, position, cutInfo);
        overridePendingTransition(0, 0);
    }
}
