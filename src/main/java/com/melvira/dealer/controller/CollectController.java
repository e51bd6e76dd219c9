/*
 * The favorites page loads paged lists of saved commodities and saved brands and toggles a
 * favorite, each chosen by request code in handle. Each loader adds a page, or an id and type, to
 * the shared parameters, posts, and passes the parsed bean to the listener under its code;
 * failures arrive as -1. The constructor also records an entity class in the inherited field.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CollectBrandBean;
import com.melvira.dealer.bean.CollectCommodityBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页controller
 */
public class CollectController extends BaseController {


    public CollectController(Context c, Class entityClass) {
        super(c);
        // Kept in the protected field declared by BaseController, where subclasses can reach it.
        this.entityClass = entityClass;
    }

    @Override
    public void handle(int what, Object... objs) {
        // Codes 8 and 9 need an Integer page in objs[0], and a null one throws
        // NullPointerException on unboxing. Code 88 needs two Strings, an id and a type.
        switch (what) {
            case 8:
                loadCollectCommodities(what, (Integer) objs[0]);
                break;
            case 9:
                loadCollectBrands(what, (Integer) objs[0]);
                break;
            case 88:
                toggleCollect(what, (String) objs[0], (String) objs[1]);
                break;
            default:
                break;
        }
    }

    private void toggleCollect(final int what, String collectId, String type) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // Uses the same endpoint and keys as the brand page's toggle.
        params.add(new HttpUtils.HttpParam("id", collectId));
        params.add(new HttpUtils.HttpParam("type", type));
        HttpUtils.post(ApiEndpoints.favoriteToggleUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean resp) {
                notifyListener(-1, resp);
            }
        }, params);
    }
    //收藏商品
    private void loadCollectCommodities(final int what, final int page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // The page is sent as text, so page 3 becomes "3".
        params.add(new HttpUtils.HttpParam("page", String.valueOf(page)));
        HttpUtils.post(ApiEndpoints.favoriteGoodsUrl, new HttpUtils.HttpCallback<BaseBean<List<CollectCommodityBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<CollectCommodityBean>> response) {
                deliver(what, response);
                LogUtils.log("CollectController  ---->  commodity   onSuccess");
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                // -1 replaces the code, so the listener cannot tell a failed commodity load from a
                // failed brand load by code alone.
                notifyListener(-1, response);
                LogUtils.log("CollectController  ---->  commodity   onFailure");
            }
        }, params);
    }
//收藏品牌
    private void loadCollectBrands(final int what, final int page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("page", String.valueOf(page)));
        // Saved brands come from a separate endpoint from saved commodities but take the same page
        // parameter.
        HttpUtils.post(ApiEndpoints.favoriteBrandUrl, new HttpUtils.HttpCallback<BaseBean<List<CollectBrandBean>>>
                () {
            @Override
            public void onSuccess(BaseBean<List<CollectBrandBean>> response) {
                deliver(what, response);
                LogUtils.log("CollectController  ---->  brand   onSuccess");
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
                LogUtils.log("CollectController  ---->  brand   onFailure");
            }
        }, params);
    }
}
