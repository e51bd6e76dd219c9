/*
 * Maps request codes to recharge HTTP calls. Code 649 posts only the common parameters to
 * bcRechargeUrl to load the card charge info. Code 656 adds id and method and posts to
 * bcSaveRechargeUrl. Both success and failure deliver the response under the same code, so the
 * receiver must tell them apart from the response itself.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.black.CardChargeInfo;
import com.melvira.dealer.bean.black.ReChargeBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CardChargeRequester extends BaseController {

    public CardChargeRequester(Context context) {
        super(context);
    }

    @Override
    public void handle(int what, Object... params) {
        // Any other code is ignored and nothing is delivered.
        switch (what) {
            case 649:
                loadRechargeInfo(what);
                break;
            case 656:
                // Expects params[0] to be the id and params[1] the method, both Strings. Fewer
                // arguments or other types throw.
                requestRecharge(what, (String) params[0], (String) params[1]);
                break;
        }
    }

    private void loadRechargeInfo(final int what) {

        final List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.bcRechargeUrl, new HttpUtils.HttpCallback<BaseBean<CardChargeInfo>>() {
            @Override
            public void onSuccess(BaseBean<CardChargeInfo> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                // Only the response is delivered; the exception and the failure code are dropped.
                deliver(what, response);
            }
        }, params);
    }

    private void requestRecharge(final int what, String id, String method) {
        final List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("method", method));
        HttpUtils.post(ApiEndpoints.bcSaveRechargeUrl, new HttpUtils.HttpCallback<BaseBean<ReChargeBean>>() {
            @Override
            public void onSuccess(BaseBean<ReChargeBean> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(what, response);
            }
        }, params);
    }
}
