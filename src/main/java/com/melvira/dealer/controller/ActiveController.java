/*
 * Turns two request codes into POST calls: a paged list of ActiveBean entries and a buy-now
 * request. Each call starts from addCommonParams, adds its own fields, and passes HttpUtils.post a
 * callback. On success the callback calls deliver with the original request code; on failure it
 * calls deliver with the failure code. The buy-now reply is read as raw text and parsed twice:
 * once with org.json to learn the shape of result, then with Gson into the matching bean type. A
 * JSONException is reported as -1 with no bean.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.ActiveBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BuyNowBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActiveController extends BaseController {
    public ActiveController(Context context) {
        super(context);
    }

    /**
     * Code 309 passes params[0] to loadActives as the page; code 310 passes params[0..2] to buyNow
     * as id, num and active. Other codes do nothing. Params are cast without checks, so a wrong
     * type throws ClassCastException.
     */
    @Override
    public void handle(int requestCode, Object... params) {
        switch (requestCode) {
            case 309:
                this.loadActives(requestCode, (String) params[0]);
                return;
            case 310:
                this.buyNow(requestCode, (String) params[0], (String) params[1], (String) params[2]);
            default:
        }
    }

    /**
     * Posts id, num and active with the common parameters. The reply is taken as a raw string so
     * that the shape of result can pick the Gson type.
     */
    private void buyNow(final int requestCode, String id, String num, String active) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("id", id));
        paramList.add(new HttpUtils.HttpParam("num", num));
        paramList.add(new HttpUtils.HttpParam("active", active));
        HttpUtils.post(ApiEndpoints.cartNowUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing "result" key throws JSONException, which is delivered as -1.
                    Object result = jsonObject.get("result");
                    // Parse according to whether "result" is an object or an array
                    JSONTokener tokener = new JSONTokener(result.toString());
                    // For example, a result of {...} becomes a JSONObject and is read as
                    // BaseBean<BuyNowBean>, while [] becomes a JSONArray and is read as a plain
                    // BaseBean. A string, number or null result matches neither branch, and
                    // nothing is delivered.
                    Object jsonObj = tokener.nextValue();
                    Gson gson = new Gson();
                    if (jsonObj instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean<BuyNowBean>>() {
                        }).getType());
                        ActiveController.this.deliver(requestCode, bean);
                    } else if (jsonObj instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean>() {
                        }).getType());
                        ActiveController.this.deliver(requestCode, bean);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    ActiveController.this.deliver(-1, null);
                }

            }

            // The server's failure code and bean go straight to deliver, unchanged.
            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                ActiveController.this.deliver(code, bean);
            }
        }, paramList);
    }

    /**
     * The reply has one fixed shape, so HttpUtils parses it directly into
     * BaseBean<List<ActiveBean>>. Both success and failure go through deliver.
     */
    private void loadActives(final int requestCode, String page) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.listsActiveUrl, new HttpUtils.HttpCallback<BaseBean<List<ActiveBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ActiveBean>> result) {
                ActiveController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                ActiveController.this.deliver(code, bean);
            }
        }, paramList);
    }
}
