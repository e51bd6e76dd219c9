/*
 * Lets the user enter how returned goods were sent back, by a logistics company or an express
 * company, and submits it for one after-sale request. bindViews builds two LogisticsExpressPopup
 * pickers and starts on the logistics tab. loadCarriers sends 534, and showCarriers gives the
 * reply's logistics and express lists to the matching popups. selectTab keeps logisticsType and
 * clears the chosen company and the inputs on every switch, the popup callbacks set companyName,
 * and submit checks the fields before sending 535. The 535 reply shows a tip, and onDismissed
 * posts a NavTarget for AfterSaleDetailsActivity and finishes.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.aftersale.LogisticsExpressBean;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.view.CompileEditText;
import com.melvira.dealer.view.popup.aftersale.LogisticsExpressPopup;

import org.greenrobot.eventbus.EventBus;

public class FillReturnFromActivity extends BaseActivity implements View.OnClickListener {

    private TextView logisticsTv;
    private TextView expressTv;
    private TextView companyTv;
    private RelativeLayout companyRl;
    private CompileEditText numberEdt;
    private LinearLayout numberRl;
    private CompileEditText contactEdt;
    private LinearLayout contactRl;
    private TextView confirmTv;
    private String returnId;
    /**
     * Either "1" for express or "2" for logistics; set only by selectTab and sent as is in the 535
     * request.
     */
    private String logisticsType;
    /**
     * Company value sent with 535: the logistics popup stores the entry's name, the express popup
     * its com field. selectTab resets it to null, so a pick from the other tab is never carried
     * over.
     */
    private String companyName;
    private String number;
    private String contact;
    private TextView companyNameTv;
    private TextView numberTv;

    public static void start(Context context, String id) {
        Intent starter = new Intent(context, FillReturnFromActivity.class);
        starter.putExtra("id",id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: bindViews builds the popups and runs selectTab, the id is read before any
        // submit, and the presenter must exist before loadCarriers sends 534.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_fill_return_from_layout);
        bindViews();
        readIntent();
        initPresenter();
        loadCarriers();
    }

    private void readIntent() {
        Intent intent = getIntent();
       returnId = intent.getStringExtra("id");
    }

    private void loadCarriers() {
        requestData(534);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new AfterSaleModel(this);
        this.presenter.setListener(this);
    }

    private void bindViews() {
        logisticsTv = (TextView) findViewById(R.id.logistics_tv);
        logisticsTv.setOnClickListener(this);
        expressTv = (TextView) findViewById(R.id.express_tv);
        expressTv.setOnClickListener(this);
        companyTv = (TextView) findViewById(R.id.company_tv);
        companyRl = (RelativeLayout) findViewById(R.id.company_rl);
        companyRl.setOnClickListener(this);
        companyNameTv = (TextView) findViewById(R.id.company_name_tv);
        numberEdt = (CompileEditText) findViewById(R.id.number_edt);
        numberTv = (TextView) findViewById(R.id.number_tv);
        numberRl = (LinearLayout) findViewById(R.id.number_rl);
        contactEdt = (CompileEditText) findViewById(R.id.contact_tv);
        contactRl = (LinearLayout) findViewById(R.id.contact_rl);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
        logisticsPopup = new LogisticsExpressPopup(this);
        expressPopup = new LogisticsExpressPopup(this);
        expressPopup.setTitle("快递公司");
        logisticsPopup.setTitle("物流公司");
        logisticsPopup.setCallback(new SimpleCallback(){
            @Override
            public void onResult(Object result) {
                // The cast expects the popup to hand back a LogiExprBean; a null result leaves the
                // current choice as it was.
                LogisticsExpressBean.LogiExprBean exprBean = (LogisticsExpressBean.LogiExprBean) result;
                if (exprBean!=null){
                    companyName = exprBean.getName();
                    companyTv.setText(exprBean.getName());
                }
            }
        });
        expressPopup.setCallback(new SimpleCallback(){
            @Override
            public void onResult(Object result) {
                LogisticsExpressBean.LogiExprBean exprBean = (LogisticsExpressBean.LogiExprBean) result;
                if (exprBean!=null){
                    // For express, com is what gets submitted, while the name is only what the
                    // user sees.
                    companyName = exprBean.getCom();
                    companyTv.setText(exprBean.getName());
                }
            }
        });
       // The screen opens on the logistics tab, which also sets logisticsType to "2" before any
       // click can read it.
       selectTab(R.id.logistics_tv);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 534:
                showCarriers(baseBean);
                break;
            case 535:
                newTipBuilder(baseBean.getMsg());
                break;
        }
    }

    @Override
    public void onDismissed() {
        // Posts a NavTarget naming AfterSaleDetailsActivity on the default EventBus before this
        // screen closes.
        EventBus.getDefault().post(new NavTarget(AfterSaleDetailsActivity.class));
        finish();
    }

    private LogisticsExpressPopup logisticsPopup;
    private LogisticsExpressPopup expressPopup;

    private void showCarriers(BaseBean<LogisticsExpressBean> baseBean) {
        LogisticsExpressBean logisticsExpress = baseBean.getResult();
        // Each popup gets its own list, so the selected tab decides which set the user picks from.
        logisticsPopup.setData(logisticsExpress.getLogistics());
        expressPopup.setData(logisticsExpress.getExpress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logistics_tv:
            case R.id.express_tv://选择切换
                selectTab(v.getId());
                break;
            case R.id.company_rl:// 物流或快递公司
                // Type "1" (express tab) opens the express popup; any other value opens the
                // logistics popup.
                if (logisticsType.equals("1")){
                    expressPopup.show(v);
                }else {
                    logisticsPopup.show(v);
                }
                break;
            case R.id.confirm_tv:
                submit();
                break;
        }
    }

    private void submit() {
        // A company must be picked first. After a tab switch companyName is null again, so this
        // check fails until a new pick is made.
        if (companyName==null||"".equals(companyName)){
            Toast.makeText(this, "请选择收货物流或快递", Toast.LENGTH_SHORT).show();
            return;
        }
        number = numberEdt.getText().toString();
        // Numbers shorter than 6 characters are rejected: for example "12345" fails and "123456"
        // passes.
        if (number==null||"".equals(number)||number.length()<6){
            Toast.makeText(this, "请填写正确的物流或快递单号", Toast.LENGTH_SHORT).show();
            return;
        }
        contact = contactEdt.getText().toString();
        // A contact is required only on the logistics tab ("2"), where its row is visible. On the
        // express tab the row is hidden and selectTab left it empty, so an empty contact is sent.
        if (logisticsType.equals("2")&&(contact==null||"".equals(contact))){
            Toast.makeText(this, "请选择收货物流或快递", Toast.LENGTH_SHORT).show();
            return;
        }
        // Parameters are sent in this order: return id, type, company, number, contact.
        requestData(535,returnId,logisticsType,companyName,number,contact);
    }

    private void selectTab(int id) {
        // Both tabs are updated so that only the chosen one shows as selected.
        logisticsTv.setSelected(id == R.id.logistics_tv);
        expressTv.setSelected(id == R.id.express_tv);
        companyName = null;
        if (id == R.id.express_tv) {
            logisticsType = "1";
            companyNameTv.setText("快递公司");
            numberTv.setText("快递单号");
            // The contact row is hidden for express and shown again in the logistics branch; both
            // branches clear the number, contact and company text.
            contactRl.setVisibility(View.GONE);
            numberEdt.setHint("请输入快递单号");
            numberEdt.setText("");
            companyTv.setText("请选择");
            contactEdt.setText("");
        } else {
            logisticsType = "2";
            companyNameTv.setText("物流公司");
            numberTv.setText("物流单号");
            contactRl.setVisibility(View.VISIBLE);
            numberEdt.setHint("请输入物流单号");
            numberEdt.setText("");
            companyTv.setText("请选择");
            contactEdt.setText("");
        }
    }
}
