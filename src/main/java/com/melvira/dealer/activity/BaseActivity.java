/*
 * Shared base for the app's screens. onCreate sets up preferences, a loading dialog, tip and
 * session popups, and the stored chat-account info; every server reply is then routed by its
 * status. Subclasses assign presenter in initPresenter and call requestData, which shows the
 * loading dialog and dispatches a numeric code. onResponse hides the dialog, passes status 200 to
 * handleResponse, shows or toasts errors and sends expired logins to the login screen. On status
 * 203 it logs in again silently with the stored username and a saved password file. A successful
 * re-login saves the new token and chat info, logs into the chat manager and calls the redirect
 * hooks, which NavTarget events also reach.
 */
package com.melvira.dealer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.black.BlackCardActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.fragment.MallFragment;
import com.melvira.dealer.listener.OnResponseListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.AppVersionUtils;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.JsonUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.StyledDialog;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.PromptLoginPopup;
import com.melvira.dealer.view.popup.TipPopup;
import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.util.CommonUtil;
import com.zenvidex.imlib.util.LeakUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements OnResponseListener, BasePopupWindow.OnPopupDismissListener {

    /**
     * Created in onCreate; null until then.
     */
    protected com.google.gson.Gson gson = null;
    protected SpUtils prefs;
    /**
     * Built in onCreate; while it is null, showLoading and hideLoading do nothing.
     */
    private StyledDialog loadingDialog;
    /**
     * Assigned by a subclass's initPresenter. requestData calls dispatch on it, so it must be set
     * before the first request.
     */
    protected BaseController presenter;
    /**
     * Set to this activity in onCreate and used for toasts and for launching the login screen.
     */
    private Context context;
    protected TipPopup tipDialog;
    /**
     * Built in onCreate. Confirming logs in again from the saved password; dismissing removes the
     * stored token, chat info, chat id, audit flag and "is_bc".
     */
    private PromptLoginPopup.PromptLoginPopupBuilder sessionDialog;
    /**
     * Copied from usesErrorTip in onCreate. For status 400 it picks the tip popup (true) or a
     * toast (false).
     */
    private boolean showErrorTip = true;
    private ConfirmTipPopup.ConfirmTipBuilder callDialog;
    /**
     * Parsed from the stored chat-info JSON by loadImInfo, which runs at the end of onCreate and
     * after a silent re-login.
     */
    protected LoginBean.ImInfoBean imInfo;


    /**
     * Does nothing by default and is not called from onCreate here; subclasses override it to set
     * presenter and call it themselves.
     */
    protected void initPresenter() {
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void goBack(View v) {
        finish();
    }



    /**
     * The code and arguments pass unchanged to the presenter, e.g. requestData(19, id) dispatches
     * code 19 with one argument. The dialog shown here is hidden in onResponse.
     */
    protected void requestData(int code, Object... args) {
        showLoading();
        presenter.dispatch(code, args);
    }

    public void showLoading() {
        // Never shows a second copy, so back-to-back requests share one dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Skipped once the activity is finishing or when the dialog is already hidden, so extra
        // replies do no harm.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(int code, BaseBean response) {
        // Hidden first so the dialog closes for every code and status, including timeouts and
        // statuses with no case below.
        hideLoading();
        // Code -1 is reported with a timeout toast and never reaches handleResponse.
        if (code == -1) {
            Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null reply is dropped silently. Statuses with no case below, such as 500, only hide
        // the dialog.
        if (response == null) return;
        switch (response.getStatus()) {
            case 200:
                handleResponse(code, response);
                break;
            case 202:
                // Status 202 only shows the server message in the tip popup; handleResponse is not
                // called.
                tipDialog.setMessage(response.getMsg());
                showTip();
                break;
            case 301://登录失效
                // Subclasses that return true from needsFinishOnLogout are closed first. The login
                // screen gets this class as its target.
                if (needsFinishOnLogout()) this.finish();
                navigateToLogin(context.getClass());
                break;
            case 400:
                // Request 661 shows no message when it fails, but onErrorResponse still runs for
                // it like any other 400.
                if (code != 661) {
                    if (showErrorTip) {

                        tipDialog.setMessage(response.getMsg());
                        showTip();
                    } else {
                        showMessage(response.getMsg());
                    }
                }
                onErrorResponse(code, response);
                break;
            case 203:
                // Status 203 starts a silent re-login rather than a prompt, unless a subclass
                // overrides onSessionInvalid.
                onSessionInvalid();
                break;
            case 403:
                // Status 403 opens the black card screen without closing this one.
                BlackCardActivity.start(this);
                break;
        }
    }


    protected boolean needsFinishOnLogout() {
        return false;
    }

    protected void onErrorResponse(int code, BaseBean response) {
    }


    /**
     * Returns false when CALL_PHONE is not granted and shows a popup whose confirm opens this
     * app's settings. Callers must stop on false and check again later.
     */
    protected boolean checkCallPermission(final Context context) {
        boolean grantResult = true;
        if (!hasCallPermission()) {
            new ConfirmTipPopup.ConfirmTipBuilder(this)
                    .setMessage(getResources().getString(R.string.permission_phone_need))
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            openAppSettings(context);
                        }
                    }).show();
            grantResult = false;
        }
        return grantResult;
    }

    protected void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the app details page, and API 8 and below use the legacy settings
        // component and package extra, so every version takes one of the two branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    protected boolean hasCallPermission() {
        return EasyPermissions.hasPermissions(this, new String[]{"android.permission.CALL_PHONE"});
    }

    public void showTip() {
        // Needs tipDialog from onCreate. A blank View is passed as the anchor, and nothing happens
        // while the popup is already showing or the activity is finishing.
        if (tipDialog != null && !tipDialog.isShowing()) {
            if (!isFinishing())
                tipDialog.show(new View(this));
        }
    }

    protected void onSessionInvalid() {
        // Override to replace the default silent re-login on status 203.
        relogin();
    }

    private void relogin() {

        loginWithStoredPassword();
    }

    /**
     * The user is sent to the login screen when the "ps" file is missing or holds fewer than 10
     * characters. Otherwise the file's lines are joined with no separator and posted to the login
     * endpoint with the stored username and token, the app version and the push device id.
     */
    private void loginWithStoredPassword() {
        String username = prefs.getString(PrefKeys.username);
        //读取登录时保存的密码
        File file = new File(getFilesDir(), "ps");
        String fileText = "";
        if (!file.exists()) {
            LoginActivity.start(context, true);

        } else {
            BufferedReader reader = null;
            try {
                FileInputStream is = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    fileText += line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // A file that couldn't be read, or is cut short, holds no password: log in by hand.
            if (fileText.length() < 10) {
                LoginActivity.start(context, true);
                return;
            }
            // Drops five characters from each end, e.g. a 12-character text keeps only the 2
            // characters at indexes 5 and 6.
            String password = fileText.substring(5, fileText.length() - 5);
            List<HttpUtils.HttpParam> params = new ArrayList<>();
            params.add(new HttpUtils.HttpParam("client", "1"));
            String token = prefs.getString(PrefKeys.token);
            params.add(new HttpUtils.HttpParam("token", token));
            String version = AppVersionUtils.getVersionName(context);
            params.add(new HttpUtils.HttpParam("version", version));
            String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
            params.add(new HttpUtils.HttpParam("device", deviceId));
            params.add(new HttpUtils.HttpParam("username", username));
            params.add(new HttpUtils.HttpParam("password", password));
            HttpUtils.post(ApiEndpoints.loginUrl, new HttpUtils.HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Only the shape of "result" is checked. An object is parsed into
                    // BaseBean<LoginBean> and treated as success. An array, a missing field or
                    // invalid JSON sends the user to the login screen, and any other value does
                    // nothing.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Object data = jsonObject.get("result");
                        Object parse = new JSONTokener(data.toString()).nextValue();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        BaseBean any = null;
                        if (parse instanceof JSONObject) {
                            any = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean<LoginBean>>() {
                            }.getType());
                            onLoginSuccess((BaseBean<LoginBean>) any);
                        } else if (parse instanceof JSONArray) {
                            any = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean>() {
                            }.getType());
                            LoginActivity.start(context, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoginActivity.start(context, true);
                    }
                }

                @Override
                public void onFailure(Exception ex, int errorCode, BaseBean errorMsg) {
                    // A network failure only logs and shows a toast; the screen stays as it is and
                    // no new token is stored.
                    LogUtils.log("onFailure" + errorCode);
                    Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
                }
            }, params);
        }


    }


    /**
     * Stores the new token and chat info and logs into the chat manager with the returned id and
     * signature. It then calls onLoginRedirect twice, first with this class and then with
     * MallFragment, and finally reloads imInfo.
     */
    private void onLoginSuccess(BaseBean<LoginBean> bean) {

        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();

        LoginBean result = bean.getResult();
        String token = result.getToken();
        prefs.putString(PrefKeys.token, token);
        prefs.putString(PrefKeys.username, prefs.getString(PrefKeys.username));
        // loadImInfo parses this string back later, so this relies on the chat info's toString
        // producing JSON.
        String imInfoJson = result.getImInfo().toString();
        prefs.putString(PrefKeys.imInfo, imInfoJson);
        String id = result.getImInfo().getId();
        String sig = result.getImInfo().getUserSig();
        prefs.putString(PrefKeys.imId, id);
        // Set to true after a silent re-login; nothing here clears it.
        prefs.putBoolean(PrefKeys.loginAgain, true); // 重新登录

        //初始化im相关
        ImManager.getInstance().setUserInfo(prefs.getString(PrefKeys.username), token, imInfoJson);
        // The user info is set just above, before this login call.
        ImManager.getInstance().login(id, sig);

        //重定向
        Class<?> cls = getClass();
        onLoginRedirect(cls);
        onLoginRedirect(MallFragment.class);

        loadImInfo();
    }

    protected void loadImInfo() {
        String json = prefs.getString(PrefKeys.imInfo);
        imInfo = JsonUtils.fromJson(json, LoginBean.ImInfoBean.class);

    }

    protected void navigateToLogin(Class target) {
        // Used for status 301 with this screen's own class as the target.
        LoginActivity.startWithTarget(context, true, target);
    }

    /**
     * Reached only for status 200. The code is the one given to requestData, so subclasses switch
     * on it.
     */
    protected void handleResponse(int code, BaseBean response) {
    }

    protected TipPopup.TipPopupBuilder newTipBuilder(String message) {
        // Shown at once and returned for further use. Dismissal calls this activity's onDismissed,
        // which is empty by default.
        return new TipPopup.TipPopupBuilder(this).onDismiss(this)
                .message(message)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first so a subclass's usesErrorTip decides the 400 handling; later changes to its
        // result are ignored.
        showErrorTip = usesErrorTip();
        // Added here and removed in onDestroy.
        ActivityCollector.getInstance().add(this);
        // Preferences and context must be set before the session popup and loadImInfo below, which
        // both use them.
        prefs = SpUtils.getInstance(PrefKeys.spFileName);
        context = this;
        // Forces portrait unless a subclass overrides setOrientation.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadingDialog = buildLoadingDialog(this);
        gson = new com.google.gson.Gson();
        checkFirstRun();

        // Always asks for dark status-bar icons on a white bar.
        setStatusBarMode(this, true);

        tipDialog = new TipPopup(this);

        sessionDialog = new PromptLoginPopup.PromptLoginPopupBuilder(context)
                .onConfirm(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        relogin();
                    }
                })
                .onDismiss(new BasePopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismissed() {
                        // Dismissing the session popup signs the user out locally by removing
                        // these keys; the username is kept.
                        prefs.remove(PrefKeys.token);
                        prefs.remove(PrefKeys.imInfo);
                        prefs.remove(PrefKeys.imId);
                        prefs.remove(PrefKeys.activeAudit);
                        prefs.remove("is_bc");

                    }
                });
        loadImInfo();
    }


    /**
     * Hook used by onCreate; overriding it changes or skips the portrait lock.
     */
    protected void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leak cleanup runs after super.onDestroy, and then the activity is dropped from the
        // collector.
        LeakUtil.release(getApplication());
        CommonUtil.fixInputMethodLeak(this);
        ActivityCollector.getInstance().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public boolean setStatusBarMode(@NonNull Activity activity, Boolean isDarkMode) {
        boolean result = false;
        // On API 23 and above the bar is painted white and given dark icons whatever isDarkMode
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            //修改为亮色
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = true;
        }
        String manufacturer = android.os.Build.MANUFACTURER;
        // Two manufacturers also get their own reflective calls with isDarkMode. The result is
        // true once any path has run, even if a reflective call failed.
        if ("XIAOMI".equalsIgnoreCase(manufacturer)) {
            setMiuiStatusBar(activity, isDarkMode);
            result = true;
        } else if ("MEIZU".equalsIgnoreCase(manufacturer)) {
            setMeizuStatusBar(activity, isDarkMode);
            result = true;
        }
        return result;
    }

    //魅族状态栏
    public static boolean setMeizuStatusBar(Activity activity, boolean darkFont) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkFont) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    //小米状态
    public static boolean setMiuiStatusBar(Activity activity, boolean darkFont) {
        boolean result = false;
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager != null) {
            Class<? extends WindowManager> clazz = windowManager.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkFont) {
                    extraFlagField.invoke(windowManager, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(windowManager, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;

    }

    /**
     * Starts cls from the given context with no extras or flags.
     */
    protected void startActivityOf(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * Sets "isFirstRun" in the "share" preferences to false the first time any screen is created;
     * the flag is only logged here.
     */
    private void checkFirstRun() {
        SharedPreferences pf = getSharedPreferences("share",
                Context.MODE_PRIVATE);
        boolean isFirstRun = pf.getBoolean("isFirstRun", true);
        SharedPreferences.Editor Ed = pf.edit();
        if (isFirstRun) {
            Log.d("debug", "第一次运行");
            Ed.putBoolean("isFirstRun", false);
            // commit writes synchronously, so the flag is stored before onCreate continues.
            Ed.commit();
        } else {
            Log.d("debug", "不是第一次运行");
        }
    }

    @Override
    public void onDismissed() {
    }

    /**
     * 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadDatas(NavTarget navTarget) {
        // One NavTarget reaches all three hooks; subclasses that override them choose which
        // targets to act on.
        onLoginRedirect(navTarget.getTarget());
        onRedirectWithCode(navTarget.getTarget(), navTarget.getCode());
        onRedirectWithData(navTarget.getTarget(), navTarget.getTag());
    }


    public void onLoginRedirect(Class target) {
    }

    public void onRedirectWithCode(Class target, int code) {
    }

    public void onRedirectWithData(Class target, String tag) {
    }

    /**
     * The anim_iv background in the layout must be an AnimationDrawable for this cast to work. Its
     * animation is started when the dialog is built.
     */
    public StyledDialog buildLoadingDialog(Context context) {
        StyledDialog dialog = new StyledDialog(context);
        dialog.setContentView(R.layout.loading_view);
        ImageView loadingView = (ImageView) dialog.findViewById(R.id.anim_iv);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
        animationDrawable.start();
        return dialog;
    }


    protected void openPhotoPicker(int requestCode) {
        // Lets the user pick one photo from a 3-column grid with a camera option. requestCode is
        // passed to the picker's start.
        new com.werb.pickphotoview.PickPhotoView.Builder(BaseActivity.this)
                .setPickPhotoSize(1)
                .setShowCamera(true)
                .setSpanCount(3)
                .setLightStatusBar(true)
                .setStatusBarColor("#ffffff")
                .setToolbarColor("#ffffff")
                .setToolbarIconColor("#000000")
                .setClickSelectable(true)
                .start(requestCode);
    }


    /**
     * The checks run in order and each failure stops the call. No stored token offers a login with
     * loginTarget, an empty phone shows a toast, and a missing CALL_PHONE permission shows the
     * settings popup. Only after all three pass is the dial confirmation shown.
     */
    protected void callService(final String phone, final Class loginTarget) {
        String token = prefs.getString(PrefKeys.token);
        if (token == null || "".equals(token)) {
            new ConfirmTipPopup.ConfirmTipBuilder(BaseActivity.this)
                    .setMessage(getString(R.string.re_login))
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.startWithTarget(BaseActivity.this, true, loginTarget);
                        }
                    })
                    .show();
            return;
        }
        if (phone == null || "".equals(phone)) {
            Toast.makeText(this, "此商家暂未开通客服热线!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkCallPermission(this)) {
            return;
        }
        callDialog = new ConfirmTipPopup.ConfirmTipBuilder(this)
                .setConfirmText("确认拨打")
                .setMessage("拨打" + phone)
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {

                        // ACTION_CALL dials at once, which is why CALL_PHONE is checked above.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .show();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageRes(int res) {
        // Looks up a string resource and shows it as a toast.
        showMessage(getResources().getString(res));
    }

    /**
     * Read once in onCreate; return false to get toasts instead of the tip popup for status 400.
     */
    public boolean usesErrorTip() {
        return true;
    }
}
