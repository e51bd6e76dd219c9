/*
 * Shows one advert: header and footer image lists, plus either a form for the visitor's details or
 * a call section. onCreate reads the advert id from the intent and requests its detail with mode
 * 120. The response fills the images and, depending on the template value, builds one input row
 * per field name or shows the phone section. Submitting checks the name and phone, pairs each
 * generated row with its field name as FieldValue objects and sends everything with mode 121. The
 * advertisingInfo field, set by the detail response, is read again by the dial and submit actions.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.ImageAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationAdvertisingBean;
import com.melvira.dealer.controller.InformationApi;
import com.melvira.dealer.utils.MyLinearLayoutManager;
import com.melvira.dealer.utils.RegexUtils;
import com.melvira.dealer.view.AdvertisingItemEditView;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {
    private TextView confirmText;
    private RecyclerView headerRecyclerView;
    private RecyclerView footerRecyclerView;
    private ImageAdapter headerAdapter;
    private ImageAdapter footerAdapter;
    private LinearLayout fieldsContainer;
    private LinearLayout phoneLayout;
    private AdvertisingItemEditView nameEdit;//姓名
    private AdvertisingItemEditView phoneEdit;//电话
    private String adId;
    private InformationAdvertisingBean advertisingInfo;
    private TextView phoneText;//拨打电话
    private List<FieldValue> fieldValues;

    @Override
    protected void handleResponse(int mode, BaseBean baseBean) {
        // Mode 120 carries the advert detail. Mode 121 answers a submission, and its server
        // message is shown through newTipBuilder.
        switch (mode) {
            case 120:
                showAdvertising(baseBean);
                break;
            case 121:
                newTipBuilder(baseBean.getMsg());
                break;
        }
    }

    @Override
    public void onDismissed() {
        finish();
    }

    private void showAdvertising(BaseBean<InformationAdvertisingBean> baseBean) {
        // A null or empty image list leaves its adapter untouched.
        advertisingInfo = baseBean.getResult();
        List<String> headerImgList = advertisingInfo.getHeadImg();
        if (headerImgList != null && headerImgList.size() != 0) {
            headerAdapter.setItems(headerImgList);
        }
        List<String> footerImgList = advertisingInfo.getFootImg();
        if (footerImgList != null && footerImgList.size() != 0) {
            footerAdapter.setItems(footerImgList);
        }
        // Template "1" adds one AdvertisingItemEditView per field name, in list order, each with a
        // 20-pixel top margin. Any other template value shows the phone section with the server's
        // tel text instead. The child order set here is what submitInfo uses to match rows back to
        // field names.
        if (advertisingInfo.getTemplate().equals("1")) {//填写资料
            List<String> fields = advertisingInfo.getFields();
            for (int i = 0; i < fields.size(); i++) {
                String hint = fields.get(i);
                AdvertisingItemEditView view = new AdvertisingItemEditView(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 0, 0);
                view.setLayoutParams(lp);
                view.setHintText(hint);
                fieldsContainer.addView(view);
            }
            phoneLayout.setVisibility(View.GONE);
            fieldsContainer.setVisibility(View.VISIBLE);
        } else {//拨打电话
            phoneText.setText(advertisingInfo.getTelText());
            phoneLayout.setVisibility(View.VISIBLE);
            fieldsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the advert id as "ad_id", which readIntent() reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, AdvertisingActivity.class);
        intent.putExtra("ad_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        // initViews comes first so the adapters and containers exist when the detail arrives.
        // readIntent must run before requestDetail, which sends adId.
        initViews();
        initPresenter();
        readIntent();
        requestDetail();
    }

    private void requestDetail() {
        requestData(120, adId);
    }

    private void readIntent() {
        adId = getIntent().getStringExtra("ad_id");
    }

    @Override
    protected void initPresenter() {
        presenter = new InformationApi(this);
        presenter.setListener(this);
    }

    private void initViews() {
        fieldsContainer = (LinearLayout) findViewById(R.id.advertising_container_ll);
        phoneLayout = (LinearLayout) findViewById(R.id.advertising_phone_ll);
        phoneLayout.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.advertising_phone_tv);
        headerRecyclerView = (RecyclerView) findViewById(R.id.ad_header_rv);
        headerRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        headerAdapter = new ImageAdapter(this);
        headerRecyclerView.setAdapter(headerAdapter);
        footerRecyclerView = (RecyclerView) findViewById(R.id.ad_footer_rv);
        footerRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        footerAdapter = new ImageAdapter(this);
        footerRecyclerView.setAdapter(footerAdapter);
        nameEdit = (AdvertisingItemEditView) findViewById(R.id.advertising_item_name_edt);
        phoneEdit = (AdvertisingItemEditView) findViewById(R.id.advertising_item_phone_edt);
        phoneEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
        confirmText = (TextView) findViewById(R.id.advertising_confirm_tv);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advertising_confirm_tv:
                submitInfo();
                break;
            case R.id.advertising_phone_ll:
                // ACTION_DIAL opens the dialer with the loaded advert's number filled in; it does
                // not place the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + advertisingInfo.getTel()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    private void submitInfo() {
        String name = nameEdit.getText();
        String phone = phoneEdit.getText();
        // The name must be 2 to 6 characters inclusive. A two-character name passes, and a
        // seven-character one is rejected with a toast.
        if (name.length() > 6 || name.length() < 2) {
            Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone must be non-empty and match RegexUtils.isPhoneNumber, otherwise a toast is
        // shown and nothing is sent.
        if (phone == null || "".equals(phone) || !RegexUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        fieldValues = new ArrayList<>();
        AdvertisingItemEditView view;
        List<String> fields = advertisingInfo.getFields();
        // Child i of the container was created from fields.get(i) in showAdvertising, so index i
        // gives both the row and its field name. For fields A and B this yields [A=text1,
        // B=text2].
        for (int i = 0; i < fieldsContainer.getChildCount(); i++) {
            view = (AdvertisingItemEditView) fieldsContainer.getChildAt(i);
            FieldValue value = new FieldValue();
            value.setFieldName(fields.get(i));
            value.setFieldValue(view.getText());
            fieldValues.add(value);
        }
        // Sends the advert id, name, phone and the per-field list under mode 121.
        requestData(121, adId, name, phone, fieldValues);
    }

    /**
     * Inner class holding one field name and the text entered for it, built in submitInfo and sent
     * with the mode 121 request.
     */
    public class FieldValue {
        private String fieldName;
        private String fieldValue;

        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }
    }
}
