/*
 * Lets the user pick brands from two tabs, new brands and popular brands. Each tab is a
 * BrandsFragment2 built with a "by" value ("new" or "") and the enableMode flag from the Intent.
 * Three public methods update the page from outside: updateSubmitButton sets the button from a
 * selection list, broadcastBrand passes a brand to every tab except one, and setBrandLimit sets
 * the rule dialog's count. The bottom button opens BlackCheckBrandsActivity with the proxy bean,
 * and a FinishEvent closes this page.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.adapter.OrderFragmentStateAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.BlackVipBean;
import com.melvira.dealer.bean.black.BrandsBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.model.FinishEvent;
import com.melvira.dealer.view.TopBarView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择品牌页面
 * 品牌列表
 */
public class BlackChooseBrandsActivity extends BaseActivity implements
        View.OnClickListener, TopBarView.TopBarRightClickListener {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<BaseFragment> fragments;
    private TextView submitTv;
    /**
     * Read from "is_enable" and false when absent; in enable mode the button always reads 专属品牌 and
     * stays enabled.
     */
    private boolean enableMode;
    private BlackVipBean.ProxyBean proxyBean;

    private TopBarView topBar;
    private AgentRuleDialog ruleDialog;
    /**
     * The last list given to updateSubmitButton, replaced on each call.
     */
    private List<BrandsBean.ListBean> selectedBrands;
    /**
     * Stored by setBrandLimit, which also passes the same value to ruleDialog.
     */
    private int brandLimit;

    /**
     * 跳转
     *
     * @param context
     * @param enableMode
     * @param bean
     */
    public static void start(Context context, boolean enableMode, BlackVipBean.ProxyBean bean) {
        Intent intent = new Intent(context, BlackChooseBrandsActivity.class);
        intent.putExtra("is_enable", enableMode);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_black_brands_layout);

        // Extras must be read before bindViews, because the fragments are created with enableMode.
        readIntent();
        bindViews();
        initPresenter();

        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        enableMode = intent.getBooleanExtra("is_enable", false);
        proxyBean = (BlackVipBean.ProxyBean) intent.getSerializableExtra("bean");
    }

    /**
     * 初始化页面
     */
    private void bindViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);

        tabLayout = (SmartTabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pager);

        tabTitles = new ArrayList<>();
        tabTitles.add("上新品牌");
        tabTitles.add("人气品牌");

        fragments = new ArrayList<>();
        // The first argument is each tab's "by" value, which broadcastBrand compares against
        // exclude.
        fragments.add(BrandsFragment2.newInstance("new", enableMode));
        fragments.add(BrandsFragment2.newInstance("", enableMode));

        viewPager.setAdapter(new OrderFragmentStateAdapter(getSupportFragmentManager(), fragments, tabTitles));

        tabLayout.setViewPager(viewPager);

        submitTv = (TextView) findViewById(R.id.submit_tv);// 选择品牌按钮
        submitTv.setOnClickListener(this);

        ruleDialog = new AgentRuleDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the check page with the same proxyBean; this page stays open until a FinishEvent
        // arrives.
        BlackCheckBrandsActivity.start(this, proxyBean);
    }

    public void updateSubmitButton(List<BrandsBean.ListBean> selected) {
        selectedBrands = selected;
        if (enableMode) {// 已经是专属模式
            submitTv.setText("专属品牌");
            submitTv.setEnabled(true);
        } else {
            // Counts entries whose select equals 1. With 2 of 5 selected the button reads
            // "已选（2）下一步" and is enabled; with none it is disabled.
            int selectedCount = 0;
            for (int i = 0; i < selectedBrands.size(); i++) {
                if (selectedBrands.get(i).getSelect() == 1) {
                    selectedCount++;
                }
            }
            submitTv.setText("已选（" + selectedCount + "）下一步");
            submitTv.setEnabled(selectedCount > 0);
        }
        // The button is made visible on every call, in both modes.
        submitTv.setVisibility(View.VISIBLE);
    }

    /**
     * 选择的品牌广播
     *
     * @param bean
     */
    public void broadcastBrand(BrandsBean.ListBean bean, String exclude) {
        for (int i = 0; i < fragments.size(); i++) {
            BrandsFragment2 fragment = (BrandsFragment2) fragments.get(i);
            // A fragment whose by value equals exclude is skipped, so with exclude "new" only the
            // tab built with "" gets addBrand.
            if (!fragment.getBy().equals(exclude)) {
                fragment.addBrand(bean);
            }
        }
    }


    /**
     * 规则提示弹窗
     */
    @Override
    public void onTopBarRightTvClick(View view) {
        ruleDialog.show();
    }

    public void setBrandLimit(int limit) {
        brandLimit = limit;
        ruleDialog.setCount(limit);
        // 首次进入时自动弹出规则提示
        if (!prefs.getBoolean(PrefKeys.agentFirst, false)) {
            ruleDialog.show();
            prefs.putBoolean(PrefKeys.agentFirst, true);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishEvent event) {
        finish();
    }

    /******************************* 网络请求回调处理返回数据 *****************************/
    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
    }
}
