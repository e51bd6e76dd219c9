/*
 * Signs a user in and decides where they go next. submitLogin checks the two fields and sends
 * request 1 with the push device id, and handleResponse passes the reply to onLoginSuccess. That
 * method writes the location ids, token, audit state and chat details to prefs, then branches on
 * the audit value to the main screen, the activate dialog, a waiting screen or a form to complete.
 * The password is kept in the field password between request and reply, so saveLocalCredentials
 * can write it padded into the file "ps", which initData reads back to prefill the field next
 * time. Backing out clears a stored token.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.MyApp;
import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.LoginApi;
import com.melvira.dealer.fragment.MallFragment;
import com.melvira.dealer.fragment.MineFragment;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.VisibilityHolder;
import com.melvira.dealer.model.UserInfoRefreshEvent;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.model.LogoutEvent;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.popup.ActivateDialog;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.zenvidex.imlib.ImManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText passwordEdit;
    private Button confirmButton;
    private TextView registerView;
    private TextView forgetPasswordView;
    private boolean skipMain;
    private Class targetClass;

    private String password;

    /**
     * The flag stored under "is_303" becomes skipMain in initData; when true, a successful login
     * closes this screen without opening MainActivity.
     */
    public static void start(Context context, boolean back) {
        Intent it = new Intent(context, LoginActivity.class);
        it.putExtra("is_303", back);
        context.startActivity(it);
    }

    /**
     * Like start, but also passes a class that onLoginSuccess posts as a NavTarget in place of
     * MineFragment.
     */
    public static void startWithTarget(Context context, boolean back, Class currentClass) {
        Intent it = new Intent(context, LoginActivity.class);
        it.putExtra("is_303", back);
        it.putExtra("class", currentClass);
        context.startActivity(it);
    }


    @Override
    protected void handleResponse(int requestCode, BaseBean responseBean) {
        switch (requestCode) {
            case 1:
                onLoginSuccess(responseBean);
                break;
            default:
                break;
        }
    }


    private void onLoginSuccess(BaseBean<LoginBean> loginBean) {
        final LoginBean resultBean = loginBean.getResult();

        String located = resultBean.getLocated();
        // The first three comma parts become province, city and area ids; "11,1101" stores only
        // province_id and city_id, and parts past the third are ignored.
        String[] locatedIds = located.split(",");
        for (int i = 0; i < locatedIds.length; i++) {
            switch (i) {
                case 0:
                    prefs.put("province_id", locatedIds[0]);
                    break;
                case 1:
                    prefs.put("city_id", locatedIds[1]);
                    break;
                case 2:
                    prefs.put("area_id", locatedIds[2]);
                    break;
            }
        }
        prefs.put(PrefKeys.username, nameEdit.getText().toString());
        final String token = resultBean.getToken();
        String audit = resultBean.getAudit();

        prefs.put(PrefKeys.token, token);
        prefs.put(PrefKeys.audit, audit);

        // Audit "1" or "5" counts as admitted and stores chat details, credentials and navigation
        // events; "0" goes to the waiting screen, and any other value goes to the completion form
        // along with the token.
        if (resultBean.getAudit().equals("1") || resultBean.getAudit().equals("5")) {

            prefs.put(PrefKeys.imInfo, resultBean.getImInfo().toString());
            ImManager.getInstance().setUserInfo(nameEdit.getText().toString(), token, resultBean.getImInfo().toString());

            prefs.put(PrefKeys.imId, resultBean.getImInfo().getId());
            prefs.put(PrefKeys.loginAgain, true);
            prefs.put(PrefKeys.activeAudit, audit);
            prefs.put("mall_dialog", false);
            prefs.put("mobile", resultBean.getMobile());
            prefs.put("is_bc", resultBean.getIsBc());
            // Uses the field password captured in submitLogin, not the current text of the edit
            // field.
            saveLocalCredentials(password);
            Toast.makeText(this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new UserInfoRefreshEvent());
            // MallFragment is posted first and the target after it, either targetClass or
            // MineFragment.
            EventBus.getDefault().post(new NavTarget(MallFragment.class));
            if (targetClass != null) {
                EventBus.getDefault().post(new NavTarget(targetClass));
            } else {
                EventBus.getDefault().post(new NavTarget(MineFragment.class));
            }
            // Audit "5" leaves the decision to finish to the activate dialog; other admitted
            // values finish here at once.
            if (resultBean.getAudit().equals("5")) {
                showActivateDialog();
            } else {
                if(!skipMain){
                    startActivityOf(this, MainActivity.class);
                }
                loadImInfo();
                finish();
            }


        } else if (resultBean.getAudit().equals("0")) {
            WaitAuditActivity.start(this);
            finish();
        } else {
            CompleteInformationActivity.start(this, token, resultBean.getAudit());
            finish();
        }
    }

    private void showActivateDialog() {
        ActivateDialog dialog = new ActivateDialog(this);
        dialog.setListener(new SimpleCallback() {
            @Override
            public void onConfirm() {
                // Confirming opens the activation screen instead of the main one.
                ActivatedForActivity.start(LoginActivity.this);
                LoginActivity.this.finish();
            }

            @Override
            public void reset() {
                // The other choice follows the same steps as the non-"5" path in onLoginSuccess.
                if(!skipMain){
                    LoginActivity.this.startActivityOf(LoginActivity.this, MainActivity.class);
                }
                LoginActivity.this.loadImInfo();
                LogUtils.log(LoginActivity.this.prefs.getString(PrefKeys.token));
                LoginActivity.this.finish();
            }
        });
        dialog.setDismissListener(new BasePopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismissed() {
                // Any dismissal closes the login screen and posts a VISIBLE VisibilityHolder
                // event.
                LoginActivity.this.finish();
                EventBus.getDefault().post(new VisibilityHolder(View.VISIBLE));
            }
        });
        dialog.showAtView(nameEdit);
        MyApp.initialized = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to run before initData, which writes into the edit fields.
        setContentView(R.layout.activity_login);
        initViews();
        initPresenter();
        initData();
    }

    private void initData() {
        skipMain = getIntent().getBooleanExtra("is_303", false);
        targetClass = (Class) getIntent().getSerializableExtra("class");
        String username = prefs.getString(PrefKeys.username);
        // With no saved username nothing is prefilled, not even the password.
        if (username == null || "".equals(username)) {
            return;
        }
        nameEdit.setText(username);
        String storedPassword = "";
        // "ps" is written by saveLocalCredentials as five random characters, the password, then
        // five more.
        File file = new File(getFilesDir(), "ps");
        try {
            if (!file.exists()) {
                return;
            }
            FileInputStream fr = new FileInputStream(file);
            BufferedReader bReader = new BufferedReader(
                    new InputStreamReader(fr));
            String line = "";
            // Lines are joined without a separator, so any line break in the stored text is lost.
            while ((line = bReader.readLine()) != null) {
                storedPassword += line;
            }
            bReader.close();
            // A file cut short holds no password: the field stays empty.
            if (storedPassword.length() < 10) {
                return;
            }
            // strip the five random characters on each side of the stored password
            storedPassword = storedPassword.substring(5, storedPassword.length() - 5);
            passwordEdit.setText(storedPassword);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSessionInvalid() {
        // When the session is reported invalid, the login is sent again with whatever the fields
        // hold.
        submitLogin();
    }

    private void submitLogin() {
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        String mobile = nameEdit.getText().toString();
        // An empty account or password shows a toast and sends nothing.
        if ("".equals(mobile) || mobile == null) {
            showToast("请输入正确的账号和密码");
            return;
        }
        password = passwordEdit.getText().toString();
        if ("".equals(password) || password == null) {
            showToast("请输入正确的账号和密码");
            return;
        }
        // An empty device id is asked for once more; the request goes out even if it is still
        // empty.
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        }
        // Request code 1 comes back through handleResponse to onLoginSuccess.
        requestData(1, deviceId, mobile, password);
    }

    private void saveLocalCredentials(String password) {
        // The file is overwritten on each admitted login.
        String payload = buildRandomPayload(password);
        try {
            File file = new File(getFilesDir(), "ps");
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();

            }
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(payload.getBytes());
            outStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds ten random characters, each a lowercase letter or digit by a coin toss, with the
     * password inserted after the fifth; for "abc" this gives 13 characters such as "k3x9q" +
     * "abc" + "7mz2a", which initData trims by five at each end.
     */
    private String buildRandomPayload(String password) {
        Random r = new Random();
        String result = "";
        for (int i = 0; i < 10; i++) {
            int coin = r.nextInt(2);
            char c;
            int n;
            String str;
            if (coin % 2 == 0) {
                str = "char";
            } else {
                str = "num";
            }
            // Letters come from codes 97 to 122, that is a to z; digits come from 0 to 9.
            if (str.equalsIgnoreCase("char")) {
                // 产生字母
                c = (char) (97 + r.nextInt(26));
                result = result + c;

            } else if (str.equalsIgnoreCase("num")) {
                // 产生数字
                n = r.nextInt(10);
                result = result + n;

            }
            // Inserting at i == 4, after the fifth character, is what lets initData strip exactly
            // five from the front.
            if (i == 4) {
                result += password;
            }
        }
        return result;
    }


    @Override
    protected void initPresenter() {
        presenter = new LoginApi(this);
        presenter.setListener(this);
    }


    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.login_name_edt);
        passwordEdit = (EditText) findViewById(R.id.login_password_edt);
        confirmButton = (Button) findViewById(R.id.login_confirm_btn);

        registerView = (TextView) findViewById(R.id.register_tv);
        registerView.setOnClickListener(this);

        confirmButton.setOnClickListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password_tv);
        forgetPasswordView.setOnClickListener(this);

    }

    @Override
    public void goBack(View view) {
        // Leaving by the back button or by goBack both run clearLoginState first.
        clearLoginState();
        super.goBack(view);
    }

    @Override
    public void onBackPressed() {
        clearLoginState();
        super.onBackPressed();
    }

    private void clearLoginState() {
        // Runs whenever the stored token is not the empty string, null included: it posts a
        // LogoutEvent, drops token and is_bc, and opens MainActivity on the mall tab.
        if (!"".equals(prefs.getString(PrefKeys.token))) {
            EventBus.getDefault().post(new LogoutEvent());
            prefs.remove(PrefKeys.token);
            prefs.remove("is_bc");
            MainActivity.startWithMallTab(this, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_confirm_btn:
                submitLogin();
                break;
            case R.id.register_tv:
                startActivityOf(this, RegisterActivity.class);
                break;
            case R.id.forget_password_tv:
                startActivityOf(this, FindPasswordActivity.class);
                break;
        }
    }

}
