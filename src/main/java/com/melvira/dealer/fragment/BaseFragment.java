/*
 * Base class for the app's fragments. It holds the request controller, preferences and the tip and
 * loading dialogs, and it routes every response through onResponse: loading is hidden, then the
 * bean's status code leads to onSuccess, onRequestFail, a tip or the login screen. It also re-logs
 * in silently from stored credentials and connects to IM before opening the message center.
 * Context is captured in onAttach, while preferences and dialogs are built in onCreate, and
 * subclasses must assign requestHelper before calling sendRequest. EventBus NavTarget events are
 * passed on to three navigation hooks that subclasses may override.
 */
package com.melvira.dealer.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.im.MessageCenterActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.listener.OnResponseListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.AppVersionUtils;
import com.melvira.dealer.utils.JsonUtils;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.StyledDialog;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.PromptLoginPopup;
import com.melvira.dealer.view.popup.TipPopup;
import com.melvira.dealer.zxing.activity.CaptureActivity;
import com.zenvidex.imlib.ImManager;
import com.werb.pickphotoview.PickPhotoActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseFragment extends Fragment implements OnResponseListener, BasePopupWindow.OnPopupDismissListener {

    /**
     * Subclasses assign this, as CategoryFragment does in init. sendRequest uses it without a null
     * check.
     */
    protected BaseController requestHelper;

    /**
     * Stored in onAttach and returned by the overridden getContext, so it is null before the
     * fragment is attached.
     */
    protected Context context;

    protected SpUtils prefs;

    protected TipPopup tipDialog;

    private StyledDialog loadingDialog;

    private PromptLoginPopup.PromptLoginPopupBuilder confirmDialog;

    protected LoginBean.ImInfoBean imInfo;

    private String username;
    private String token;

    protected String[] permissions = {Manifest.permission.CAMERA};
    protected final int requestCode = 100;

    protected void openScanner() {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public Context getContext() {
        return context;
    }

    protected TipPopup.TipPopupBuilder newTipBuilder(String msg) {
        // The builder gets this fragment as its dismiss listener and message, and show() is called
        // on it before it is returned.
        return new TipPopup.TipPopupBuilder(getContext()).onDismiss(this).message(msg).show();
    }

    protected void sendRequest(int actionId, Object... params) {
        // The loading dialog is shown before dispatch, and only hideLoading in onResponse closes
        // it again, so each dispatch depends on an answer reaching onResponse.
        showLoading();
        requestHelper.dispatch(actionId,params);
    }

    protected String getLoginTip() {
        return context.getResources().getString(R.string.login_to_price);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void showLoading() {
        // The loading dialog is null until onCreate has run. The isShowing check keeps a second
        // request from showing it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Dismisses only while the dialog is showing and the host activity exists and is not
        // finishing.
        if (loadingDialog != null && loadingDialog.isShowing()
                && getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(int status, BaseBean bean) {
        hideLoading();

        // Status -1 only shows a network-timeout toast and ignores the bean. Any other status is
        // passed unchanged into onSuccess and onRequestFail, so subclasses can tell which request
        // answered; CategoryFragment, for example, checks for 35.
        if (status == -1) {
            Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
        } else if (bean != null) {
            // The branch is chosen by the bean's own code. 301 opens login aimed back at this
            // class, 200 calls onSuccess, 400 shows the message and calls onRequestFail, and 202
            // only shows the message. Any other code does nothing after hiding the loading dialog.
            switch (bean.getStatus()) {
                case 301:
                    // The activity is finished before the login screen starts, and only when a
                    // subclass overrides this hook to return true. getActivity must be non-null at
                    // this point.
                    if (isFinishOnRelogin()) {
                        getActivity().finish();
                    }
                    startLoginActivity(getClass());
                    break;
                case 200:
                    onSuccess(status,bean);
                    break;
                case 400:
                    tipDialog.setMessage(bean.getMsg());
                    showTip();
                    onRequestFail(status,bean);
                    break;
                case 202:
                    tipDialog.setMessage(bean.getMsg());
                    showTip();
                    break;
            }
        }
    }

    /**
     * 需要重新登录时是否结束当前Activity, 默认false
     */
    protected boolean isFinishOnRelogin() {
        return false;
    }

    /**
     * No-op hook that is called only for a bean status of 400, after the tip has been shown.
     */
    protected void onRequestFail(int status,BaseBean bean) {

    }

    public void showTip() {
        // The tip is shown only if it is not already visible and the host activity exists and is
        // not finishing.
        if (tipDialog != null && !tipDialog.isShowing()
                && getActivity() != null && !getActivity().isFinishing()) {
            tipDialog.show(new View(getContext()));
        }
    }

    private void relogin() {
        loginWithSavedPassword();
    }

    private void loginWithSavedPassword() {
        //获取缓存的账号密码
        String username = prefs.getString(PrefKeys.username);
        // The password is read from a file named "ps" in the app's private files directory. If the
        // file does not exist, the user is sent to the login screen instead.
        File file = new File(getContext().getFilesDir(), "ps");
        if (!file.exists()){
            LoginActivity.start(getContext(),true);
        }else {
            FileInputStream fileInputStream = null;
            String psw = "";
            try {
                fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                String lineTxet = null;
                // All lines are joined with no separator between them.
                while ((lineTxet = bufferedReader.readLine()) != null){
                    psw += lineTxet;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // A file that couldn't be read, or is cut short, holds no password: log in by hand.
            if (psw.length() < 10) {
                LoginActivity.start(getContext(), true);
                return;
            }
            // 去掉首尾各5个字符
            psw = psw.substring(5, psw.length() - 5);

            //网络请求
            List<HttpUtils.HttpParam> params = new ArrayList<HttpUtils.HttpParam>();
            // The login parameters are the client flag, the stored token, the app version name,
            // the push-service device ID, the saved username and the password.
            params.add(new HttpUtils.HttpParam("client","1"));
            String token = prefs.getString(PrefKeys.token);
            params.add(new HttpUtils.HttpParam("token",token));
            String version = AppVersionUtils.getVersionName(getContext());
            params.add(new HttpUtils.HttpParam("version",version));
            String device = PushServiceFactory.getCloudPushService().getDeviceId();
            params.add(new HttpUtils.HttpParam("device",device));
            params.add(new HttpUtils.HttpParam("username",username));
            params.add(new HttpUtils.HttpParam("password",psw));

            // Only the type of the "result" field is checked. A JSON object is parsed as a full
            // login bean and passed to onLoginSuccess, and a JSON array sends the user to the
            // login screen. A missing field or a parse error throws JSONException, which also
            // opens the login screen, and any other value type does nothing.
            HttpUtils.post(ApiEndpoints.loginUrl, new HttpUtils.HttpCallback<String>() {

                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Object result = jsonObject.get("result");
                        // The result is parsed again from its string form so that nextValue
                        // reports whether it is an object or an array.
                        JSONTokener jsonTokener = new JSONTokener(result.toString());
                        Object resultValue = jsonTokener.nextValue();

                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        if (resultValue instanceof JSONObject){
                            BaseBean<LoginBean> stringBaseBean = gson.fromJson(json, new com.google.gson.reflect.TypeToken<BaseBean<LoginBean>>() {
                            }.getType());

                            onLoginSuccess(stringBaseBean);

                        }else if (resultValue instanceof JSONArray){
                            BaseBean listBaseBean = gson.fromJson(json, new com.google.gson.reflect.TypeToken<BaseBean>() {
                            }.getType());
                            LoginActivity.start(getContext(), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoginActivity.start(getContext(), true);
                    }
                }

                @Override
                public void onFailure(Exception ex, int status, BaseBean bean) {
                    LogUtils.log("onFailure"+status);
                    // A network failure only logs and shows a toast; it does not fall back to the
                    // login screen.
                    Toast.makeText(getContext(),"网络出错",Toast.LENGTH_SHORT).show();
                }
            }, params);
        }
    }

    /**
     * Stores the new token, the username, the IM info string, the IM id and the loginAgain flag,
     * then sets the IM user info and logs in to IM. After that it runs the redirect hook for this
     * class and for MallFragment. loadImInfo comes last because it reads back the imInfo value
     * committed here.
     */
    private void onLoginSuccess(BaseBean<LoginBean> bean) {
        Toast.makeText(getContext(),"登录成功",Toast.LENGTH_SHORT).show();
        LoginBean result = bean.getResult();
        String token = result.getToken();
        prefs.commitString(PrefKeys.token,token);
        String username = prefs.getString(PrefKeys.username);
        prefs.commitString(PrefKeys.username,username);
        prefs.commitString(PrefKeys.imInfo,result.getImInfo().toString());
        prefs.commitString(PrefKeys.imId,result.getImInfo().getId());
        prefs.commitBoolean(PrefKeys.loginAgain,true);
        ImManager.getInstance().setUserInfo(prefs.getString(PrefKeys.username),token,result.getImInfo().toString());
        ImManager.getInstance().login(result.getImInfo().getId(),result.getImInfo().getUserSig());
        // Both calls run on this instance, and the default hook does nothing, so only a subclass
        // that overrides onLoginRedirect reacts to them.
        onLoginRedirect(getClass());
        onLoginRedirect(MallFragment.class);
        loadImInfo();
    }

    protected void loadImInfo() {
        // Parses the JSON string stored under imInfo. connectImFromPrefs treats a null result as
        // "no IM info".
        imInfo = JsonUtils.fromJson(prefs.getString(PrefKeys.imInfo), LoginBean.ImInfoBean.class);
    }

    protected void startLoginActivity(Class target) {
        LoginActivity.startWithTarget(getContext(), true, target);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getContext already works here, because onAttach runs before onCreate and sets the
        // context the dialogs need.
        prefs = SpUtils.getInstance(PrefKeys.spFileName);

        tipDialog = new TipPopup(getContext());
        loadingDialog = createLoadingDialog(getContext());
        // Confirming runs the silent relogin, and dismissing the prompt removes the stored token,
        // IM info and IM id.
        confirmDialog = new PromptLoginPopup.PromptLoginPopupBuilder(getContext())
                .onConfirm(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        relogin();
                    }
                }).onDismiss(new BasePopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismissed() {
                        prefs.commitRemove(PrefKeys.token);
                        prefs.commitRemove(PrefKeys.imInfo);
                        prefs.commitRemove(PrefKeys.imId);
                    }
                });
    }

    public StyledDialog createLoadingDialog(Context cxt) {
        StyledDialog customProgressDialog = new StyledDialog(cxt);
        customProgressDialog.setContentView(R.layout.loading_view);
        ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.anim_iv);
        // The loading_view layout must give anim_iv an AnimationDrawable background, or this cast
        // fails. The animation starts as soon as the dialog is created, before it is shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        return customProgressDialog;
    }

    protected void onSuccess(int status, BaseBean bean) {

    }

    protected void init() {
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void startActivityOf(Context context, Class target) {
        Intent intent = new Intent(context, target);
        context.startActivity(intent);
    }

    /**
     * There are three cases. If IM is logged in, the message center opens. If the token is an
     * empty string, login opens. Otherwise the code connects to IM from preferences. A null token
     * fails "".equals and passes the negated check, so it also goes to connectImFromPrefs.
     */
    protected void openMessageCenter() {
        token = prefs.getString(PrefKeys.token);
        if (ImManager.getInstance().isLoggedIn()) {
            startActivityOf(getContext(), MessageCenterActivity.class);
        }
        else if ("".equals(token)) {
            LoginActivity.start(getContext(), false);
        }
        else if (!"".equals(token) && !ImManager.getInstance().isLoggedIn()) {
            connectImFromPrefs();
        }
    }

    private void connectImFromPrefs() {
        imInfo = JsonUtils.fromJson(prefs.getString(PrefKeys.imInfo), LoginBean.ImInfoBean.class);
        username = prefs.getString(PrefKeys.username);
        token = prefs.getString(PrefKeys.token);
        // When the stored IM info is missing or its apk field is an empty string, the tap does
        // nothing.
        if (imInfo == null || "".equals(imInfo.getApk())) {
        }
        else {
            connectImWith(imInfo);
        }
    }

    /**
     * Uses the username and token fields that connectImFromPrefs has just loaded, so it must run
     * after that method. A successful IM login opens the message center, and a failed one opens
     * login aimed back at this class.
     */
    private void connectImWith(LoginBean.ImInfoBean imInfo) {
        ImManager.getInstance().setUserInfo(username, token, prefs.getString(PrefKeys.imInfo));
        String userSig = imInfo.getUserSig();
        ImManager.getInstance().loginWithCallback(imInfo.getId(), userSig, new ImManager.LoginCallback() {
            @Override
            public void onSuccess() {
                startActivityOf(getContext(), MessageCenterActivity.class);
            }

            @Override
            public void onFailure() {
                LoginActivity.startWithTarget(getContext(), false, getClass());
            }
        });
    }



    /**
     * Runs on the main thread for each NavTarget event and passes the same target to all three
     * hooks. The code reads 0 and the tag reads null when the event was built with a constructor
     * that did not set them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadDatas(NavTarget navTarget) {
        onLoginRedirect(navTarget.getTarget());
        onNavigateWithCode(navTarget.getTarget(), navTarget.getCode());
        onNavigateWithTag(navTarget.getTarget(), navTarget.getTag());
    }

    protected void onLoginRedirect(Class target) {
    }

    protected void onNavigateWithCode(Class target, int code) {
    }

    protected void onNavigateWithTag(Class target, String tag) {
    }

    /**
     * The WebView is removed from its parent before it is destroyed. pauseTimers pauses timers for
     * all WebViews in the process, not only this one.
     */
    protected void destroyWebView(ViewGroup viewGroup, WebView webView) {
        if (webView != null) {
            viewGroup.removeView(webView);
            webView.pauseTimers();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onDismissed() {

    }

    /**
     * Colors the login tip in three parts: character 0 is black, characters 1 and 2 are underlined
     * in gold for VIP users or in the main color otherwise, and the rest is black. For an
     * 8-character tip the spans are [0,1), [1,3) and [3,8). The tip must be at least 3 characters
     * long, or setSpan throws.
     */
    protected void setColoredText(TextView textView, boolean isVip) {
        String string = getLoginTip();

        ForegroundColorSpan textColor = new ForegroundColorSpan(getResources().getColor(R.color.fontBlack));
        ForegroundColorSpan hintColor = new ForegroundColorSpan(isVip ?
                getResources().getColor(R.color.vip_golden_color) :
                getResources().getColor(R.color.mainColor));
        ForegroundColorSpan blankColor = new ForegroundColorSpan(getResources().getColor(R.color.fontBlack));

        textView.setText(string);
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        builder.setSpan(textColor, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(hintColor, 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blankColor, 3, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Opens the picker for a single photo, with a camera tile, 3 columns, white bars and black
     * icons. The chosen photo comes back through onActivityResult under the requestCode given
     * here.
     */
    protected void pickPhoto(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getContext(), PickPhotoActivity.class);
        com.werb.pickphotoview.model.PickData config =
                new com.werb.pickphotoview.model.PickData();

        config.setPickPhotoSize(1);
        config.setShowCamera(true);
        config.setSpanCount(3);
        config.setLightStatusBar(true);
        config.setStatusBarColor("#ffffff");
        config.setToolbarColor("#ffffff");
        config.setToolbarIconColor("#000000");
        config.setClickSelectable(true);
        intent.putExtra("intent_pick_Data", config);
        startActivityForResult(intent, requestCode);
    }

    protected int getColorRes(int resId) {
        return getContext().getResources().getColor(resId);
    }

    protected Drawable getDrawableRes(int resId) {
        return getContext().getResources().getDrawable(resId);
    }
}
