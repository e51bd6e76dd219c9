/*
 * Brand filter lists are fetched by a category id, a type value and a rank under request code 40.
 * The reply arrives as a string. org.json checks whether result.filter is an object or an array,
 * and Gson then parses the whole body into the bean type that matches. Parse errors and network
 * failures both reach the listener as -1 through deliver.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BrandFilterController extends BaseController {

    public BrandFilterController(Context c) {
        super(c);
    }

    @Override
    public void handle(int what, Object... objs) {
        switch (what) {
            case 40:
                // objs needs a String, a String and an Integer; a null Integer throws
                // NullPointerException when unboxed into rank.
                loadBrandFilters(what, (String) objs[0], (String) objs[1], (Integer) objs[2]);
                break;
            default:
                break;
        }
    }

    private void loadBrandFilters(final int what, String id, String type, int rank) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("cid", id));
        params.add(new HttpUtils.HttpParam("first", type));
        // The rank argument is sent as text under the key page.
        params.add(new HttpUtils.HttpParam("page", "" + rank));
        HttpUtils.post(ApiEndpoints.listsBrandsUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONTokener tokener = new JSONTokener(response);
                    // The cast throws ClassCastException when the top-level value is not an
                    // object, and the catch below takes it.
                    JSONObject jo = (JSONObject) tokener.nextValue();
                    JSONObject result = jo.getJSONObject("result");
                    Object json = result.get("filter");
                    // The filter value's text is tokenized again so that its shape picks the bean
                    // type. A string or JSON null matches neither branch, and nothing is
                    // delivered.
                    Object typeObj = new JSONTokener(json.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // filter 为对象或数组时按不同类型解析
                    if (typeObj instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(response, new com.google.gson.reflect.TypeToken<BaseBean<BrandsBean<BrandsBean.FilterBean>>>() {
                        }.getType());
                        deliver(what, bean);
                    } else if (typeObj instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(response, new com.google.gson.reflect.TypeToken<BaseBean<BrandsBean>>() {
                        }.getType());
                        deliver(what, bean);
                    }
                } catch (JSONException | ClassCastException jex) {
                    jex.printStackTrace();
                    // Failures here go through deliver rather than notifyListener, so an override
                    // of deliver also sees them.
                    deliver(-1, null);
                }
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                deliver(-1, response);
            }
        }, params);
    }

}
