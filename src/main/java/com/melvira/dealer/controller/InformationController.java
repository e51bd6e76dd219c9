/*
 * Sends requests for a dynamics feed, a personal-center page, like toggling and dynamic deletion,
 * and hands each parsed reply to BaseController's deliver or notifyListener. handle is the single
 * entry point: it picks a private loader by request code and casts the varargs to the Strings that
 * loader needs. Each loader starts from addCommonParams, appends its own fields and posts through
 * HttpUtils. Results arrive later on the callbacks rather than as return values. Every failure
 * callback reports -1 as the code instead of the original request code.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DynamicBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.bean.PersonageCenterBean;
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

public class InformationController extends BaseController {


    public InformationController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... params) {
        // Codes not listed fall through with no request and no callback. Each case needs its
        // Strings in the listed positions; too few params throws ArrayIndexOutOfBoundsException,
        // and a non-String throws ClassCastException, before anything is sent.
        switch (requestCode) {
            case 263:
                // The four params map in order to the "postion", "home", "id" and "page" fields
                // that loadDynamics posts.
                loadDynamics(requestCode, (String) params[0], (String) params[1], (String) params[2], (String) params[3]);
                break;
            case 276:
                loadPersonageCenter(requestCode, (String) params[0]);//个人中心
                break;
            case 145:
                loadInformationLikes(requestCode, (String) params[0]);//资讯点赞
                break;
            case 273:
                loadInformationLikeDetail(requestCode, (String) params[0]);//点赞详情
                break;
            case 295:
                deleteDynamic(requestCode, (String) params[0]);//删除动态
                break;
        }
    }

    /**
     * 删除动态
     */
    private void deleteDynamic(final int requestCode, String id) {
        // Posts the id to the dynamic-delete endpoint. Success goes through notifyListener rather
        // than deliver, and a failure notifies the listener with -1.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.dynamicDelUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                InformationController.this.notifyListener(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                InformationController.this.notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 点赞详情
     */
    private void loadInformationLikeDetail(final int requestCode, String id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.dynamicToggleLikesUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String result;
                try {
                    // getString returns a nested object or array as its JSON text, so JSONTokener
                    // re-parses that text only to learn its shape. Gson then parses the whole
                    // response again. An object gets InformationLikesBean as the payload type; an
                    // array gets an untyped BaseBean, because the typed form would fail on an
                    // array. Any other value, such as a plain string or JSON null, matches neither
                    // branch and nothing is delivered.
                    result = new JSONObject(response).getString("result");
                    Object json = new JSONTokener(result.toString()).nextValue();

                    Gson gson = new Gson();
                    if (json instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean<InformationLikesBean>>() {
                        }.getType());
                        deliver(requestCode, bean);
                    } else if (json instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, bean);
                    }
                } catch (JSONException e) {
                    // Reached when "result" is missing or the reply isn't valid JSON. The listener
                    // then gets -1 with no bean, unlike onFailure, which passes on the BaseBean it
                    // received.
                    e.printStackTrace();
                    InformationController.this.notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                InformationController.this.notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 资讯点赞
     */
    private void loadInformationLikes(final int requestCode, String id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("id", id));
        // Parses the same way as loadInformationLikeDetail but posts to followToggleDealerUrl. For
        // example, a reply with "result":{...} is delivered as BaseBean<InformationLikesBean>,
        // while "result":[] comes back as a plain BaseBean under the same requestCode.
        HttpUtils.post(ApiEndpoints.followToggleDealerUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String result;
                try {
                    result = new JSONObject(response).getString("result");
                    Object json = new JSONTokener(result.toString()).nextValue();

                    Gson gson = new Gson();
                    if (json instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean<InformationLikesBean>>() {
                        }.getType());
                        deliver(requestCode, bean);
                    } else if (json instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(response, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    InformationController.this.notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                InformationController.this.notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 个人动态列表
     */
    private void loadDynamics(final int requestCode, String postion, String home, String id, String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("postion", postion));
        params.add(new HttpUtils.HttpParam("home", home));
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("page", page));
        // HttpUtils decodes straight into BaseBean<List<DynamicBean>> here, so, unlike the like
        // loaders, nothing checks the shape of "result" first.
        HttpUtils.post(ApiEndpoints.dynamicUrl, new HttpUtils.HttpCallback<BaseBean<List<DynamicBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<DynamicBean>> result) {
                InformationController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                InformationController.this.notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 个人中心
     */
    private void loadPersonageCenter(final int requestCode, String id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("id", id));
        LogUtils.log("id-----------------------" + id);
        HttpUtils.post(ApiEndpoints.dynamicHomeUrl, new HttpUtils.HttpCallback<BaseBean<PersonageCenterBean>>() {
            @Override
            public void onSuccess(BaseBean<PersonageCenterBean> result) {
                InformationController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                InformationController.this.notifyListener(-1, result);
            }
        }, params);
    }
}
