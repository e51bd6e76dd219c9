/*
 * Sends form POSTs for event and sample listings chosen by request code. handle picks a fetch
 * method by code and casts the positional params to its argument types. Each fetch method appends
 * its fields to the common parameter list and posts to a fixed endpoint. On success the parsed
 * bean goes back through deliver under the same code; failures go to notifyListener under -1 with
 * the error bean, so the caller must match a failure to its request some other way.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.EventProductBean;
import com.melvira.dealer.bean.HomeSampleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class EventRequest extends BaseController {
    public EventRequest(Context context) {
        super(context);
    }

    @Override
    public void handle(final int what, Object... params) {
        // Params are positional: code 37 expects String, Integer, String and code 38 one more
        // String. A wrong type throws ClassCastException, too few params throw
        // ArrayIndexOutOfBoundsException, and a null page fails on unboxing.
        switch (what) {
            case 37:
                fetchHomeSamples(what, (String) params[0], (int) params[1], (String) params[2]);
                break;
            case 38:
                fetchSortedEvents(what, (String) params[0], (int) params[1], (String) params[2], (String) params[3]);
                break;
            case 122:
                doNothing(what, (String) params[0], (int) params[1], (String) params[2]);
                break;
            default:
                break;
        }


    }

    private void doNothing(final int what, String by, int page, String sort) {

    }

    private void fetchSortedEvents(final int what, String by, int page, String sort, String type) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        // Keeps the list returned by addCommonParams, so the fields below are appended to whatever
        // list it hands back.
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("by", by));
        // The page number goes out as text, e.g. 3 becomes "3".
        paramList.add(new HttpUtils.HttpParam("page", page + ""));
        paramList.add(new HttpUtils.HttpParam("sort", sort));
        paramList.add(new HttpUtils.HttpParam("type", type));
        HttpUtils.post(ApiEndpoints.presaleListUrl, new HttpUtils.HttpCallback<BaseBean<EventProductBean>>() {
            @Override
            public void onSuccess(BaseBean<EventProductBean> data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, paramList);
    }

    private void fetchHomeSamples(final int what, String by, int page, String sort) {
        List<HttpUtils.HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpUtils.HttpParam("by", by));
        paramList.add(new HttpUtils.HttpParam("page", page + ""));
        paramList.add(new HttpUtils.HttpParam("sort", sort));
        HttpUtils.post(ApiEndpoints.listsSampleUrl, new HttpUtils.HttpCallback<BaseBean<List<HomeSampleBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<HomeSampleBean>> data) {
                deliver(what, data);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, paramList);
    }
}
