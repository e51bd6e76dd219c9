/*
 * Lists the user's saved addresses and lets them set a default, edit, delete or add one. Requests
 * go out through requestData with a numeric mode, handled by the AddressController2 presenter.
 * Results come back to handleResponse keyed by the same mode: 2 loads the list, 4 deletes and 261
 * sets the default. After every response it posts a NavTarget for ChangedAddressActivity on
 * EventBus, and load and default-change results also post the current list as an AddressList
 * event. The adapter calls back into the activity through OnAddressOperateListener for each row
 * action.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.AddressAdapter;
import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.controller.AddressController2;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.AddressList;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.view.NetworkError;
import com.melvira.dealer.view.popup.ConfirmTipPopup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, AddressAdapter.OnAddressOperateListener, NetworkError.OnReloadListener {

    private NetworkError networkErrorView;
    private RecyclerView addressRecyclerView;
    private AddressAdapter addressAdapter;
    private RelativeLayout addAddressLayout;
    private TextView addText;
    private TextView addAddressText;
    private LinearLayout addressEmptyLayout;
    private LinearLayout addressContentLayout;

    @Override
    protected void handleResponse(int mode, BaseBean baseBean) {
        // Dispatches on the mode given to requestData. A delete answer reloads the whole list
        // rather than removing the row locally, so the adapter ends up matching the server.
        switch (mode) {
            case 2:
                showAddresses(baseBean);
                break;
            case 4:
                newTipBuilder("删除成功");
                refresh();
                break;
            // The adapter already moved the default mark in onSetDefault, so here only a redraw
            // and a broadcast of its current items are needed.
            case 261:
                newTipBuilder("设置成功");
                addressAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new AddressList(addressAdapter.getItems()));
                break;
        }
        // Sits outside the switch, so it runs for every mode, including modes with no case.
        EventBus.getDefault().post(new NavTarget(ChangedAddressActivity.class));
    }

    /**
     * An empty or null result swaps in the empty layout and leaves the adapter's earlier items in
     * place. The AddressList event is posted in both cases, and it carries null when the result
     * was null.
     */
    private void showAddresses(BaseBean<List<AddressBean>> baseBean) {
        List<AddressBean> list = baseBean.getResult();
        if (list == null || list.size() == 0) {
            addressContentLayout.setVisibility(View.GONE);
            addressEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            addressContentLayout.setVisibility(View.VISIBLE);
            addressEmptyLayout.setVisibility(View.GONE);
            addressAdapter.setItems(list);
        }
        EventBus.getDefault().post(new AddressList(list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        // initViews must run before initPresenter, which hands networkErrorView to the presenter.
        // The first load is requested before the EventBus registration.
        initViews();
        initPresenter();
        refresh();
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoginRedirect(Class redirect) {
        // Reloads only when the redirect names this activity, so redirects for other screens are
        // ignored.
        if (redirect.equals(AddressManagerActivity.class)) {
            refresh();
        }
    }

    private void refresh() {
        // The mode 2 response is handled by showAddresses.
        requestData(2);
    }

    @Override
    protected void initPresenter() {
        presenter = new AddressController2(this, AddressManagerActivity.class);
        presenter.setListener(this);
        presenter.setNetworkError(networkErrorView);
    }

    private void initViews() {
        networkErrorView = (NetworkError) findViewById(R.id.net_error);
        networkErrorView.setOnReloadListener(this);
        addressRecyclerView = (RecyclerView) findViewById(R.id.address_rv);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter(this);
        addressAdapter.setListener(this);
        addressRecyclerView.setAdapter(addressAdapter);
        addAddressLayout = (RelativeLayout) findViewById(R.id.address_add_item);
        addAddressLayout.setOnClickListener(this);
        addText = (TextView) findViewById(R.id.add_tv);
        addText.setOnClickListener(this);
        addAddressText = (TextView) findViewById(R.id.add_address_tv);
        addAddressText.setOnClickListener(this);
        addressContentLayout = (LinearLayout) findViewById(R.id.address_content_ll);
        addressEmptyLayout = (LinearLayout) findViewById(R.id.address_null_view);
    }

    @Override
    public void onSetDefault(int position) {
        // Marks the row as default in the adapter at once, then sends its address id with mode
        // 261. The mode 261 branch of handleResponse redraws once the server answers.
        addressAdapter.selectDefault(position);
        requestData(261, addressAdapter.getAddressId(position));
    }

    @Override
    public void onEdit(int position) {
        AddNewAddressActivity.startEditAddress(this, addressAdapter.getItem(position), true);
    }

    @Override
    public void onDelete(final int position) {
        // The position is captured when delete is tapped, and nothing is sent unless the popup's
        // confirm callback fires.
        new ConfirmTipPopup.ConfirmTipBuilder(this)
                .setMessage("是否要确认删除")
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        deleteAddress(position);
                    }
                })
                .showAt(new View(this));
    }

    private void deleteAddress(int position) {
        // Sends the id with mode 4, and the list is reloaded when handleResponse sees that mode.
        // The empty-state check below reads the adapter's count as it stands when the request is
        // sent.
        requestData(4, addressAdapter.getAddressId(position));
        if (addressAdapter.getItemCount() == 0) {
            addressContentLayout.setVisibility(View.GONE);
            addressEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both add controls open AddNewAddressActivity through startInEditMode with false.
            case R.id.add_tv://去新建地址页面
            case R.id.add_address_tv:
                AddNewAddressActivity.startInEditMode(this, false);
                break;
        }
    }

    @Override
    public void onReload() {
        refresh();
    }
}
