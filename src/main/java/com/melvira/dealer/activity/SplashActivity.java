/*
 * Entry screen that checks the saved login, asks for a fixed set of runtime permissions, and then
 * opens the introduction or the main screen. onCreate clears stale login keys. onResume either
 * starts a 3 second timer or requests permissions through EasyPermissions, whose callbacks and
 * onActivityResult lead to openNextScreen or finish. The timer is cancelled in onDestroy so it
 * cannot open a screen after this one is gone.
 */
package com.melvira.dealer.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Window;

import com.melvira.dealer.R;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.LogUtils;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Every check below passes this whole array, so all eight must be granted before the app moves
     * on.
     */
    final static String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };
    private final int splashDelay = 3000;
    /**
     * Limits the settings dialog to one showing per instance of this activity.
     */
    private boolean settingsDialogShown = false;
    private CountDownTimer countDownTimer;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        token = prefs.getString(PrefKeys.token);
        // With no token, the token and both IM keys are removed together so no partial login stays
        // behind.
        if (token == null || "".equals(token)) {
            prefs.remove(PrefKeys.token);
            prefs.remove(PrefKeys.imId);
            prefs.remove(PrefKeys.imInfo);
        } else {
            String audit = prefs.getString(PrefKeys.audit);
            // A token is kept only when audit is "1" or "5"; any other value, e.g. "2", removes
            // both token and audit.
            if (!audit.equals("1") && !audit.equals("5")) {
                prefs.remove(PrefKeys.token);
                prefs.remove(PrefKeys.audit);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(requestCode + "------" + resultCode + "------");
        // Runs when a started activity returns, as after the settings dialog: with everything
        // granted the app moves on, otherwise this screen closes.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            openNextScreen();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // The tick callback is empty; only onFinish matters, after splashDelay milliseconds.
            countDownTimer = new CountDownTimer(splashDelay, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    openNextScreen();
                }
            }.start();
        } else {
            // Uses request code 0; the answer comes back through onRequestPermissionsResult to the
            // callbacks below.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_need), 0, permissions);
        }
    }

    private void openNextScreen() {
        // When first1 is false or missing the introduction opens, otherwise the main screen;
        // either way this screen finishes.
        if (!prefs.getBoolean(PrefKeys.first1, false)) {
            startActivity(new Intent(SplashActivity.this, IntroductionActivity.class));
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // perms may cover only part of the request, so the full array is checked again before
        // moving on.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            openNextScreen();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the dialog only when some permission is permanently denied, and at most once per
        // instance.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms) && !settingsDialogShown) {
            AppSettingsDialog settingsDialog = new AppSettingsDialog.Builder(SplashActivity.this, getString(R.string.permission)).setTitle(getString(R.string.tip)).build();
            settingsDialog.show();
            settingsDialogShown = true;
        }
    }
}
