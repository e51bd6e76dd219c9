/*
 * Loads one page of history entries: handle sends code 16 to fetchFootprints, which posts the page
 * number with the common parameters. The parsed list is delivered under 16, and failures go to
 * notifyListener under -1.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.FootprintBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class FootprintRequest extends BaseController {

    public FootprintRequest(Context context, Class cls) {
        super(context);
        // Stores the caller's class in the inherited entityClass field, set here before any
        // request can be handled.
        entityClass = cls;
    }

    @Override
    public void handle(final int what, Object... params) {
        switch (what) {
            case 16:
                // The Integer cast is unboxed to int, so a null page throws NullPointerException
                // and a non-Integer throws ClassCastException.
                fetchFootprints(what, (Integer) params[0]);
                break;
            default:
                break;
        }
    }

    private void fetchFootprints(final int what, int page) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("page", String.valueOf(page)));
        HttpUtils.post(ApiEndpoints.favoriteHistoryUrl, new HttpUtils.HttpCallback<BaseBean<List<FootprintBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<FootprintBean>> data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, paramList);
    }
}
