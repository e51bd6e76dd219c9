/*
 * Category lists are loaded under request code 35 by posting only the shared client, token and
 * version parameters. The reply is parsed into a list of category beans and passed to the listener
 * under code 35, or as -1 on failure.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CategoryBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryController extends BaseController {
    public CategoryController(Context c) {
        super(c);
    }

    @Override
    public void handle(int what, Object... objs) {
        switch (what) {
            case 35:
                // No arguments are read from objs, so any entries passed are ignored.
                loadCategories(what);
                break;
            default:
                break;
        }
    }

    private void loadCategories(final int what) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.categoryUrl, new HttpUtils.HttpCallback<BaseBean<List<CategoryBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<CategoryBean>> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
            }
        }, params);
    }
}
