/*
 * Builds the settings menu, where every row click lands in onClick and opens a screen, starts the
 * update check or asks to confirm logout. The bank card row goes through checkLogin, which reads
 * the stored token and shows a login prompt when it is missing. Confirming logout sends request
 * code 0x59. handleResponse matches that code and calls clearLoginState, which ends the chat
 * session, drops the session keys, posts a LogoutEvent and opens the main activity on its mall
 * tab.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.ConfigController;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.LogoutEvent;
import com.melvira.dealer.update.UpdateService;
import com.melvira.dealer.utils.AppVersionUtils;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.zenvidex.imlib.ImManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置: 银行卡管理、修改登录密码、联系客服、检查更新、关于我们和退出登录。
 * 不登录也能进入，需要登录的项先提示登录。
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionTv;
    private TextView logoutTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        initViews();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new ConfigController(this);
        presenter.setListener(this);
    }

    private void initViews() {
        findViewById(R.id.setup_bankcard_rl).setOnClickListener(this);
        findViewById(R.id.setup_password_rl).setOnClickListener(this);
        findViewById(R.id.setup_service_rl).setOnClickListener(this);
        findViewById(R.id.setup_update_rl).setOnClickListener(this);
        findViewById(R.id.setup_about_rl).setOnClickListener(this);
        versionTv = (TextView) findViewById(R.id.setup_version_tv);
        versionTv.setText("V" + AppVersionUtils.getVersionName(this));
        logoutTv = (TextView) findViewById(R.id.setup_logout_tv);
        logoutTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logging in from this screen comes back here, so the button follows the stored token.
        logoutTv.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    private boolean isLoggedIn() {
        // A null token and an empty token both count as logged out.
        String token = prefs.getString(PrefKeys.token);
        return token != null && !"".equals(token);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_bankcard_rl:
                // Only the bank card row checks the session here; the other rows open without one.
                if (checkLogin()) {
                    startActivityOf(this, BankCardManageActivity.class);
                }
                break;
            case R.id.setup_password_rl:
                startActivityOf(this, FindPasswordActivity.class);
                break;
            case R.id.setup_service_rl:
                startActivityOf(this, CustomerServiceActivity.class);
                break;
            case R.id.setup_update_rl:
                UpdateService.start(this, true);
                break;
            case R.id.setup_about_rl:
                AboutMeActivity.start(this);
                break;
            case R.id.setup_logout_tv:
                new ConfirmTipPopup.ConfirmTipBuilder(this)
                        .setMessage("确定退出登录？")
                        .setConfirmListener(new SimpleCallback() {
                            @Override
                            public void onConfirm() {
                                // Nothing is cleared at this point; the local logout waits for the
                                // response to this request in handleResponse.
                                requestData(0x59);
                            }
                        }).show();
                break;
        }
    }

    private boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        // The prompt is shown and false is returned at once, so the caller does nothing more;
        // navigating to login happens only if the user confirms.
        new ConfirmTipPopup.ConfirmTipBuilder(this)
                .setMessage("请先登录")
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        navigateToLogin(SetupActivity.class);
                    }
                }).show();
        return false;
    }

    @Override
    protected void handleResponse(int code, BaseBean response) {
        // Only code 0x59 is handled; responses to any other code are ignored.
        switch (code) {
            case 0x59:
                clearLoginState(response.getMsg());
                break;
        }
    }

    /**
     * Drops the same keys as an expired session, leaves the chat service, and lets the mall and
     * mine tabs show their logged-out state.
     */
    private void clearLoginState(String msg) {
        // The chat session ends first, and the LogoutEvent is posted only after all five keys have
        // been removed.
        ImManager.getInstance().logout();
        prefs.remove(PrefKeys.token);
        prefs.remove(PrefKeys.imInfo);
        prefs.remove(PrefKeys.imId);
        prefs.remove(PrefKeys.activeAudit);
        prefs.remove("is_bc");
        EventBus.getDefault().post(new LogoutEvent());
        // A null or empty server message falls back to the default success text.
        showToast(msg == null || "".equals(msg) ? "退出成功" : msg);
        // This screen finishes right after opening the main activity, so it does not remain on the
        // back stack below it.
        MainActivity.startWithMallTab(this, true);
        finish();
    }
}
