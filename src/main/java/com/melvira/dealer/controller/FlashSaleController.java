/*
 * Loads two lists. Code 0x110 posts an ids string to listsXsLongUrl and expects a SpecialZoneBean
 * payload, and 0x133 posts one id to listsXianshiGoodsUrl and expects a FlashSaleGoodsBean
 * payload. Each loader starts from the common parameters and posts through HttpUtils. Success is
 * delivered under the request code, and failure under the HttpUtils error code.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.FlashSaleGoodsBean;
import com.melvira.dealer.bean.SpecialZoneBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpCallback;
import com.melvira.dealer.utils.HttpUtils.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class FlashSaleController extends BaseController {

    public FlashSaleController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... model) {
        // super.handle receives every code, including the two handled below.
        super.handle(requestCode, model);
        switch (requestCode) {
            case 0x110:
                // model[0] must be a String, and an empty model throws
                // ArrayIndexOutOfBoundsException before any request is sent.
                loadSpecialZone(requestCode, (String) model[0]);
                break;
            case 0x133:
                loadFlashSaleGoods(requestCode, (String) model[0]);
                break;
        }
    }

    private void loadFlashSaleGoods(final int requestCode, String id) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));

        HttpUtils.post(ApiEndpoints.listsXianshiGoodsUrl, new HttpCallback<BaseBean<FlashSaleGoodsBean>>() {
            @Override
            public void onSuccess(BaseBean<FlashSaleGoodsBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                // A listener keyed only on 0x133 will not receive this failure under that code.
                deliver(error, msg);
            }
        }, params);

    }

    private void loadSpecialZone(int requestCode, String ids) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("ids", ids));

        HttpUtils.post(ApiEndpoints.listsXsLongUrl, new HttpCallback<BaseBean<SpecialZoneBean>>() {
            @Override
            public void onSuccess(BaseBean<SpecialZoneBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                deliver(error, msg);
            }
        }, params);
    }

}
