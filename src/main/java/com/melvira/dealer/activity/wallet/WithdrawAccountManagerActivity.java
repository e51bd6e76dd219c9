/*
 * Loads the withdraw accounts with request 582 as soon as the presenter is created. It then keeps
 * the list, the tip text and the add button consistent as accounts are added, picked or deleted.
 * Accounts added elsewhere arrive as FordWordAccountBean events while the screen is registered on
 * EventBus, between onCreate and onDestroy, and are appended like loaded ones. A delete tap sends
 * request 585 with the account id. handleDeleteResult then removes that row and, if the list is
 * now empty, posts an AccountsBean with id "-1". updateAddButton runs after every change to the
 * list.
 */
package com.melvira.dealer.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.wallet.ForWoardBean;
import com.melvira.dealer.bean.wallet.FordWordAccountBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.SwipeItemLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists withdraw accounts. When pickingMode is true, tapping a row posts that account as
 * an AccountsBean and closes the screen. Deleting the last account posts id "-1".
 */
public class WithdrawAccountManagerActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private RecyclerView accountList;

    private TextView addButton;
    private WithdrawAccountAdapter accountAdapter;

    /**
     * The account whose delete request is waiting for response 585.
     */
    private FordWordAccountBean pendingDeleteItem;

    private boolean pickingMode;
    private TextView accountTipView;

    public static void start(Context context, boolean pickingMode) {

        Intent intent = new Intent(context, WithdrawAccountManagerActivity.class);
        // The flag travels under the key "is_from", which onCreate reads with a default of false.
        intent.putExtra("is_from", pickingMode);

        context.startActivity(intent);
    }

    @Override
    protected void handleResponse(int what, BaseBean response) {
        switch (what) {
            case 582:
                showAccounts(response);

                break;
            case 585:
                handleDeleteResult(response);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        pickingMode = getIntent().getBooleanExtra("is_from", false);

        setContentView(R.layout.activity_withdraw_account_manager_layout);

        initViews();

        // initPresenter both builds the presenter and sends request 582, so it runs after
        // initViews has created the adapter that the response fills.
        initPresenter();
    }

    private void initViews() {
        accountList = (RecyclerView) findViewById(R.id.withdraw_account_rv);

        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter = new WithdrawAccountAdapter(this);
        accountAdapter.setClickListener(this);
        accountList.setAdapter(accountAdapter);

        accountList.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(this));

        addButton = (TextView) findViewById(R.id.add_withdraw_tv);
        addButton.setOnClickListener(this);

        accountTipView = (TextView) findViewById(R.id.tv_account);
    }

    @Override
    protected void initPresenter() {

        presenter = new WalletRequester(this);
        presenter.setListener(this);
        requestData(582);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_withdraw_tv:
                AddWithdrawAccountActivity.start(this);
                break;
        }
    }

    private void showAccounts(BaseBean<List<FordWordAccountBean>> resp) {

        // addItems appends rather than replaces, and request 582 is sent only once, from
        // initPresenter.
        accountAdapter.addItems(resp.getResult());

        updateAddButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FordWordAccountBean withdrawAddSuccess) {
        // Once this append makes the list non-empty, updateAddButton greys out and disables the
        // add button.
        accountAdapter.addItem(withdrawAddSuccess);
        updateAddButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {

        switch (view.getId()) {
            case R.id.ll:
                // when opened for picking, hand the chosen account back and close
                if (pickingMode) {
                    // The row's card, id and name are copied into an AccountsBean, the type that
                    // WithdrawActivity.onReceiveEvent subscribes to.
                    FordWordAccountBean bean = accountAdapter.getItem(position);
                    ForWoardBean.AccountsBean chosenAccount = new ForWoardBean.AccountsBean();
                    chosenAccount.setCard(bean.getCard());
                    chosenAccount.setId(bean.getId());
                    chosenAccount.setName(bean.getName());
                    EventBus.getDefault().post(chosenAccount);
                    finish();
                }
                break;
            case R.id.delete_tv:
                // The row is removed only when response 585 arrives, using pendingDeleteItem.
                pendingDeleteItem = accountAdapter.getItem(position);
                // A second delete tap before the response arrives overwrites pendingDeleteItem, so
                // only the most recently tapped row is removed.
                requestData(585, pendingDeleteItem.getId());
                break;
        }
    }

    private void handleDeleteResult(BaseBean response) {
        showMessage(response.getMsg());
        // The row is looked up again with indexOf instead of reusing the tapped position, because
        // the list may have changed while the request was pending. A result of -1 skips the
        // removal.
        int removeIndex = accountAdapter.getItems().indexOf(pendingDeleteItem);
        // Clearing the field means a repeated 585 response has no saved item to look up.
        pendingDeleteItem = null;
        if (removeIndex >= 0) {
            // The list returned by getItems is edited directly, and the removed index is then
            // reported to the RecyclerView.
            accountAdapter.getItems().remove(removeIndex);
            accountAdapter.notifyItemRemoved(removeIndex);
        }

        // id "-1" tells listeners that no account is left
        if (accountAdapter.getItems().size() == 0) {
            ForWoardBean.AccountsBean bean = new ForWoardBean.AccountsBean();
            bean.setId("-1");
            EventBus.getDefault().post(bean);
        }
        updateAddButton();
    }

    /**
     * Both checks test for a non-empty list. With one account, the tip is shown and the add button
     * is disabled and grey. With none, the tip is hidden and the button is enabled with the blue
     * selector.
     */
    public void updateAddButton() {
        if (accountAdapter.getItems() != null && accountAdapter.getItems().size() > 0) {
            accountTipView.setVisibility(View.VISIBLE);
        } else {
            accountTipView.setVisibility(View.GONE);
        }

        // only one account may be added
        if (accountAdapter.getItems() != null && accountAdapter.getItems().size() >= 1) {
            addButton.setEnabled(false);
            addButton.setBackgroundColor(getResources().getColor(R.color.fontGrey));
        } else {
            addButton.setEnabled(true);
            addButton.setBackgroundResource(R.drawable.blue_btn_selector);
        }

    }
}
