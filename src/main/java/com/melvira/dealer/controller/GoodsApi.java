/*
 * Loads goods data (a style list and the clear-goods listing) by posting to ApiEndpoints and
 * passing the typed replies back through BaseController. handle chooses the request by key:
 * loadStyles needs no arguments, while loadClearGoods takes five Strings from params. Both
 * callbacks deliver success under the request key, but deliver failures under the failure code.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ClearGoodsBean;
import com.melvira.dealer.bean.StyleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsApi extends BaseController {
    public GoodsApi(Context context) {
        super(context);
    }

    @Override
    public void handle(int key, Object... params) {
        // Unmatched keys are ignored without a callback.
        switch (key) {
            case 265:
                loadStyles(key);
                break;
            case 800:
                // params order is id, by, sort, page, then the value sent as attrs.
                loadClearGoods(key, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4]);
                break;
            default:
                break;
        }
    }

    private void loadStyles(final int key) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());

        HttpUtils.post(ApiEndpoints.commStyleUrl, new HttpUtils.HttpCallback<BaseBean<List<StyleBean>>>() {

            @Override
            public void onSuccess(BaseBean<List<StyleBean>> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                // The failure goes out keyed by code, not key, so listeners waiting on the request
                // key do not see it under that key.
                deliver(code, response);
            }
        }, httpParams);
    }

    //  清仓大厅数据
    private void loadClearGoods(final int key, String id, String by, String sort, String page, String cat) {

        // Only the common fields and these five are sent; page is passed through as a String.
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("id", id));
        httpParams.add(new HttpUtils.HttpParam("by", by));
        httpParams.add(new HttpUtils.HttpParam("sort", sort));
        httpParams.add(new HttpUtils.HttpParam("page", page));
        // The argument named cat travels under the field name attrs.
        httpParams.add(new HttpUtils.HttpParam("attrs", cat));

        HttpUtils.post(ApiEndpoints.listsClearUrl, new HttpUtils.HttpCallback<BaseBean<ClearGoodsBean>>() {
            @Override
            public void onSuccess(BaseBean<ClearGoodsBean> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, httpParams);
    }
}
