/*
 * Controllers turn a numeric request code plus loose arguments into one HTTP call and hand the
 * parsed reply to a single listener. A caller sets a listener, then calls dispatch with a code.
 * handle picks a loader by that code. Each loader starts from addCommonParams, posts through
 * HttpUtils, and its callback ends in deliver or notifyListener with the request code or -1. The
 * token is reread from shared preferences on every request, while the version name is fixed when
 * the controller is built.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.StyleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.OnResponseListener;
import com.melvira.dealer.utils.AppVersionUtils;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.NetworkError;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseController {
    protected NetworkError networkError;
    protected final SpUtils prefs = SpUtils.getInstance(PrefKeys.spFileName);
    private String versionName = "";//版本号
    private OnResponseListener listener;
    //client = 1
    private String clientType = "1";
    protected Class entityClass;
    //用户的token
    private String token = "";

    //子类必须写该构造方法
    public BaseController(Context c) {
        // Read once here, so every request from this controller sends the same version string.
        versionName = String.valueOf(AppVersionUtils.getVersionName(MyApp.appContext));
    }

    public void setNetworkError(NetworkError networkError) {
        this.networkError = networkError;
    }

    public void dispatch(int what, Object... objs) {
        handle(what, objs);
    }

    //子类实现的具体handle
    public void handle(int what, Object... objs) {
        // The subclasses here override handle without calling super, so none of them serves code
        // 265. An unknown code does nothing and the listener is never called.
        switch (what) {
            case 265:
                loadStyles(what);
                break;
            default:
                break;
        }
    }

    private void loadStyles(final int what) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.commStyleUrl, new HttpUtils.HttpCallback<BaseBean<List<StyleBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<StyleBean>> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                deliver(statusCode, response);
            }
        }, params);
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    protected void notifyListener(int what, BaseBean resp) {
        // With no listener set, the reply is dropped without notice.
        if (listener != null) {
            listener.onResponse(what, resp);
        }
    }

    protected List<HttpUtils.HttpParam> addCommonParams(List<HttpUtils.HttpParam> params) {
        params.add(new HttpUtils.HttpParam("client", clientType));
        // Reread on each call, so a token stored after this controller was built is still sent.
        token = prefs.getString(PrefKeys.token);
        params.add(new HttpUtils.HttpParam("token", token));
        params.add(new HttpUtils.HttpParam("version", versionName));
        return params;
    }

    protected void deliver(final int what, final BaseBean obj) {
        notifyListener(what, obj);
    }
}
