/*
 * Edits or creates a bank card record. On open it sends request 20 for the card details and fills
 * the form from the answer; on confirm it reads every field and sends them with request 18. The
 * card id from the "editor_bankcard" extra stays empty when absent and is sent unchanged in both
 * requests, as is the isDefault flag taken from the loaded details. The confirm view's
 * clickability and background follow the consent checkbox. When the save answer arrives, its
 * message is shown and the screen closes.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BankcardDetailBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.controller.BankcardController;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.CompileEditText;

// User adds bank card interface
public class AddBankcardActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton zeroTypeRb;
    private RadioButton oneTypeRb;
    private CompileEditText cardholderEdt;
    private CompileEditText cardNumberEdt;
    private CompileEditText bankNameEdt;
    private CompileEditText idCardEdt;
    private CompileEditText phoneEdt;
    private CheckBox consentCb;
    private TextView agreementTv;
    private TextView confirmTv;
    private String bankName = "";
    private String cardholderName = "";
    private String cardNumber = "";
    private String cardPhone = "";
    private String idNumber = "";
    private String cardType = "";
    /**
     * Stays empty unless the intent supplies a non-empty id; it is sent as-is in both the load and
     * the save request.
     */
    private String bankcardId = "";
    /**
     * No control on this screen changes this flag; it only takes the value from the loaded details
     * and is sent back unchanged on save.
     */
    private boolean isDefault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);

        initViews();
        initPresenter();
        initData();
    }

    @Override
    protected void initPresenter() {
        presenter = new BankcardController(this);
        presenter.setListener(this);
    }

    private void initData() {
        String id = (String) getIntent().getSerializableExtra("editor_bankcard");
        // A null and an empty id both leave bankcardId empty, and reload runs in either case.
        if (!(id == null || "".equals(id))) {
            bankcardId = id;
        }
        reload();
    }

    private void reload() {
        requestData(20, bankcardId);
    }

    private void initViews() {

        zeroTypeRb = (RadioButton) findViewById(R.id.bankcard_type_zero);
        oneTypeRb = (RadioButton) findViewById(R.id.bankcard_type_one);
        cardholderEdt = (CompileEditText) findViewById(R.id.bankcard_name_edt);
        cardNumberEdt = (CompileEditText) findViewById(R.id.bankcard_number_edt);
        bankNameEdt = (CompileEditText) findViewById(R.id.bank_name_edt);
        idCardEdt = (CompileEditText) findViewById(R.id.id_card_edt);
        phoneEdt = (CompileEditText) findViewById(R.id.bankcard_phone_edt);
        consentCb = (CheckBox) findViewById(R.id.consent_tv);
        agreementTv = (TextView) findViewById(R.id.bankcard_user_agreement);
        confirmTv = (TextView) findViewById(R.id.bankcard_confirm_tv);
        confirmTv.setOnClickListener(this);
        consentCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Once the box has been toggled, confirm is clickable only while it is checked;
                // the background switches between the selector and a grey drawable to match.
                confirmTv.setClickable(isChecked);
                confirmTv.setBackground(isChecked ?
                        getResources().getDrawable(R.drawable.add_bankcard_tv_selector) :
                        getResources().getDrawable(R.drawable.drak_gary));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bankcard_confirm_tv:
                submit();
                break;
        }
    }

    private void submit() {
        bankName = bankNameEdt.getText().toString();
        cardholderName = cardholderEdt.getText().toString();
        cardNumber = cardNumberEdt.getText().toString();
        cardPhone = phoneEdt.getText().toString();
        boolean zeroIsChecked = zeroTypeRb.isChecked();
        boolean oneIsChecked = oneTypeRb.isChecked();
        idNumber = idCardEdt.getText().toString();
        // Defaults to "0" when neither radio button is checked, so "1" is sent only when the
        // second button is selected.
        cardType = "0";
        if (zeroIsChecked) {
            cardType = "0";
        } else if (oneIsChecked) {
            cardType = "1";
        }
        LogUtils.log("mBankName---->" + bankName);
        LogUtils.log("mBankcardName---->" + cardholderName);
        LogUtils.log("mBankcardPhone---->" + cardPhone);
        LogUtils.log("cardType---->" + cardType);
        LogUtils.log("mBankcardId---->" + bankcardId);
        LogUtils.log("mBankcardDefault---->" + isDefault);

        // Arguments go in this order for request 18: bank, holder, card number, phone, type, card
        // id, ID number, default flag.
        requestData(18, bankName, cardholderName,
                cardNumber, cardPhone, cardType, bankcardId, idNumber, isDefault);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        switch (requestCode) {
            case 20:
                showBankcard(response);
                break;
            case 18:
                newTipBuilder(response.getMsg());
                // The screen finishes right after the tip is started.
                finish();
                break;
        }
    }

    private void showBankcard(BaseBean<BankcardDetailBean> response) {
        BankcardDetailBean bean = response.getResult();

        // A null result leaves the form as it is.
        if (bean != null) {
            isDefault = bean.getIs_default();
            String cardtype = bean.getCardtype();
            // Exactly one button ends up checked when cardtype is "0" or "1"; any other value
            // leaves both unchecked, and submit then sends "0".
            zeroTypeRb.setChecked(cardtype.equals("0"));
            oneTypeRb.setChecked(cardtype.equals("1"));
            cardholderEdt.setText(bean.getCardholder());
            cardNumberEdt.setText(bean.getCardno());
            bankNameEdt.setText(bean.getBank());
            idCardEdt.setText(bean.getIdnumber());
            phoneEdt.setText(bean.getCardphone());
        }
    }
}
