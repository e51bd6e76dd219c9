/*
 * Checks for an app upgrade (code 0x93) and reports device details (code 0x94), each as a post
 * with the common parameters. Success is delivered as a BaseBean under the request code, and
 * failure is sent to notifyListener under -1. handle does not call super.handle.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.UpdateBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpCallback;
import com.melvira.dealer.utils.HttpUtils.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class UpdateController extends BaseController {

    public UpdateController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... model) {
        switch (requestCode) {
            case 0x93:
                // Nothing is read from model for this code.
                checkUpgrade(requestCode);
                break;
            case 0x94:
                // Expects four Strings in this order: device, id, screen height and screen width.
                // The id is sent under the key "meid".
                reportDevice(requestCode, (String) model[0], (String) model[1], (String) model[2], (String) model[3]);
                break;
        }

    }

    private void reportDevice(final int requestCode, String device, String id, String screenH, String screenW) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("device", device));
        params.add(new HttpParam("meid", id));
        // Height is added before width, matching the order model[2] and then model[3].
        params.add(new HttpParam("screenHeight", screenH));
        params.add(new HttpParam("screenWidth", screenW));
        HttpUtils.post(ApiEndpoints.commAddDeviceUrl, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                notifyListener(-1, msg);
            }
        }, params);
    }

    private void checkUpgrade(final int requestCode) {
        // The return value of addCommonParams is ignored here, so the request uses this same list
        // after the call.
        List<HttpParam> params = new ArrayList<>();
        addCommonParams(params);
        // The payload is parsed as an UpdateBean.
        HttpUtils.post(ApiEndpoints.checkUpgradeUrl, new HttpCallback<BaseBean<UpdateBean>>() {
            @Override
            public void onSuccess(BaseBean<UpdateBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                notifyListener(-1, msg);
            }

        }, params);
    }

}
