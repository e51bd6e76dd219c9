/*
 * Registers a new account with a username, a phone number with an SMS code, an image code and a
 * repeated password, then logs straight in. Requesting an SMS code (onRequestCode, called through
 * the item view's listener) sends request 23, and a successful reply starts that field's
 * countdown. Submitting sends request 22. Its reply triggers login request 1, and that reply saves
 * the credentials and moves on to CompleteInformationActivity. sendState records which request
 * went out last, so that onSessionInvalid can repeat it. bindViews also lifts the form above the
 * soft keyboard, using screen positions it measures after layout.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.R;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.controller.AccountApi;
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.RegexUtils;
import com.melvira.dealer.view.RegisterItemView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        RegisterItemView.VerificationCodeListener {

    private RegisterItemView phoneView, usernameView, passwordView, passwordAgainView, phoneVerifyView,
            imgVerifyView;
    private ScrollView contentScroll;
    private TextView registerTv;
    /**
     * account and password are set in submitRegister and reused later by loginWithNewAccount.
     * account is also overwritten by every SMS-code request.
     */
    private String account, password, deviceId;
    /**
     * Screen Y of the register button's bottom edge, measured after the first layout pass.
     */
    private int registerBottomY;
    private LinearLayout editContainer;
    /**
     * 0 before any request, 1 after an SMS-code request, 2 after a registration request.
     */
    int sendState = 0;

    @Override
    protected void handleResponse(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 1:
                onLoginSuccess(bean);
                break;
            case 22:
                loginWithNewAccount();
                break;
            case 23:
                Toast.makeText(this, "发送成功!", Toast.LENGTH_SHORT).show();
                phoneVerifyView.startCountdown();
                break;

        }
    }

    private void onLoginSuccess(BaseBean<LoginBean> bean) {
        // The username is saved from the account field rather than from the reply.
        LoginBean loginBean = bean.getResult();
        // 保存信息
        prefs.putString(PrefKeys.username, account);

        // 登录成功
        String token = loginBean.getToken();
        // The token is both stored in prefs and passed as an extra to the next screen.
        prefs.putString(PrefKeys.token, token);
        Intent intent = new Intent(RegisterActivity.this, CompleteInformationActivity.class);
        intent.putExtra(PrefKeys.token, token);
        intent.putExtra(PrefKeys.auditLegacy, loginBean.getAudit());
        startActivity(intent);
        finish();
    }

    private void loginWithNewAccount() {
        // A fresh push device id is read here rather than the cached deviceId field.
        requestData(1, PushServiceFactory.getCloudPushService().getDeviceId(), account, password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode leaves the window unresized, so the manual translation below is what keeps the
        // form clear of the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_register);
        // The push service may not have an id yet, so both request paths fetch it again when this
        // value is null or empty.
        deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        bindViews();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new AccountApi(this);
        presenter.setListener(this);
    }

    private void bindViews() {
        contentScroll = findViewById(R.id.register_content_view);
        usernameView = findViewById(R.id.register_username);
        usernameView.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneView = findViewById(R.id.register_phone);
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneVerifyView = findViewById(R.id.register_phone_verify);
        phoneVerifyView.setOnVerificationCodeListener(this);
        phoneVerifyView.setInputType(InputType.TYPE_CLASS_NUMBER);
        imgVerifyView = findViewById(R.id.register_img_verify);
        passwordView = findViewById(R.id.register_password);
        passwordView.maskPassword();
        passwordAgainView = findViewById(R.id.register_password_again);
        passwordAgainView.maskPassword();
        registerTv = findViewById(R.id.register_tv);
        editContainer = findViewById(R.id.edit_container_ll);

        registerTv.setOnClickListener(this);

        // Each field stores the Y of its own bottom edge once it is laid out. The keyboard
        // listener compares that value with the visible area.
        setupFocusTracking(usernameView);
        setupFocusTracking(phoneView);
        setupFocusTracking(phoneVerifyView);
        setupFocusTracking(imgVerifyView);
        setupFocusTracking(passwordView);
        setupFocusTracking(passwordAgainView);

        // Posting the measurement defers it until after layout. Measuring earlier would give zero
        // size and position.
        registerTv.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                registerTv.getLocationOnScreen(location);
                registerBottomY = location[1] + registerTv.getMeasuredHeight();
            }
        });
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.OnKeyboardListener() {
            @Override
            public void onKeyboardShow(int visibleBottom) {
                // The form shifts only when the focused field's bottom lies under the keyboard.
                // For example, with registerBottomY 1800 and visibleBottom 1200, the scroll view
                // moves up by 600 so the register button is uncovered too.
                if (findFocusedItem().getLocationY() > visibleBottom) {   // 可能被键盘遮盖住
                    int distanceToMove = registerBottomY - visibleBottom;
                    contentScroll.setTranslationY(-distanceToMove);
                } else {
                    contentScroll.setTranslationY(0);
                }
            }

            @Override
            public void onKeyboardHide(int visibleBottom) {
                // Any shift is undone when the keyboard closes.
                contentScroll.setTranslationY(0);
            }
        });
    }

    private void setupFocusTracking(final RegisterItemView itemView) {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                itemView.setLocationY(location[1] + itemView.getMeasuredHeight());
                LogUtils.log(itemView.getLocationY() + "locationY");
            }
        });
    }

    /**
     * Scans only the direct children of editContainer. When more than one reports focus, the last
     * one wins. With no focused child it returns a new, unmeasured item instead of null, so the
     * keyboard callback never dereferences null.
     */
    public RegisterItemView findFocusedItem() {
        RegisterItemView v = new RegisterItemView(this);
        for (int i = 0; i < editContainer.getChildCount(); i++) {
            View itemView = editContainer.getChildAt(i);
            v = itemView instanceof RegisterItemView && ((RegisterItemView) itemView).getFocus() ? (RegisterItemView) itemView : v;
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv:
                submitRegister();
                break;
        }
    }

    private void submitRegister() {
        String smsCode = phoneVerifyView.getText();
        account = usernameView.getText();
        password = passwordView.getText();
        String repeatPassword = passwordAgainView.getText();
        // The checks run in a fixed order and stop at the first failure: username, image code, SMS
        // code, both passwords present, passwords equal, phone number.
        if (!RegexUtils.isUsername(account)) {
            Toast.makeText(this, "请输入正确的账号", Toast.LENGTH_SHORT).show();
            return;
        }
        String imgVerifyCode = imgVerifyView.getText();
        if (!imgVerifyView.checkVerifyCode(imgVerifyCode)) {
            Toast.makeText(this, "请输入正确的图片验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty-string test works even for null, because "".equals(null) is false, and the
        // null check that follows covers that case.
        if ("".equals(smsCode) || smsCode == null) {
            Toast.makeText(this, "请输入正确的短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(password) || "".equals(repeatPassword) || password == null || repeatPassword == null) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(repeatPassword)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = phoneView.getText();
        if (!RegexUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        }
        requestData(22, smsCode, deviceId, phone, password, repeatPassword, account);

        // Marks registration as the request to repeat if the session turns out to be invalid.
        sendState = 2;
    }

    /**
     * Checks the same username, image code and phone fields as submitRegister before it asks for
     * an SMS code. The password fields are not needed at this step.
     */
    @Override
    public void onRequestCode() {
        account = usernameView.getText();
        if (!RegexUtils.isUsername(account)) {
            Toast.makeText(this, "请输入正确的账号", Toast.LENGTH_SHORT).show();
            return;
        }
        String imgVerifyCode = imgVerifyView.getText();

        if (!imgVerifyView.checkVerifyCode(imgVerifyCode)) {
            Toast.makeText(this, "请输入正确的图片验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = phoneView.getText();
        if (!RegexUtils.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        }
        requestData(23, deviceId, phone);

        // Marks the SMS-code request as the one to repeat.
        sendState = 1;
    }

    @Override
    protected void onSessionInvalid() {
        deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // Any state other than 1 resubmits the registration. That includes 0, when nothing has
        // been sent yet.
        if (sendState == 1) onRequestCode();
        else submitRegister();
    }
}
