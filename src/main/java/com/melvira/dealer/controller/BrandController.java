/*
 * Brand screens ask for search results, company introductions, dealers, brand shop info and
 * favorite toggles here, each chosen by a request code in handle. Every loader builds the shared
 * parameters, adds its own, posts, and passes the reply on under its code; failures reach the
 * listener as -1. The search and company-introduction loaders take the reply as a raw string. They
 * check with org.json whether a nested field is an object or an array, then let Gson parse the
 * whole string into the bean type that fits that shape.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.AgentBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandBean;
import com.melvira.dealer.bean.BrandInfoBean;
import com.melvira.dealer.bean.CompanyIntroduceBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 品牌相关请求控制类
 */
public class BrandController extends BaseController {

    public BrandController(Context c) {
        super(c);
    }

    @Override
    public void handle(int what, Object... objs) {
        // The objs array must match each case. Code 69 needs five entries with an Integer at index
        // 2; the others need Strings at the places read. A wrong type throws ClassCastException,
        // and a null third entry for 69 throws NullPointerException on unboxing.
        switch (what) {
            case 69:
                searchBrands(what, (String) objs[0], (String) objs[1], (Integer) objs[2], (String) objs[3], (String) objs[4]);
                break;
            case 70:
                loadCompanyIntro(what, (String) objs[0]);
                break;
            case 71:
                loadAgent(what, (String) objs[0]);
                break;
            case 87:
                toggleCollect(what, (String) objs[0], (String) objs[1]);
                break;
            case 297:
                loadBrandInfo(what, (String) objs[0]);
                break;
            default:
                break;
        }
    }

    //品牌信息
    private void loadBrandInfo(final int what, String brandId) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // The brand id goes out under the plain key id, after the client, token and version
        // entries.
        params.add(new HttpUtils.HttpParam("id", brandId));
        HttpUtils.post(ApiEndpoints.brandShopInfoUrl, new HttpUtils.HttpCallback<BaseBean<BrandInfoBean>>() {
            @Override
            public void onSuccess(BaseBean<BrandInfoBean> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                // Failures use -1 instead of the request code, so the listener can tell them apart
                // from the 297 reply.
                notifyListener(-1, response);
            }
        }, params);
    }


    //加入收藏与取消收藏
    private void toggleCollect(final int what, String id, String type) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        // type is passed through unchanged; the collect page's toggle uses the same endpoint and
        // keys.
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
//获取经销商
    private void loadAgent(final int what, String brandId) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", brandId));

        HttpUtils.post(ApiEndpoints.listsDealerUrl, new HttpUtils.HttpCallback<BaseBean<AgentBean>>() {
            @Override
            public void onSuccess(BaseBean<AgentBean> response) {
                deliver(what, response);
                LogUtils.log("BrandController       "+"------------->      onSuccess");
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
                LogUtils.log("BrandController       "+"------------->      onSuccess");
            }
        }, params);
    }
//公司介绍
    private void loadCompanyIntro(final int what, String brandId) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", brandId));

        // The callback is typed String so the body arrives unparsed and its shape can be checked
        // first.
        HttpUtils.post(ApiEndpoints.accountIntroduceUrl, new HttpUtils.HttpCallback<String>() {

            @Override
            public void onSuccess(String resp) {
                try {
                    JSONObject object = new JSONObject(resp);
                    // get throws JSONException when result is missing, so the catch below takes it
                    // and reports a failure.
                    Object json = object.get("result");
                    // Re-reading the value's text separates an object from an array. For example,
                    // a result of {"name":"x"} yields a JSONObject, and [] yields a JSONArray.
                    Object typeObj = new JSONTokener(json.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // result 为对象或数组时按不同类型解析
                    if (typeObj instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(resp, new com.google.gson.reflect.TypeToken<BaseBean<CompanyIntroduceBean>>() {
                        }.getType());
                        deliver(what, bean);
                    } else if (typeObj instanceof JSONArray) {
                        // With an array result the bean is parsed without a type argument, so Gson
                        // leaves its result as plain lists and maps.
                        BaseBean bean = gson.fromJson(resp, new com.google.gson.reflect.TypeToken<BaseBean>() {
                        }.getType());
                        deliver(what, bean);
                    }
                } catch (JSONException jex) {
                    // A parse error is printed and reported to the listener as a failure.
                    jex.printStackTrace();
                    notifyListener(-1, null);
                }
                // A result that is neither an object nor an array, such as a string or JSON null,
                // matches no branch, so nothing is delivered and only this log line runs.
                LogUtils.log("BrandController       "+"------------->      onSuccess");
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
                LogUtils.log("BrandController       "+"------------->      onSuccess");
            }
        }, params);
    }

//搜索页面
    private void searchBrands(final int what, String id, String keyword, int page, String tab, String sort) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("kw", keyword));
        // The page number is sent as text, so 2 becomes "2". id, kw, page, tab and sort follow the
        // shared entries in this order.
        params.add(new HttpUtils.HttpParam("page", "" + page));
        params.add(new HttpUtils.HttpParam("tab", tab));
        params.add(new HttpUtils.HttpParam("sort", sort));
        HttpUtils.post(ApiEndpoints.listsBrandUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("BrandController       "+"------------->      onSuccess");
                try {
                    JSONObject object = new JSONObject(response);
                    // getJSONObject throws JSONException when result is absent or not an object,
                    // and the catch below then reports -1 with no bean.
                    JSONObject result = object.getJSONObject("result");
                    Object json = result.get("info");
                    Object typeObj = new JSONTokener(json.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // info 为对象或数组时按不同类型解析
                    if (typeObj instanceof JSONObject) {
                        // An object-shaped info is parsed with the nested InfoBean type argument;
                        // an array-shaped one uses BrandBean without it.
                        BaseBean bean = gson.fromJson(response, new com.google.gson.reflect.TypeToken<BaseBean<BrandBean<BrandBean.InfoBean>>>() {
                        }.getType());
                        deliver(what, bean);
                    } else if (typeObj instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(response, new com.google.gson.reflect.TypeToken<BaseBean<BrandBean>>() {
                        }.getType());
                        deliver(what, bean);
                    }
                } catch (JSONException jex) {
                    jex.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
                LogUtils.log("BrandController       "+"------------->      onFailure");
            }
        }, params);
    }
}
