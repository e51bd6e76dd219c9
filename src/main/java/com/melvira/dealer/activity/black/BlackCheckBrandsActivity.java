/*
 * Lists the brands chosen for the black card. Request 663 returns a BrandsBean whose list fills a
 * three-column grid, or the empty view appears when the list is empty. A ProxyBean passed to start
 * makes NoAgentDialog appear after loading; choosing a contact there dials the number, asking for
 * CALL_PHONE first when needed. The bottom button returns to BlackChooseBrandsActivity and
 * finishes this page, the top bar's right action opens SelectMainBrandActivity with the loaded
 * list, and a FinishEvent closes the page.
 */
package com.melvira.dealer.activity.black;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.black.adapter.BrandsAdapter2;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.BlackVipBean;
import com.melvira.dealer.bean.black.BrandsBean;
import com.melvira.dealer.model.FinishEvent;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 检查品牌页面
 */
public class BlackCheckBrandsActivity extends BaseActivity implements
        View.OnClickListener, NoAgentDialog.ContactCallback, TopBarView.TopBarRightClickListener {

    private TopBarView topBar;
    private RecyclerView brandsRv;// 品牌
    private BrandsAdapter2 brandsAdapter;
    private TextView submitTv;
    private NoDataView emptyView;
    private boolean firstLoad = true;
    private NoAgentDialog proxyDialog;
    /**
     * Holds the number from onContact, because the permission answer arrives later in
     * onRequestPermissionsResult.
     */
    private String pendingPhone;

    /**
     * Read from the "bean" extra; it is null when start was given null, and then the dialog never
     * appears.
     */
    private BlackVipBean.ProxyBean proxyBean;

    /**
     * Null until request 663 answers, so onTopBarRightTvClick does nothing before then.
     */
    private BrandsBean brandsBean;

    /**
     * 跳转
     *
     * @param context
     * @param bean    有代理参数时，需要弹窗提示
     */
    public static void start(Context context, BlackVipBean.ProxyBean bean) {
        Intent intent = new Intent(context, BlackCheckBrandsActivity.class);
        // Stored as a Serializable extra and read back in readIntent.
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_black_brands_layout);

        // The extra is read before the request is sent, so showBrands sees proxyBean.
        readIntent();
        bindViews();
        initPresenter();
        loadBrands();

        // Registered so that finishActivity receives FinishEvent; it is unregistered in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * 获取代理联系方式参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        proxyBean = (BlackVipBean.ProxyBean) intent.getSerializableExtra("bean");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新页面
     */
    private void loadBrands() {
        requestData(663);
    }

    @Override
    protected void initPresenter() {
        presenter = new BlackPresenter(this);
        presenter.setListener(this);
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar_view);
        topBar.setOnTopBarRightClickListener(this);

        brandsRv = (RecyclerView) findViewById(R.id.rv);
        brandsRv.setLayoutManager(new GridLayoutManager(this, 3));
        brandsAdapter = new BrandsAdapter2(this);
        brandsRv.setAdapter(brandsAdapter);

        submitTv = (TextView) findViewById(R.id.btn_tv);
        submitTv.setOnClickListener(this);

        emptyView = (NoDataView) findViewById(R.id.no_data_view);

        proxyDialog = new NoAgentDialog(this);
        proxyDialog.setCallback(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        switch (requestCode) {
            case 663:
                showBrands(response);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void showBrands(BaseBean<BrandsBean> response) {
        brandsBean = response.getResult();
        List<BrandsBean.ListBean> list = brandsBean.getList();

        // The dialog appears on each successful load while proxyBean is set. loadBrands is only
        // called from onCreate.
        if (proxyBean != null) {
            proxyDialog.setProxy(proxyBean);
            proxyDialog.show();
        }

        // list is used without a null check. Zero entries swap the grid for emptyView, and any
        // entries fill the adapter and show the grid.
        if (list.size() > 0) {
            brandsAdapter.setItems(list);
            brandsRv.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            brandsRv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tv:
                // Opens the choose page in non-enable mode with no proxy, then closes this page.
                BlackChooseBrandsActivity.start(this, false, null);
                finish();
                break;
        }
    }

    /**
     * 选择主品牌
     */
    @Override
    public void onTopBarRightTvClick(View view) {
        if (brandsBean == null) {
            return;
        }
        // Passes the loaded list, false, and the num value from the same response.
        SelectMainBrandActivity.start(this, brandsBean.getList(), false, brandsBean.getNum());
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishEvent event) {
        finish();
    }

    /************************************* 拨打电话处理 **********************************/
    @Override
    public void onContact(String phone) {
        pendingPhone = phone;
        // Calls right away when CALL_PHONE is already granted; otherwise it asks with request code
        // 1, which onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 申请CALL_PHONE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            callPhone(pendingPhone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {//拨打电话的权限提示
            // An empty grant array, which occurs when the request is interrupted, is handled like
            // a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(pendingPhone);
            } else {
                Toast.makeText(this, "请同意电话权限后继续", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // ACTION_CALL dials at once, without the dialer's confirmation step, which is why
        // CALL_PHONE is required.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
