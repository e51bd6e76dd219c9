/*
 * A form page that loads a saved name and location with request 771 and shows them in its fields.
 * It reports user actions only by posting TipInfo events on EventBus and never calls its host
 * directly. Tapping the location field posts id 1, which ShopAddressActivity uses to open its
 * search page. Tapping add posts id -2, which carries the typed address, the tip last given to
 * onTipSelected, and cityCode. Views are bound in onCreateView, and the presenter is created later
 * in onActivityCreated, so showAddress always has views to write into.
 */
package com.melvira.dealer.activity.black;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.LocationBean;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.model.TipInfo;
import com.funny.addworddemo.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class LocationFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleText;
    private EditText locationEdit;
    private TextView tagLabel;
    private EditText addressEdit;
    private TextView addButton;
    /**
     * Null until onTipSelected runs; it is sent as-is in the id -2 event, so it may be null there.
     */
    private Tip selectedTip;
    private TextView phoneText;
    private String cityCode = "";

    public static LocationFragment newInstance() {
        Bundle fragmentArgs = new Bundle();
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_receive_address, null);
        bindViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first, so the presenter and its listener exist before loadAddress sends
        // the first request.
        init();
        loadAddress();
    }

    @Override
    protected void init() {
        requestHelper = new BlackPresenter(getContext());
        requestHelper.setListener(this);
    }

    private void loadAddress() {
        // Request code 771 is the only code onSuccess handles; its result goes to showAddress.
        sendRequest(771);
    }

    @Override
    protected void onSuccess(int requestCode, BaseBean baseBean) {
        // Any other request code is ignored.
        switch (requestCode) {
            case 771:
                showAddress(baseBean);
                break;
        }
    }

    private void showAddress(BaseBean<LocationBean> baseBean) {
        // The result is used without a null check, so a 771 response must carry a LocationBean.
        LocationBean bean = baseBean.getResult();
        // The bean's name is written into the et_link_phone view.
        phoneText.setText(bean.getName());
        addressEdit.setText(bean.getLocation());
    }

    protected void bindViews(View view) {

        titleText = (TextView) view.findViewById(R.id.tv);
        locationEdit = (EditText) view.findViewById(R.id.et_location);
        tagLabel = (TextView) view.findViewById(R.id.tv_1);
        addressEdit = (EditText) view.findViewById(R.id.et_address);
        addButton = (TextView) view.findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        locationEdit.setOnClickListener(this);
        phoneText = (TextView) view.findViewById(R.id.et_link_phone);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_add:
                // Only an exactly empty field is rejected; whitespace-only text is submitted.
                if ("".equals(addressEdit.getText().toString())) {
                    showToast("请输入详细地址");
                    break;
                }
                // Id -2 is the submit code; ShopAddressActivity.onAddressEvent stores this event
                // and then calls submitAddress, which reads the tip set here.
                TipInfo event = new TipInfo(-2);
                event.setKeyword(addressEdit.getText().toString());
                event.setTip(selectedTip);
                event.setCity(cityCode);
                EventBus.getDefault().post(event);
                break;
            case R.id.et_location:
                // Id 1 is used by the host as a pager index and switches it to the search page.
                EventBus.getDefault().post(new TipInfo(1));
                break;
        }

    }

    /**
     * Called by ShopAddressActivity when an id 0 event carries a tip. tip.getPoint() must be
     * non-null, or the log line throws before the field is filled.
     */
    public void onTipSelected(Tip tip) {
        this.selectedTip = tip;
        LogUtil.log(tip.getPoint().getLongitude() + "---" + tip.getPoint().getLatitude());
        locationEdit.setText(tip.getName());
    }

}
