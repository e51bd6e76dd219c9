/*
 * Shows one coupon's details for the id passed to start, with two tabs (user_tv and form_tv) that
 * set couponType to "1" or "2". Each tab selection sends request 258 with the coupon id and type.
 * The reply fills the name, amount and discount and hands the list to CouponDetailAdapter. The
 * reply's info is also kept in couponInfo, which the confirm button uses to open BrandActivity.
 */
package com.melvira.dealer.activity.sample;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.sample.CouponDetailBean;
import com.melvira.dealer.controller.SampleController;
import com.melvira.dealer.utils.MyLinearLayoutManager;

/**
 * A single onClick serves the confirm button and both tabs.
 */
public class CouponDetailsActivity extends BaseActivity implements View.OnClickListener {

    private String couponId;
    private RecyclerView recyclerView;
    private CouponDetailAdapter adapter;
    private TextView brandTv;
    private TextView priceTv;
    private TextView useConfirmTv;
    private TextView discountPriceTv;
    private TextView userTv;
    private TextView formTv;
    private ImageView userTriangleIv;
    private ImageView formTriangleIv;
    /**
     * "1" for the user tab and "2" for the form tab. It is set by selectTab before each request
     * and passed to the adapter with the rows.
     */
    private String couponType;
    /**
     * Stays null until the first 258 reply arrives, so onClick guards it and a confirm tap before
     * loading does nothing.
     */
    private CouponDetailBean.InfoBean couponInfo;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CouponDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details_layout);
        // Order matters here. couponId is read first and the presenter is set up before initViews,
        // because initViews ends in selectTab, which sends request 258 straight away.
        readIntent();
        initPresenter();
        initViews();
    }

    /**
     * Sends the current couponId and couponType together. A reply is routed through handleResponse
     * to showDetails.
     */
    private void loadDetails() {
        requestData(258, couponId, couponType);
    }

    @Override
    protected void initPresenter() {
        presenter = new SampleController(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        couponId = intent.getStringExtra("id");
    }

    private void initViews() {
        brandTv = findViewById(R.id.brand_tv);
        priceTv = findViewById(R.id.price_tv);
        useConfirmTv = findViewById(R.id.use_confirm_tv);
        useConfirmTv.setOnClickListener(this);
        discountPriceTv = findViewById(R.id.discount_price_tv);
        userTv = findViewById(R.id.user_tv);
        userTv.setOnClickListener(this);
        userTriangleIv = findViewById(R.id.user_triangle_iv);
        formTv = findViewById(R.id.form_tv);
        formTriangleIv = findViewById(R.id.form_triangle_iv);
        formTv.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new CouponDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        // Starts on the user tab, which also sends the first request.
        selectTab(R.id.user_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_confirm_tv:
                if (couponInfo != null) {
                    BrandActivity.start(this, couponInfo.getId());
                }
                break;
            case R.id.user_tv:
            case R.id.form_tv:
                selectTab(v.getId());
                break;
        }
    }

    private void selectTab(int tabId) {
        userTv.setSelected(R.id.user_tv == tabId);
        formTv.setSelected(R.id.form_tv == tabId);
        userTriangleIv.setVisibility(R.id.user_tv == tabId ? View.VISIBLE : View.GONE);
        formTriangleIv.setVisibility(R.id.form_tv == tabId ? View.VISIBLE : View.GONE);
        // Any id other than user_tv maps to "2". For example, form_tv gives "2".
        couponType = tabId == R.id.user_tv ? "1" : "2";
        // Every tab tap reloads, even a tap on the tab that is already selected.
        loadDetails();
    }

    @Override
    protected void handleResponse(int reqCode, BaseBean bean) {
        switch (reqCode) {
            case 258:
                showDetails(bean);
                break;
        }
    }

    private void showDetails(BaseBean<CouponDetailBean> bean) {
        CouponDetailBean couponDetailBean = bean.getResult();
        couponInfo = couponDetailBean.getInfo();

        brandTv.setText(couponInfo.getName());
        // Amount and discount are shown with fixed text around them. For example, a discount of 10
        // ends in "10%".
        priceTv.setText(couponInfo.getMoney() + "元");
        discountPriceTv.setText("可抵扣:" + couponInfo.getDiscount() + "%");
        // couponType goes along with the list so the adapter receives which tab the rows belong
        // to.
        adapter.setData(couponDetailBean.getList(), couponType);
    }
}
