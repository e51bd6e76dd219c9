/*
 * Shows one guide's profile and order list for an id passed in the launch intent. onCreate binds
 * the views, reads the id and sends request 788 through GuidePresenter. handleResponse routes that
 * reply to showDetails, which fills the header views, stores the InfoBean in info, and fills or
 * hides the order list. The edit button passes the stored info to EditGuideActivity. While the
 * screen is registered on the default EventBus, it reloads whenever onLoginRedirect names this
 * class.
 */
package com.melvira.dealer.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.guide.GuideDetailsBean;
import com.melvira.dealer.utils.BigDecimalUtils;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 导购详情
 */
public class GuideDetailsActivity extends BaseActivity implements View.OnClickListener {


    private TopBarView topBarView;
    private TextView editTv;
    private TextView accountTv, hintTv, timeTv, countTv, priceTv;

    private TextView rvTitleTv;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    private SmartRefreshLayout refreshLayout;

    private String guideId;//id

    private GuideDetailsBean.InfoBean info;


    /**
     * The id travels as a string extra under "id", the same key readIntent reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, GuideDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_details_layout);
        // initViews binds the views and readIntent reads the id. Both must run before loadDetails,
        // which sends guideId and whose response writes into these views.
        initViews();
        readIntent();
        initPresenter();
        loadDetails();
        // This registration is paired with the unregister in onDestroy, so the screen only
        // receives EventBus events between creation and destruction.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }

    @Override
    public void onLoginRedirect(Class clazz) {
        // Any other class is ignored, so redirects aimed at other screens do not reload this one.
        if (clazz.equals(GuideDetailsActivity.class)) {
            loadDetails();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * 获取详情
     */
    private void loadDetails() {
        // Tag 788 is the one GuidePresenter.handle maps to the detail request, with guideId as its
        // only parameter. handleResponse switches on the same tag.
        requestData(788, guideId);
    }

    @Override
    protected void initPresenter() {
        presenter = new GuidePresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        guideId = getIntent().getStringExtra("id");
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        topBarView = findViewById(R.id.top_bar_view);
        editTv = findViewById(R.id.edit_tv);
        editTv.setOnClickListener(this);

        accountTv = findViewById(R.id.account_tv);
        hintTv = findViewById(R.id.hint_tv);
        timeTv = findViewById(R.id.time_tv);
        countTv = findViewById(R.id.count_tv);
        priceTv = findViewById(R.id.price_tv);

        rvTitleTv = findViewById(R.id.rv_title_tv);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        orderAdapter = new OrderAdapter(this);
        recyclerView.setAdapter(orderAdapter);

    }

    @Override
    public void onClick(View v) {
        // Only editTv registers this listener in this class. info is whatever showDetails last
        // stored, so that InfoBean is what the edit screen receives.
        EditGuideActivity.start(this, info);
    }

    @Override
    protected void handleResponse(int tag, BaseBean response) {
        switch (tag) {
            case 788:
                showDetails(response);
                break;

        }
    }

    private void showDetails(BaseBean<GuideDetailsBean> response) {
        GuideDetailsBean result = response.getResult();
        info = result.getInfo();
        String account;
        // Only an exactly empty nickname falls back to the account name.
        if (!"".equals(info.getNicename())) {
            account = info.getNicename();
        } else {
            account = info.getAccount();
        }
        accountTv.setText(account);
        GuideDetailsBean.InfoBean.IdentityBean identity = info.getIdentity();
        // The hint is visible only for identity state "2"; its text is still set for any state.
        if (identity.getState().equals("2")) {
            hintTv.setVisibility(View.VISIBLE);
        } else {
            hintTv.setVisibility(View.GONE);
        }
        hintTv.setText(identity.getTxt());
        timeTv.setText(info.getCreated());
        // Appending "" makes the argument a String whatever type getNumber returns, so the
        // CharSequence overload of setText is used.
        countTv.setText(info.getNumber() + "");
        priceTv.setText(BigDecimalUtils.format2(Double.valueOf(info.getAmount())));

        List<GuideDetailsBean.OrdersBean> list = result.getOrders();
        // A null list and an empty list both hide the list title and the RecyclerView. While they
        // are hidden, the adapter keeps whatever items it had before.
        if (list != null && list.size() > 0) {
            orderAdapter.setItems(result.getOrders());
            rvTitleTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            rvTitleTv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }


}
