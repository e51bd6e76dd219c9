/*
 * Lists the user's logistics entries and lets them be added, edited, deleted or set as default.
 * Each change goes to AddressController as a numbered request and returns through handleResponse:
 * 5 fills the list, while 7 and 264 show a toast and fetch the list again, so the screen reloads
 * from the server instead of changing the adapter itself. Adding and editing open
 * CompileLogisticsActivity. The list is also fetched on creation and when a login redirect names
 * this screen.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.LogisticsAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LogisticsBean;
import com.melvira.dealer.controller.AddressController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.SwipeItemLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LogisticsManageActivity extends BaseActivity implements View.OnClickListener, LogisticsAdapter.OnDeleteListener, OnItemClickListener {

    private RecyclerView logisticsRecycler;
    private LogisticsAdapter logisticsAdapter;
    private TextView addNewLogisticsText;
    private LinearLayout contentLayout;
    private RelativeLayout emptyView;
    private TextView addLogisticsText;

    @Override
    protected void handleResponse(int requestCode, BaseBean responseBean) {
        switch (requestCode) {
            case 5:
                showLogistics(responseBean);
                break;
            case 7:
                showToast("删除成功");
                requestLogistics();
                break;
            case 264:
                showToast("设置成功");
                requestLogistics();
                break;
        }
    }


    private void showLogistics(BaseBean<List<LogisticsBean>> response) {
        List<LogisticsBean> result = response.getResult();
        // A null or empty result shows the empty view with its own add button; the adapter is only
        // given items when there are some.
        if (result == null || result.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            logisticsAdapter.setItems(result);
        }
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_manage);
        initViews();
        initPresenter();
        requestLogistics();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoginRedirect(Class targetClass) {
        if (targetClass.equals(LogisticsManageActivity.class)) {
            requestLogistics();
        }
    }

    private void requestLogistics() {
        requestData(5);
    }


    @Override
    protected void initPresenter() {
        presenter = new AddressController(LogisticsManageActivity.this, LogisticsManageActivity.class);
        presenter.setListener(this);
    }


    private void initViews() {
        logisticsRecycler = (RecyclerView) findViewById(R.id.logistics_rv);
        logisticsRecycler.setLayoutManager(new LinearLayoutManager(this));
        logisticsRecycler.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));
        // The adapter reports taps to onItemClick and deletions to onDelete, both by adapter
        // position.
        logisticsAdapter = new LogisticsAdapter(this);
        logisticsAdapter.setClickListener(this);
        logisticsAdapter.setPicturesListener(this);
        logisticsRecycler.setAdapter(logisticsAdapter);

        addNewLogisticsText = (TextView) findViewById(R.id.add_new_logistics_tv);
        addNewLogisticsText.setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.logistics_content_ll);
        emptyView = (RelativeLayout) findViewById(R.id.logistics_null_view);
        addLogisticsText = (TextView) findViewById(R.id.add_logistics_tv);
        addLogisticsText.setOnClickListener(this);

    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            // Tapping the default marker sends request 264 with the item id; its reply triggers a
            // reload.
            case R.id.logistics_item_default:
                requestData(264, logisticsAdapter.getItem(position).getId());
                break;
            case R.id.logistics_root_ll: //跳转到编辑物流
                // The whole item goes along as "EDITOR_LOGISTICS"; the add buttons open the same
                // screen without it.
                LogisticsBean item = logisticsAdapter.getItem(position);
                Intent intent = new Intent(LogisticsManageActivity.this, CompileLogisticsActivity.class);
                intent.putExtra("EDITOR_LOGISTICS", item);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add button above the list and the one in the empty view both open a blank
            // editor.
            case R.id.add_new_logistics_tv:
                startActivityOf(LogisticsManageActivity.this, CompileLogisticsActivity.class);
                break;
            case R.id.add_logistics_tv:
                startActivityOf(LogisticsManageActivity.this, CompileLogisticsActivity.class);
                break;
        }
    }

    @Override
    public void onDelete(int position) {
        deleteLogistics(position);
    }

    private void deleteLogistics(int position) {
        // Deletion goes by the id of the item at this position; the list is fetched again once
        // request 7 succeeds.
        LogisticsBean item = logisticsAdapter.getItem(position);
        requestData(7, item.getId());
    }
}
