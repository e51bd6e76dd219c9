/*
 * Shows the dealer's shopping guides as a list and opens their detail and edit screens. onCreate
 * binds the views, makes a ShoppersPresenter the request handler, and asks for the list under code
 * 266. The reply comes back through handleResponse, which either fills the adapter or shows the
 * empty view. onLoginRedirect reloads the list when it is told to return to this class.
 */
package com.melvira.dealer.activity.shoppers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.shoppers.ShoppersBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShoppersActivity extends BaseActivity implements OnItemClickListener, TopBarView.TopBarRightClickListener {


    /**
     * Takes no extras, because the list is requested fresh each time the screen is created.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ShoppersActivity.class));
    }

    private TopBarView topBarView;
    private RecyclerView recyclerView;
    private ShoppersAdapter adapter;
    private NoDataView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppers_layout);

        initViews();
        initPresenter();
        loadShoppers();
        // Registration comes after the first load request and is undone in onDestroy.
        // ShoppersManagerActivity posts a NavTarget naming this class on this same default bus
        // when it closes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class redirect) {
        // A redirect naming any other class is ignored.
        if (redirect.equals(ShoppersActivity.class)) {
            loadShoppers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadShoppers() {
        // Code 266 is the one ShoppersPresenter.handle maps to the list request, and the same code
        // selects showShoppers in handleResponse.
        requestData(266, new Object[]{});
    }

    @Override
    protected void initPresenter() {
        presenter = new ShoppersPresenter(this);
        presenter.setListener(this);
    }

    private void initViews() {
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setOnTopBarRightClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShoppersAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        noDataView = (NoDataView) findViewById(R.id.no_data_view);
    }

    /**
     * Passes an empty id, which ShoppersManagerActivity treats as adding a new shopper.
     */
    @Override
    public void onTopBarRightTvClick(View view) {
        //导购员管理
        ShoppersManagerActivity.start(this, "");
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        // Codes other than 266 are ignored here.
        switch (requestCode) {
            case 266:
                showShoppers(bean);
                break;
        }
    }

    /**
     * A null or empty result hides the list and shows the no-data view, and leaves the adapter's
     * items unchanged.
     */
    private void showShoppers(BaseBean<List<ShoppersBean>> bean) {
        List<ShoppersBean> shoppersBeen = bean.getResult();
        if (shoppersBeen == null || shoppersBeen.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(shoppersBeen);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both row buttons act on the same shopper, so the id is read once and the clicked view's
        // id picks the screen.
        String id = adapter.getItem(position).getId();
        switch (view.getId()) {
            case R.id.details_tv:
                //导购员详情
                ShoppersDetailsActivity.start(this, id);
                break;
            case R.id.edit_tv:
                //编辑导购员
                ShoppersManagerActivity.start(this, id);

                break;
        }
    }
}
