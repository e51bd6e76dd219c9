/*
 * Turns the shopper request codes into HTTP posts: 266 for the list, 267 for one shopper's
 * editable data, 268 for a save, and 269 for details. Each request starts from addCommonParams,
 * adds its own fields, and hands the parsed BaseBean back through deliver. On success deliver
 * receives the original request code. On failure it receives the code supplied by the HttpUtils
 * callback.
 */
package com.melvira.dealer.activity.shoppers;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.shoppers.ShoppersBean;
import com.melvira.dealer.bean.shoppers.ShoppersDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：导购员相关接口请求（列表、详情、编辑信息、保存）
 */
public class ShoppersPresenter extends BaseController {


    public ShoppersPresenter(Context context) {
        super(context);
    }

    @Override
    public void handle(final int requestCode, Object... objects) {
        // The base handler runs first for every code. Codes not listed below get no request.
        super.handle(requestCode, objects);
        switch (requestCode) {
            case 266:
                loadShoppers(requestCode);
                break;
            case 267:
                // Callers must pass the shopper id as a String first argument. Any other type
                // throws ClassCastException here.
                requestShopper(requestCode, (String) objects[0]);
                break;
            case 269:
                requestDetails(requestCode, (String) objects[0]);
                break;
            case 268:
                // The order is id, account, username, password, flag, as passed by
                // ShoppersManagerActivity.save.
                requestUpdate(requestCode, (String) objects[0],(String) objects[1],(String) objects[2],(String) objects[3],(String) objects[4]);
                break;
        }
    }

    /**
     * 导购员详情
     */
    private void requestDetails(final int requestCode, String id) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        // The common parameters go in first, so each request's own fields follow them.
        params = addCommonParams(params);
        params.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.usersWaiterInfoUrl, new HttpUtils.HttpCallback<BaseBean<ShoppersDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<ShoppersDetailsBean> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean result) {
                // The code passed here is the callback's code, not requestCode. The activity's
                // switch therefore matches it only if that code happens to equal a case.
                deliver(code, result);
            }
        }, params);
    }

    /**
     * 保存导购员（新增或编辑）
     */
    private void requestUpdate(final int requestCode, String shopperId, String account, String nickName, String password, String flag) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        params = addCommonParams(params);
        // For a new shopper the id is sent as "" (or null). When editing, the password may be "",
        // since save lets both password fields be left blank in that mode.
        params.add(new HttpUtils.HttpParam("id", shopperId));
        params.add(new HttpUtils.HttpParam("account", account));
        params.add(new HttpUtils.HttpParam("username", nickName));
        params.add(new HttpUtils.HttpParam("password", password));
        params.add(new HttpUtils.HttpParam("flag", flag));
        HttpUtils.post(ApiEndpoints.usersWaiterSaveUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean result) {
                deliver(code, result);
            }
        }, params);
    }

    /**
     * 编辑导购员信息
     */
    private void requestShopper(final int requestCode, String shopperId) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        params = addCommonParams(params);
        params.add(new HttpUtils.HttpParam("id", shopperId));
        HttpUtils.post(ApiEndpoints.usersWaiterEditUrl, new HttpUtils.HttpCallback<BaseBean<ShoppersBean>>() {
            @Override
            public void onSuccess(BaseBean<ShoppersBean> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean result) {
                deliver(code, result);
            }
        }, params);
    }

    /**
     * 获取导购员列表数据
     */
    private void loadShoppers(final int requestCode) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        params = addCommonParams(params);
        // Sends only the common parameters, since the list takes no filters.
        HttpUtils.post(ApiEndpoints.usersWaiterUrl, new HttpUtils.HttpCallback<BaseBean<List<ShoppersBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ShoppersBean>> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean result) {
                deliver(code, result);
            }
        }, params);
    }
}
