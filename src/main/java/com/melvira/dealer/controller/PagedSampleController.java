/*
 * Fetches one page of samples from accountSampleUrl as a raw String and chooses how to parse it by
 * the JSON type of its "result" field. An object result becomes a typed BaseBean<SampleBean>, an
 * array result becomes an untyped BaseBean, and both go to deliver. Any other value, or a
 * JSONException, is reported through notifyListener(-1, null).
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.SampleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpCallback;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("unchecked")
public class PagedSampleController extends BaseController {

    public PagedSampleController(Context context, Class entityClass) {
        super(context);
        this.entityClass = entityClass;
    }

    @Override
    public void handle(int requestCode, Object... model) {
        switch (requestCode) {
            case 0x24:
                // model[0] must be a non-null Integer because it is cast and then unboxed into the
                // int page; for example, 3 is sent as "3".
                loadSamplePage(requestCode, (Integer) model[0]);
                break;
        }
    }

    private void loadSamplePage(final int requestCode, int page) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("page", page + ""));

        HttpUtils.post(ApiEndpoints.accountSampleUrl, new HttpCallback<String>() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // get throws JSONException when "result" is absent, and the catch below
                    // reports that as -1.
                    Object obj = object.get("result");
                    // Re-parsing the value's text lets nextValue return a JSONObject, a JSONArray
                    // or a plain value for the checks below.
                    JSONTokener tokener = new JSONTokener(obj.toString());
                    Object result = tokener.nextValue();
                    Gson gson = new Gson();
                    // "result" may be a single object or an array
                    if (result instanceof JSONObject) {
                        BaseBean<SampleBean> bean = gson.fromJson(data, new TypeToken<BaseBean<SampleBean>>() {
                        }.getType());
                        deliver(requestCode, bean);
                    } else if (result instanceof JSONArray) {
                        // With the raw type, Gson has no element type for result, so it maps the
                        // array to its default untyped objects.
                        BaseBean bean = gson.fromJson(data, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, bean);
                    } else {
                        notifyListener(-1, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                notifyListener(-1, msg);
            }
        }, params);

    }
}
