/*
 * Shows a list of addresses passed in under "changed_data" and returns the tapped one to the
 * caller under the same key with result code 1. The top bar's right button opens
 * AddressManagerActivity. Any AddressList posted on EventBus replaces the adapter's items, so
 * edits made there show up here. The activity is registered from onCreate until onDestroy to
 * receive those events.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.AddressAdapter2;
import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.model.AddressList;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.TopBarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangedAddressActivity extends BaseActivity implements OnItemClickListener, TopBarView.TopBarRightClickListener {


    private TopBarView topBar;
    private RecyclerView recyclerView;
    private AddressAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_changed_address);
        initViews();
        initData();
    }

    /**
     * The adapter must already exist, so initViews runs first. The list is taken as is from the
     * extra, and the click listener is attached after the items.
     */
    private void initData() {
        List<AddressBean> list = (List<AddressBean>) getIntent().getSerializableExtra("changed_data");
        adapter.setItems(list);
        adapter.setClickListener(this);
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.changed_address_rv);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new AddressAdapter2(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * position indexes the adapter's current items, which an AddressList event may have replaced
     * since the screen opened.
     */
    @Override
    public void onItemClick(View view, int position) {
        AddressBean addressBean = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("changed_data", addressBean);
        setResult(1,intent);
        finish();
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        startActivity(new Intent(this, AddressManagerActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(AddressList addressList){
        adapter.setItems(addressList.getAddresses());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
