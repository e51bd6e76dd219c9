/*
 * Sends the account requests (login, registration and sending a verification code) as posts
 * through HttpUtils and hands each reply back through the BaseController methods. handle is the
 * single entry point: it picks the request by integer key and unpacks String arguments from the
 * varargs array by position. Each request starts from the common parameter list and adds its own
 * fields. Successes go to deliver under the request key and failures go to notifyListener with -1.
 * Login alone receives the raw response text and chooses how to deserialize it from the shape of
 * its result field.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountApi extends BaseController {
    public AccountApi(Context context) {
        super(context);
    }

    /**
     * params are positional: they must hold at least as many Strings as the chosen method takes,
     * in its parameter order, or the cast or index throws before any request is made; an unmatched
     * key does nothing.
     */
    @Override
    public void handle(int key, Object... params) {
        switch (key) {
            case 1:
                login(key, (String) params[0], (String) params[1], (String) params[2]);
                break;
            case 22:
                // params[3] is sent as password and params[4] as repassword, so swapping them
                // changes what the server compares.
                register(key, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4], (String) params[5]);
                break;
            case 23:
                sendVerifyCode(key, (String) params[0], (String) params[1]);
                break;
            default:
                break;
        }
    }

    private void login(final int key, String device, String username, String password) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("device", device));
        httpParams.add(new HttpUtils.HttpParam("username", username));
        httpParams.add(new HttpUtils.HttpParam("password", password));

        HttpUtils.post(ApiEndpoints.loginUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String html) {
                try {
                    JSONObject jsonObject = new JSONObject(html);
                    // get throws JSONException when the reply has no result key, which ends in the
                    // catch below.
                    Object value = jsonObject.get("result");
                    // Re-parsing the value's text reveals its JSON shape: a nested object comes
                    // back as a JSONObject and an array as a JSONArray, while a string, number or
                    // JSON null yields some other type and falls through both branches, so nothing
                    // is delivered.
                    Object json = new JSONTokener(value.toString()).nextValue();

                    Gson gson = new Gson();
                    if (json instanceof JSONObject) {
                        // The anonymous TypeToken subclass keeps the LoginBean type argument that
                        // erasure would drop, so result is read as a typed payload.
                        BaseBean<LoginBean> baseBean = gson.fromJson(html, new TypeToken<BaseBean<LoginBean>>() {
                        }.getType());
                        deliver(key, baseBean);
                    } else if (json instanceof JSONArray) {
                        // An array result has no typed payload here, so the whole reply is read as
                        // a raw BaseBean.
                        BaseBean baseBean = gson.fromJson(html, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(key, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or lacks result, is reported as -1 with no bean.
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
                LogUtils.log("onFailure" + code);
            }
        }, httpParams);
    }

    private void register(final int key, String code, String device, String mobile, String pass, String repeat, String username) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("code", code));
        httpParams.add(new HttpUtils.HttpParam("device", device));
        httpParams.add(new HttpUtils.HttpParam("mobile", mobile));
        httpParams.add(new HttpUtils.HttpParam("password", pass));
        httpParams.add(new HttpUtils.HttpParam("repassword", repeat));
        httpParams.add(new HttpUtils.HttpParam("username", username));

        HttpUtils.post(ApiEndpoints.registerUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, httpParams);
    }

    private void sendVerifyCode(final int key, String device, String mobile) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("device", device));
        httpParams.add(new HttpUtils.HttpParam("mobile", mobile));

        HttpUtils.post(ApiEndpoints.sendUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, httpParams);
    }
}
