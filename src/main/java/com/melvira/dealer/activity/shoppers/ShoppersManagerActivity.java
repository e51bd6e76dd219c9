/*
 * A single form both adds and edits a shopper, chosen by whether an "id" extra is present. With a
 * non-empty id it fetches the shopper under code 267 and fills the fields. On confirm, save
 * validates the fields in order and sends code 268. The server's message is shown as a tip.
 * Dismissing the tip closes the screen and posts a NavTarget naming ShoppersActivity on the
 * default EventBus.
 */
package com.melvira.dealer.activity.shoppers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.shoppers.ShoppersBean;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.RegexUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：导购员管理（编辑导购员、新增）
 */
public class ShoppersManagerActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Pass "" to add a new shopper, or an existing id to edit one.
     */
    public static void start(Context context, String shopperId) {
        Intent intent = new Intent(context, ShoppersManagerActivity.class);
        intent.putExtra("id", shopperId);
        context.startActivity(intent);
    }

    /**
     * Overwritten from the intent in loadShopper. An empty value marks the form as "new".
     */
    private String shopperId = "";//导购员id
    private EditText accountEdt;//手机号
    private EditText passwordEdt;//密码
    private EditText passwordAgainEdt;//重复密码
    private EditText realNameEdt;//导购员真实名字
    private TextView normalTv;
    private TextView freezeTv;
    private TextView confirmTv;
    /**
     * Starts unset but becomes "0" as soon as initViews calls selectFlag.
     */
    private String flag;//账号正常、冻结（0：正常  1：冻结 ）
    private String account = "";
    private String password = "";
    private String realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppers_manager_layout);

        initViews();
        initPresenter();
        loadShopper();
    }

    @Override
    protected void initPresenter() {
        presenter = new ShoppersPresenter(this);
        presenter.setListener(this);
    }

    /**
     * A null or empty id skips the fetch and leaves a blank form with "normal" selected. In save,
     * null counts as empty through TextUtils.isEmpty.
     */
    private void loadShopper() {
        shopperId = getIntent().getStringExtra("id");
        if (shopperId != null && !"".equals(shopperId)) {
            requestData(267, new Object[]{shopperId});
        }
    }

    private void initViews() {
        accountEdt = (EditText) findViewById(R.id.account_edt);
        passwordEdt = (EditText) findViewById(R.id.password_edt);
        passwordAgainEdt = (EditText) findViewById(R.id.password_again_edt);
        realNameEdt = (EditText) findViewById(R.id.real_name_edt);
        normalTv = (TextView) findViewById(R.id.normal_tv);
        normalTv.setOnClickListener(this);

        freezeTv = (TextView) findViewById(R.id.freeze_tv);
        freezeTv.setOnClickListener(this);

        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
        // Selects the normal status before any shopper is loaded, so a new shopper defaults to
        // "0".
        selectFlag(R.id.normal_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_tv:
            case R.id.freeze_tv:
                selectFlag(v.getId());
                break;
            case R.id.confirm_tv:
                save();
                break;
        }
    }

    /**
     * Keeps exactly one of the two status buttons selected. Any id other than normal_tv yields
     * "1".
     */
    private void selectFlag(int viewId) {
        normalTv.setSelected(viewId == R.id.normal_tv);
        freezeTv.setSelected(viewId == R.id.freeze_tv);
        flag = (viewId == R.id.normal_tv) ? "0" : "1";
    }

    /**
     * Each check shows a toast and returns at the first failure, so the request is sent only once
     * every check passes. The checks run in this order: phone number, password, password match,
     * real name.
     */
    private void save() {
        account = accountEdt.getText().toString();
        if (!RegexUtils.isPhoneNumber(account)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        password = passwordEdt.getText().toString();
        String passwordAgain = passwordAgainEdt.getText().toString();
        // Password is required only for a new shopper; a password typed while editing is checked
        // against the same bounds 6 and 18. When editing, both may be left blank; "" equals "", so
        // the match check below passes and an empty password is sent.
        if (TextUtils.isEmpty(this.shopperId) || !TextUtils.isEmpty(password)) {
            if ("".equals(password) || "".equals(passwordAgain) || !RegexUtils.isValidPassword(password, 6, 18)
                    || !RegexUtils.isValidPassword(passwordAgain, 6, 18)) {
                Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Applies in both modes. For example, an edit with the password "abc123" in the first
        // field and nothing in the second fails here.
        if (!password.equals(passwordAgain)) {
            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        realName = realNameEdt.getText().toString();

        // Only a completely empty name is rejected; whitespace passes.
        if ("".equals(realName)) {
            Toast.makeText(this, "请输入导购员名字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The argument order id, account, realName, password, flag must match the casts in
        // ShoppersPresenter.handle.
        requestData(268, shopperId, account, realName, password, flag);
    }

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        switch (requestCode) {
            // A failed request reaches this switch under the callback's code rather than 267 or
            // 268.
            case 267:
                showShopper(bean);
                break;
            case 268:
                // Shows the server message for both success and failure of the save.
                newTipBuilder(bean.getMsg());
                break;
        }
    }

    @Override
    public void onDismissed() {
        // Closes this screen, then notifies the bus. ShoppersActivity is registered on that bus
        // and reloads its list when a redirect names its class.
        finish();
        EventBus.getDefault().post(new NavTarget(ShoppersActivity.class));
    }

    private void showShopper(BaseBean<ShoppersBean> bean) {
        ShoppersBean shoppersBean = bean.getResult();
        accountEdt.setText(shoppersBean.getAccount());
        realNameEdt.setText(shoppersBean.getUsername());
        // A flag of "0" selects normal, and any other value selects freeze. The flag must not be
        // null, because equals is called on it.
        selectFlag(shoppersBean.getFlag().equals("0") ? R.id.normal_tv : R.id.freeze_tv);
    }
}
