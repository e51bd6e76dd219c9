/*
 * Lists the user's bank cards and lets them be added, edited, deleted or made the default.
 * Requests go through a BankcardController by numeric code: 17 loads the list, 19 deletes a card
 * by id and 21 sets the default, and the replies arrive in handleResponse. The list is loaded on
 * create and again on every restart, so changes made on the add/edit screen show up on return. A
 * content view and an empty view are swapped whenever a load or a deletion leaves the list empty.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BankcardAdapter;
import com.melvira.dealer.bean.BankcardBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.controller.BankcardController;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.view.popup.ConfirmTipPopup;

import java.util.List;

public class BankCardManageActivity extends BaseActivity implements View.OnClickListener,
        BankcardAdapter.OnBankcardActionListener, OnItemClickListener {

    private RecyclerView bankcardList;
    private TextView bankcardAdd;
    private BankcardAdapter bankcardAdapter;

    private LinearLayout contentView, emptyView;
    private TextView addBankcard;

    /**
     * The row picked by the latest onDelete call. The code 19 reply removes this row, so it must
     * still point at the deleted card when the reply arrives.
     */
    private int position;

    @Override
    protected void handleResponse(int code , BaseBean bean) {
        switch (code){
            case 17:
                //银行卡列表
                showBankcards(bean);
                break;
            case 19:
                //银行卡删除
                bankcardAdapter.removeItem(position);
                if (bankcardAdapter.getItemCount() == 0) {
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                Toast.makeText(this, "删除成功!", Toast.LENGTH_SHORT).show();
                break;
            case 21:
                //设置默认银行卡
                Toast.makeText(this, "设置成功!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty result shows the empty view and leaves the adapter's old items in place.
     * Otherwise the items are replaced and the content view is shown.
     */
    private void showBankcards(BaseBean<List<BankcardBean>> bean) {
        List<BankcardBean> result = bean.getResult();
        if (result == null || result.size() == 0) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        bankcardAdapter.setItems(result);
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_manage);

        initViews();
        initPresenter();
        loadBankcards();
    }

    private void loadBankcards() {
        requestData(17);
    }

    @Override
    protected void initPresenter() {
        presenter = new BankcardController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        bankcardList = (RecyclerView) findViewById(R.id.bankcard_rv);
        bankcardList.setLayoutManager(new LinearLayoutManager(this));
        bankcardAdapter = new BankcardAdapter(this);
        bankcardAdapter.setClickListener(this);
        bankcardAdapter.setActionListener(this);
        bankcardList.setAdapter(bankcardAdapter);
        bankcardAdd = (TextView) findViewById(R.id.bankcard_add);
        bankcardAdd.setOnClickListener(this);
        contentView = (LinearLayout) findViewById(R.id.bankcard_content_view);
        addBankcard = (TextView) findViewById(R.id.add_bankcard);
        addBankcard.setOnClickListener(this);
        emptyView = (LinearLayout) findViewById(R.id.bank_card_null_view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bankcard_add:
            // Both the header add button and the empty view's add button open the same add screen.
            case R.id.add_bankcard:
                startActivityOf(this, AddBankcardActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Opens the same editor as onEdit, passing the card id under "editor_bankcard".
        String bankId = bankcardAdapter.getIdAt(position);
        Intent intent = new Intent(BankCardManageActivity.this, AddBankcardActivity.class);
        intent.putExtra("editor_bankcard", bankId);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        // Reloading here refreshes the list after returning from AddBankcardActivity or any other
        // screen.
        super.onRestart();
        loadBankcards();
    }

    @Override
    public void onEdit(int position) {
        String bankId = bankcardAdapter.getIdAt(position);
        Intent intent = new Intent(BankCardManageActivity.this, AddBankcardActivity.class);
        intent.putExtra("editor_bankcard", bankId);
        startActivity(intent);
    }

    @Override
    public void onDelete(int position) {
        // The field is set before the popup shows so the delete reply can find the row. The
        // callback reads the parameter to get the id.
        this.position = position;
        new ConfirmTipPopup.ConfirmTipBuilder(this)
                .setMessage("是否要删除!")
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        String id = bankcardAdapter.getIdAt(position);
                        requestData(19, id);
                    }
                })
                .show();
    }

    @Override
    public void onSetDefault(int position) {
        // Sent at once with no confirmation. The reply only shows a toast, and the list is not
        // reloaded until the next restart.
        String id = bankcardAdapter.getIdAt(position);
        requestData(21, id);
    }
}
