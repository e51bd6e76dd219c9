/*
 * Sends the logout request for code 0x59 with only the common parameters. Success goes to deliver
 * under that same code, and failure goes to notifyListener under -1. Any other code passes through
 * handle with no effect.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpCallback;
import com.melvira.dealer.utils.HttpUtils.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class ConfigController extends BaseController {

    public ConfigController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... model) {
        switch (requestCode) {
            case 0x59:
                logout(requestCode);
                break;
        }

    }

    /**
     * The callback captures requestCode, so a successful reply returns under 0x59 and the caller
     * can match it to this request.
     */
    private void logout(final int requestCode) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.post(ApiEndpoints.logoutUrl, new HttpCallback<BaseBean>() {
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

}
