/*
 * Posts three account requests to separate endpoints. The first sends a device and mobile, the
 * second adds a code to those, and the third sends a mobile, a password and a repeated password.
 * handle routes each request code to its method, which adds these fields to the common parameters.
 * Success delivers the untyped BaseBean under the request code, and failure goes to notifyListener
 * under -1. Each call is independent here, so any ordering between the three requests is left to
 * the caller or server.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class UserRequest extends BaseController {
    public UserRequest(Context context) {
        super(context);
    }

    @Override
    public void handle(final int what, Object... params) {
        switch (what) {
            case 23:
                // Argument order differs between codes: 23 takes device then mobile, while 33
                // takes code, device, mobile. Swapping them sends values under the wrong keys
                // without any error.
                requestSmsCode(what, (String) params[0], (String) params[1]);
                break;
            case 33:
                verifySmsCode(what, (String) params[0], (String) params[1], (String) params[2]);
                break;
            case 34:
                resetPassword(what, (String) params[0], (String) params[1], (String) params[2]);
                break;
            default:
                break;
        }
    }


    private void requestSmsCode(final int what, String device, String mobile) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("device", device));
        paramList.add(new HttpUtils.HttpParam("mobile", mobile));
        // The callback is typed with raw BaseBean, so no payload type is declared for parsing the
        // response.
        HttpUtils.post(ApiEndpoints.sendUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, paramList);
    }

    private void resetPassword(final int what, String mobile, String password, String rePassword) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("mobile", mobile));
        paramList.add(new HttpUtils.HttpParam("password", password));
        // Both password values are sent as given, and this method does not compare them.
        paramList.add(new HttpUtils.HttpParam("repassword", rePassword));
        HttpUtils.post(ApiEndpoints.forgotResetUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, paramList);
    }

    private void verifySmsCode(final int what, String code, String device, String mobile) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("code", code));
        paramList.add(new HttpUtils.HttpParam("device", device));
        paramList.add(new HttpUtils.HttpParam("mobile", mobile));
        HttpUtils.post(ApiEndpoints.forgotUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, paramList);
    }
}
