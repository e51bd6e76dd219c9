/*
 * Resets a password in two server steps: onRequestCode checks the phone and picture code and sends
 * request 23 to get an SMS code, then sendSmsCode submits that code with request 33, whose reply
 * opens SetupPasswordActivity with the phone and closes this screen. deviceId comes from the push
 * service and is fetched again whenever it is empty. codeType records which step ran last, so
 * onSessionInvalid can refresh deviceId and repeat that step.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.controller.UserRequest;
import com.melvira.dealer.utils.RegexUtils;
import com.melvira.dealer.view.RegisterItemView;

/**
 * 找回密码
 */

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener,
        RegisterItemView.VerificationCodeListener {
    private RegisterItemView phoneItem, pictureCodeItem, phoneCodeItem;
    private Button findButton;
    private String phone;
    private String deviceId;
    /**
     * 0 before any request, 1 after the SMS request, 2 after the code submit; any value other than
     * 1 makes onSessionInvalid resubmit the code.
     */
    int codeType = 0;

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 23:
                // The countdown starts only once the server replies, not when the request is sent.
                phoneItem.startCountdown();
                Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            case 33:
                openSetupPassword();
                break;
        }
    }

    private void openSetupPassword() {
        Intent intent = new Intent(this, SetupPasswordActivity.class);
        intent.putExtra("phone", phone);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initViews();
        initPresenter();
        deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
    }

    @Override
    protected void initPresenter() {
        presenter = new UserRequest(this);
        presenter.setListener(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        phoneItem = (RegisterItemView) findViewById(R.id.phone_number);
        phoneItem.setOnVerificationCodeListener(this);
        pictureCodeItem = (RegisterItemView) findViewById(R.id.picture_vreify_code);
        phoneCodeItem = (RegisterItemView) findViewById(R.id.phone_vreify_code);
        findButton = (Button) findViewById(R.id.find_password_tv);
        findButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_password_tv:
                sendSmsCode();
                break;
        }
    }

    /**
     * 发送手机验证
     */
    private void sendSmsCode() {
        phone = phoneItem.getText();
        String smsCode = phoneCodeItem.getText();
        // Only this step checks the phone format; the picture code is checked in onRequestCode,
        // not here.
        if (!RegexUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else if (!"".equals(smsCode) && smsCode != null) {
            if (deviceId == null || "".equals(deviceId)) {
                deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
            }
            requestData(33, smsCode, deviceId, phone);
            codeType = 2;
        } else {
            Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestCode() {
        phone = phoneItem.getText();
        // Here the phone is only checked for emptiness; the format check happens in sendSmsCode.
        if (phone == null || "".equals(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            String pictureCode = pictureCodeItem.getText();
            boolean isVerify = pictureCodeItem.checkVerifyCode(pictureCode);
            if (isVerify == false) {
                Toast.makeText(this, "图片验证码错误", Toast.LENGTH_SHORT).show();
            } else {
                if (deviceId == null || "".equals(deviceId)) {
                    deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
                }
                requestData(23, deviceId, phone);
                codeType = 1;
            }
        }
    }

    @Override
    protected void onSessionInvalid() {
        // The device id is fetched anew before the retry, whichever step is repeated.
        deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        if (codeType == 1) {
            onRequestCode();
        } else {
            sendSmsCode();
        }

    }
}
