/*
 * Turns request code 1 into a login request. handle casts the device, user name and password from
 * the positional values, and login adds them to the common parameters and posts them to loginUrl.
 * The raw reply is checked for the shape of "result" before Gson converts it. Failures reach the
 * listener under code -1, together with the BaseBean that HttpUtils passes to onFailure.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.melvira.dealer.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginApi extends BaseController {
    public LoginApi(Context context){
        super(context);
    }

    /**
     * Only code 1 is handled. values must hold three strings in the order device, user name and
     * password, and any other code is ignored.
     */
    @Override
    public void handle(final int requestCode, Object... values) {
        switch (requestCode){
            case 1:{
                String device = (String)values[0];
                String userName = (String)values[1];
                String password = (String)values[2];
                login(requestCode,device,userName,password);
            }
            break;
        }

    }

    private void  login(final int requestCode,String device,String userName,String password){
        List<HttpParam> params =  addCommonParams(new ArrayList<HttpParam>());
        // The credentials are sent under the keys device, username and password, after whatever
        // addCommonParams has added.
        params.add(new HttpParam("device",device));
        params.add(new HttpParam("username",userName));
        params.add(new HttpParam("password",password));
        HttpUtils.post(ApiEndpoints.loginUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {

                // A "result" object yields a typed LoginBean, and an array yields an untyped
                // BaseBean. Any other value delivers nothing to the listener, and unreadable
                // JSON or a missing "result" is reported as a failure under code -1.
                try {
                    JSONObject jsonObject  = new JSONObject(s);
                    Object object = jsonObject.get("result");
                    JSONTokener jsonTokener = new JSONTokener(object.toString());
                    Object jsonObj = jsonTokener.nextValue();
                    Gson gson = new Gson();
                    if(jsonObj instanceof JSONObject){
                        Type type = new TypeToken<BaseBean<LoginBean>>(){}.getType();
                        BaseBean baseBean = gson.fromJson(s,type);
                        deliver(requestCode,baseBean);
                    }else if(jsonObj instanceof JSONArray){
                        Type type = new TypeToken<BaseBean>(){}.getType();
                        BaseBean baseBean = gson.fromJson(s,type);
                        deliver(requestCode,baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // Unlike the JSON-error path, which sends null, this passes on the BaseBean that
                // HttpUtils supplied and logs the failure code.
                notifyListener(-1, baseBean);
                LogUtils.log("onFailure"+code);
            }
        },params);

    }
}
