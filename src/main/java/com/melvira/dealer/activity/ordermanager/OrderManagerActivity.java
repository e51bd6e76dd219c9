/*
 * Hosts the order list as five tabs, one OrderManagerFragment per status key, and shows count
 * badges above them. onCreate reads the starting tab and the fromReceiver flag, builds the pager,
 * sends request 273 for counts, and registers on the default EventBus, which onDestroy undoes. A
 * 273 response fills the four status badges, and onLoginRedirect or reloadTabCounts send the
 * request again. When fromReceiver is set, both the top-bar back and the system back open
 * MainActivity before finishing.
 */
package com.melvira.dealer.activity.ordermanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.adapter.OrderFragmentStateAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerTabCountBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.view.TopBarView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单管理
 */
public class OrderManagerActivity extends BaseActivity implements TopBarView.TopBarRightClickListener {
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private TopBarView topBar;
    private TextView waitAuditNumTv;
    private TextView waitPaymentNumTv;
    private TextView waitDeliverNumTv;
    private TextView waitReceivingNumTv;
    private TextView waitAllNumTv;
    /**
     * Index into the tab list, where 0 is the auditing tab and 4 the all tab. It defaults to 0
     * when the extra is absent.
     */
    private int startPosition;
    private boolean fromReceiver;

    /**
     * Opens on the given tab index, e.g. start(context, 1) lands on the paying tab.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, OrderManagerActivity.class);
        intent.putExtra("position", index);
        context.startActivity(intent);
    }

    /**
     * index is the tab index. When fromReceiver is true, leaving this screen opens MainActivity
     * first.
     */
    public static void startFromReceiver(Context context, int index, boolean fromReceiver) {
        Intent intent = new Intent(context, OrderManagerActivity.class);
        intent.putExtra("position", index);
        // The "form_recevier" key must match the one readIntent reads, otherwise fromReceiver
        // falls back to false.
        intent.putExtra("form_recevier", fromReceiver);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager_layout);
        // readIntent runs before initViews because initViews uses startPosition to choose the
        // first tab.
        readIntent();
        initViews();
        initPresenter();
        loadTabCounts();
        // The matching unregister call is in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        startPosition = intent.getIntExtra("position", 0);
        fromReceiver = intent.getBooleanExtra("form_recevier", false);
    }

    @Override
    public void goBack(View view) {
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Behaves the same as goBack, so both exits lead to the same place.
        if (fromReceiver) {
            MainActivity.start(this);
        }
        finish();
    }

    @Override
    public void onLoginRedirect(Class clz) {
        // Counts reload only when the redirect names this activity, and other classes are ignored.
        if (clz.equals(OrderManagerActivity.class)) {
            loadTabCounts();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadTabCounts() {
        requestData(273);
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderManagerPresenter(this);
        presenter.setListener(this);
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pager);
        waitAuditNumTv = (TextView) findViewById(R.id.wait_audit_num_tv);
        waitPaymentNumTv = (TextView) findViewById(R.id.wait_payment_num_tv);
        waitDeliverNumTv = (TextView) findViewById(R.id.wait_deliver_num_tv);
        waitReceivingNumTv = (TextView) findViewById(R.id.wait_receving_num_tv);
        waitAllNumTv = (TextView) findViewById(R.id.wait_all_num_tv);

        // Titles and fragments are added in the same order, so tab i shows title i and the
        // fragment for the i-th status key.
        List<String> titles = Arrays.asList("待审核", "待付款", "待发货", "待收货", "全部");
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(OrderManagerFragment.newInstance("auditing"));
        fragments.add(OrderManagerFragment.newInstance("paying"));
        fragments.add(OrderManagerFragment.newInstance("shipping"));
        fragments.add(OrderManagerFragment.newInstance("receipt"));
        fragments.add(OrderManagerFragment.newInstance("all"));
        viewPager.setAdapter(new OrderFragmentStateAdapter(getSupportFragmentManager(), fragments, titles));
        // The tab strip is bound after the adapter is set, then the pager moves to startPosition.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(startPosition);
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        OrderManagerSearchActivity.start(this);
    }

    @Override
    protected void handleResponse(int code, BaseBean result) {
        switch (code) {
            case 273:
                //获取所有的tab数量成功
                showTabCounts(result);
                break;
        }
    }

    private void showTabCounts(BaseBean<OrderManagerTabCountBean> result) {
        OrderManagerTabCountBean info = result.getResult();
        // A null result leaves every badge as it was.
        if (info != null) {
            int auditing = info.getAuditing();
            // Each badge shows its count and hides when the count is 0 or less, e.g. auditing 3
            // shows "3" and auditing 0 hides the view.
            waitAuditNumTv.setText("" + auditing);
            waitAuditNumTv.setVisibility(auditing > 0 ? View.VISIBLE : View.GONE);

            int paying = info.getPaying();
            waitPaymentNumTv.setText("" + paying);
            waitPaymentNumTv.setVisibility(paying > 0 ? View.VISIBLE : View.GONE);

            int shipping = info.getShipping();
            waitDeliverNumTv.setText("" + shipping);
            waitDeliverNumTv.setVisibility(shipping > 0 ? View.VISIBLE : View.GONE);

            int receipt = info.getReceipt();
            waitReceivingNumTv.setText("" + receipt);
            waitReceivingNumTv.setVisibility(receipt > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Public entry for sending request 273 again from outside this activity.
     */
    public void reloadTabCounts() {
        loadTabCounts();
    }
}
