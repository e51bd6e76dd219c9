/*
 * Fetches a flash sale and its goods by id through form POSTs. handle routes code 306 or 307 to a
 * fetch method, which adds the id to the common parameters and posts it. Success delivers the
 * parsed bean under the request code. Failure delivers the error bean under the callback's
 * errorCode instead, so listeners see failures keyed by that code rather than by 306 or 307.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.FlashSaleBean;
import com.melvira.dealer.bean.FlashSaleGoodsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class FlashSaleRequest extends BaseController {
    public FlashSaleRequest(Context context) {
        super(context);
    }

    @Override
    public void handle(final int what, Object... params) {

        // Both codes read only params[0], which must be a String id.
        switch (what) {
            case 306:
                fetchFlashSale(what, (String) params[0]);
                break;
            case 307:
                fetchFlashSaleGoods(what, (String) params[0]);
                break;
            default:
                break;
        }
    }

    private void fetchFlashSaleGoods(final int what, String id) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.listsXianshiGoodsUrl, new HttpUtils.HttpCallback<BaseBean<FlashSaleGoodsBean>>() {
            @Override
            public void onSuccess(BaseBean<FlashSaleGoodsBean> data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                // A receiver that switches only on 307 will not see this failure unless it also
                // handles the delivered errorCode.
                deliver(errorCode, bean);
            }
        }, paramList);
    }

    private void fetchFlashSale(final int what, String id) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.listsXianshiUrl, new HttpUtils.HttpCallback<BaseBean<FlashSaleBean>>() {
            @Override
            public void onSuccess(BaseBean<FlashSaleBean> data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                deliver(errorCode, bean);
            }
        }, paramList);
    }
}
