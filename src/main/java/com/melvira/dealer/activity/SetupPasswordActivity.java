/*
 * Checks the two typed passwords and submits them, together with the phone number from the intent
 * extra, as request code 34. handleResponse matches that code, shows the server message and closes
 * the screen. initPresenter installs a UserRequest with this activity as its listener before any
 * submit can run.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.controller.UserRequest;
import com.melvira.dealer.utils.RegexUtils;
import com.melvira.dealer.view.RegisterItemView;

/**
 * 设置新密码: 找回密码验证手机后进入，extra "phone" 是已验证的手机号。
 */
public class SetupPasswordActivity extends BaseActivity implements View.OnClickListener {

    private RegisterItemView passwordItem, passwordAgainItem;
    private Button confirmButton;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_password);
        phone = getIntent().getStringExtra("phone");
        initViews();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new UserRequest(this);
        presenter.setListener(this);
    }

    private void initViews() {
        passwordItem = (RegisterItemView) findViewById(R.id.setup_password_item);
        passwordItem.maskPassword();
        passwordAgainItem = (RegisterItemView) findViewById(R.id.setup_password_again_item);
        passwordAgainItem.maskPassword();
        confirmButton = (Button) findViewById(R.id.setup_password_confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_password_confirm_btn:
                submit();
                break;
        }
    }

    private void submit() {
        String password = passwordItem.getText();
        String repeatPassword = passwordAgainItem.getText();
        // The checks run in order and stop at the first failure: missing text, then the 6 to 20
        // rule on the first password, then equality. For example, abc123 against abc124 passes the
        // first two checks and fails the match, so the second password is only ever checked
        // through equality.
        if (password == null || "".equals(password) || repeatPassword == null || "".equals(repeatPassword)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtils.isValidPassword(password, 6, 20)) {
            Toast.makeText(this, "密码为6-20位，不能含空格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(repeatPassword)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both passwords are sent, although they are already known to be equal here.
        requestData(34, phone, password, repeatPassword);
    }

    @Override
    protected void handleResponse(int code, BaseBean bean) {
        // Only code 34 is handled; other codes are ignored.
        switch (code) {
            case 34:
                // Back to the login screen below, where the new password is used.
                Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
