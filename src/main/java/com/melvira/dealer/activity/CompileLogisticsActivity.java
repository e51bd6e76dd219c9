/*
 * Edits a logistics-company entry. A LogisticsBean passed under "EDITOR_LOGISTICS" pre-fills the
 * company, phone and contact fields, the id and the default flag. Tapping the top bar's right
 * action checks the three text fields and sends request 6. On a request-6 reply, handleResponse
 * shows a tip, builds a ConfirmOrderPopBean from the saved name, the returned id and the default
 * flag, and posts a NavTarget for LogisticsManageActivity on EventBus. onDismissed posts that bean
 * only when the screen was opened with "FORM_CONFIRM_ORDER" true, then always finishes.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ConfirmOrderPopBean;
import com.melvira.dealer.bean.IdBean;
import com.melvira.dealer.bean.LogisticsBean;
import com.melvira.dealer.controller.AddressController;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.view.CompileEditText;
import com.melvira.dealer.view.TopBarView;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑物流信息
 *
 */
public class CompileLogisticsActivity extends BaseActivity implements View.OnClickListener, TopBarView.TopBarRightClickListener {


    private CompileEditText companyNameEdt;
    private CompileEditText phoneEdt;
    private CompileEditText contactsEdt;
    private ImageView isDefaultIv;
    private TopBarView topBar;
    /**
     * Kept as a field because handleResponse reads it after the reply arrives, to title the
     * ConfirmOrderPopBean.
     */
    private String companyName;
    private boolean fromConfirmOrder;
    /**
     * Stays null until a request-6 reply arrives; onDismissed posts whatever it holds at that
     * moment.
     */
    private ConfirmOrderPopBean confirmOrderPop;
    /**
     * Stays empty unless readIntent copies an id from the passed-in bean; request 6 sends it
     * exactly as held.
     */
    private String logisticsId="";

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 6 :
                newTipBuilder("保存成功");
                confirmOrderPop = new ConfirmOrderPopBean();
                confirmOrderPop.setTitle(companyName);
                IdBean result = (IdBean) baseBean.getResult();
                // The id comes from the server's IdBean reply, not from logisticsId, so the posted
                // bean carries the id the server assigned.
                confirmOrderPop.setId(result.getId());//logisticsId
                // The default flag is read from the icon again at reply time, using the same
                // "1"/"0" encoding as the request.
                confirmOrderPop.setIs_default(isDefaultIv.isSelected()?"1":"0");
                EventBus.getDefault().post(new NavTarget(LogisticsManageActivity.class));
                break;
        }
    }
    @Override
    public void onDismissed() {
        // Only a caller that opened this screen from order confirmation receives the saved entry
        // on EventBus.
        if (fromConfirmOrder) {
            EventBus.getDefault().post(confirmOrderPop);
        }
        finish();
    }


    /**
     * initViews must run before readIntent, which writes the passed-in values into the view fields
     * that initViews binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compile_logistics);
        initViews();
        initPresenter();
        readIntent();
    }

    @Override
    protected void initPresenter() {
        this.presenter = new AddressController(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        LogisticsBean logisticsBean = (LogisticsBean) intent.getSerializableExtra("EDITOR_LOGISTICS");
        if (logisticsBean != null) {
            companyNameEdt.setText(logisticsBean.getCompany());
            phoneEdt.setText(logisticsBean.getPhone());
            contactsEdt.setText(logisticsBean.getContacts());
            logisticsId = logisticsBean.getId();
            // Only the exact string "1" selects the default icon; any other value leaves it
            // unselected.
            isDefaultIv.setSelected(logisticsBean.getIs_default().equals("1"));
        }
        // Read whether or not a bean was passed, so a new entry can also report back to order
        // confirmation.
        fromConfirmOrder = intent.getBooleanExtra("FORM_CONFIRM_ORDER", false);
    }

    private void initViews() {
        isDefaultIv = (ImageView) findViewById(R.id.set_is_default_iv);
        isDefaultIv.setOnClickListener(this);
        topBar = (TopBarView) findViewById(R.id.logistics_topbar);
        topBar.setOnTopBarRightClickListener(this);
        companyNameEdt = (CompileEditText) findViewById(R.id.logistics_company_name_edt);
        phoneEdt = (CompileEditText) findViewById(R.id.logistics_phone_edt);
        contactsEdt = (CompileEditText) findViewById(R.id.logistics_contacts_edt);

    }

    @Override
    public void onTopBarRightTvClick(View view) {
        companyName = companyNameEdt.getText().toString();
        String mobileNumber = phoneEdt.getText().toString();
        String receiverName = contactsEdt.getText().toString();
        String isDefaultString = isDefaultIv.isSelected() ? "1" : "0";
        // Checked in the order company, contact, phone; the first empty field shows its toast and
        // no request is sent.
        if (companyName == null || "".equals(companyName)) {
            Toast.makeText(this, "请输入物流公司名称", Toast.LENGTH_SHORT).show();
        } else if (receiverName == null || "".equals(receiverName)) {
            Toast.makeText(this, "请输入联系人名称", Toast.LENGTH_SHORT).show();
        } else if (mobileNumber == null || "".equals(mobileNumber)) {
            Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
        } else {
            // Arguments go in the order company, contact, id, phone, flag, which is not the order
            // the fields are read; code 6 is what handleResponse matches for the reply.
            requestData(6, companyName, receiverName, logisticsId, mobileNumber, isDefaultString);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_is_default_iv:
                // The icon's selected state is the only place the default flag is stored between
                // taps.
                isDefaultIv.setSelected(!isDefaultIv.isSelected());
                break;

            default:
                break;
        }
    }
}
