/*
 * Fetches one brand's company profile by the brand_id intent extra and fills the header image and
 * text views from the reply. onCreate binds the views, creates a BrandController presenter, then
 * sends request 70, and handleResponse passes that reply to showCompany. The stored brandId lets
 * onLoginRedirect send the same request again.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CompanyIntroduceBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BrandController;
import com.melvira.dealer.utils.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * 公司介绍
 */
public class CompanyIntroduceActivity extends BaseActivity {

    private ImageView headImageView;
    private TextView companyNameTextView, mainDealTextView, totalTextView, noticeTextView, noticeTimeTextView,
            contactsTextView, addressTextView;
    /**
     * Read from the brand_id extra, so it is null if that extra is missing. Kept for the repeat
     * request in onLoginRedirect.
     */
    private String brandId;

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        // Only request 70 is handled here; replies for any other code are ignored.
        switch (requestCode) {
            case 70:
                showCompany(baseBean);
                break;
            default:
                break;
        }
    }

    private void showCompany(BaseBean<CompanyIntroduceBean> baseBean) {
        CompanyIntroduceBean companyIntroduceBean = baseBean.getResult();
        // The header image URL is the reply's image path with ApiEndpoints.width585Suffix
        // appended.
        ImageLoader.getInstance(this).displayImage(companyIntroduceBean.getImg() + ApiEndpoints.width585Suffix, headImageView);
        companyNameTextView.setText(companyIntroduceBean.getCompany());
        mainDealTextView.setText(companyIntroduceBean.getMain());
        totalTextView.setText(companyIntroduceBean.getTotal());
        // The notice text comes from getContent, and the region from getRegion fills the address
        // view.
        noticeTextView.setText(companyIntroduceBean.getContent());
        contactsTextView.setText(companyIntroduceBean.getContacts());
        addressTextView.setText(companyIntroduceBean.getRegion());
    }

    @Override
    public void onLoginRedirect(Class clazz) {
        // Requests the same brand again with the brandId stored by loadCompany.
        if (clazz.equals(CompanyIntroduceActivity.class)) {
            requestData(70, brandId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_introduce);
        // Views are bound first and the presenter created next. loadCompany sends request 70
        // last, and its handler writes into those views.
        initViews();
        initPresenter();
        loadCompany();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new BrandController(this);
        presenter.setListener(this);
    }

    private void loadCompany() {
        Intent intent = getIntent();
        // The brand id is stored in the field before the request, so a later login redirect can
        // reuse it.
        brandId = intent.getStringExtra("brand_id");
        requestData(70, brandId);
    }

    private void initViews() {
        headImageView = (ImageView) findViewById(R.id.introduce_head_iv);
        companyNameTextView = (TextView) findViewById(R.id.company_name_tv);
        mainDealTextView = (TextView) findViewById(R.id.main_deal_commodity_tv);
        totalTextView = (TextView) findViewById(R.id.commodity_total_tv);
        noticeTextView = (TextView) findViewById(R.id.company_notice_tv);
        noticeTimeTextView = (TextView) findViewById(R.id.company_notice_time_tv);
        contactsTextView = (TextView) findViewById(R.id.company_contacts_tv);
        addressTextView = (TextView) findViewById(R.id.contacts_address_tv);
    }


}
