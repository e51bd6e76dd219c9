/*
 * Sends three coupon requests, each posting the common parameters plus one or two string fields
 * and passing the typed BaseBean reply to deliver. Failures also go to deliver rather than to
 * notifyListener(-1), so a listener receives both outcomes through the same path.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.coupon.CouponCenterBean;
import com.melvira.dealer.bean.coupon.MineCouponBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class CouponPresenter extends BaseController {
    public CouponPresenter(Context context) {
        super(context);
    }

    @Override
    public void handle(int code, Object... args) {
        // Arguments are read by position as Strings; for 261 the first is the state and the second
        // is the page. Codes not listed are ignored.
        switch (code) {
            case 262:
                loadCouponCenter(code, (String) args[0]);
                break;
            case 261:
                loadMineCoupons(code, (String) args[0], (String) args[1]);
                break;
            case 263:
                receiveCoupon(code, (String) args[0]);
                break;
        }
    }

    /**
     * 领取优惠券
     *
     * @param code
     * @param couponId
     */
    private void receiveCoupon(final int code, String couponId) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("id", couponId));
        // The raw BaseBean type leaves the result untyped, so a listener for 263 gets no typed
        // payload.
        HttpUtils.post(ApiEndpoints.couponReceiveUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                deliver(code, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // This code is the onFailure parameter, which shadows the request code, so a
                // failure is delivered under whatever code HttpUtils passes rather than under 263.
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * 获取优惠券中心列表
     *
     * @param code
     * @param page
     */
    private void loadCouponCenter(final int code, String page) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        // The page arrives as a String and is sent unchanged.
        params.add(new HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.couponUrl, new HttpUtils.HttpCallback<BaseBean<List<CouponCenterBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<CouponCenterBean>> result) {
                deliver(code, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(code, baseBean);
            }
        }, params);
    }

    /**
     * 获取优惠券列表
     *
     * @param code
     * @param state
     * @param page
     */
    private void loadMineCoupons(final int code, String state, String page) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("state", state));
        params.add(new HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.couponListUrl, new HttpUtils.HttpCallback<BaseBean<MineCouponBean>>() {

            @Override
            public void onSuccess(BaseBean<MineCouponBean> result) {
                deliver(code, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // As in receiveCoupon, the shadowing onFailure parameter is the code used here.
                deliver(code, baseBean);
            }
        }, params);
    }
}
