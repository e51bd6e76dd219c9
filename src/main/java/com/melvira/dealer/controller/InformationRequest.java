/*
 * Builds information, comment, like and dynamic requests for a BaseController. handle maps an
 * integer code to one method, and each method appends its own form fields to the common parameters
 * and posts them to one ApiEndpoints URL through HttpUtils.post. Six methods get a typed BaseBean
 * in onSuccess and pass it to deliver under the same code. The other five take the raw body,
 * inspect the shape of its result field and let Gson build either a typed or an untyped BaseBean.
 * Every onFailure, and any body whose result cannot be read, is reported to notifyListener with
 * -1.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.AddCommentBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DynamicBean;
import com.melvira.dealer.bean.InfoBean;
import com.melvira.dealer.bean.InfoDetailsBean;
import com.melvira.dealer.bean.InfoTabBean;
import com.melvira.dealer.bean.InformationCommentBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.bean.QiugouBean;
import com.melvira.dealer.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keeps no fields: each request's state, including the code it delivers under, is captured by its
 * anonymous callback.
 */
public class InformationRequest extends BaseController {

    public InformationRequest(Context context) {
        super(context);
    }

    /**
     * Each case casts params by position to String, so callers must pass values in the order the
     * target method declares. Cases 115 and 152 need three values, and 114 needs none. Codes not
     * listed fall through the switch with no request and no callback.
     */
    @Override
    public void handle(final int code, Object... params) {
        switch (code) {
            case 114:
                loadInfoTabs(code);
                break;
            case 115:
                fetchInfoList(code, (String) params[0], (String) params[1],(String) params[2]);
                break;
            case 116:
                fetchInfoDetails(code, (String) params[0]);
                break;
            case 152:
                fetchQiugouList(code, (String) params[0], (String) params[1],(String) params[2]);
                break;
            case 153:
                fetchComments(code, (String) params[0]);
                break;
            case 256:
                postComment(code, (String) params[0], (String) params[1]);
                break;
            case 257:
                deleteComment(code, (String) params[0]);
                break;
            case 151:
                fetchLikeList(code, (String) params[0]);
                break;
            case 258:
                fetchLikeStatus(code, (String) params[0]);
                break;
            case 263:
                fetchDynamics(code , (String)params[0] , (String)params[1]);
                break;
            case 273:
                fetchLikes(code , (String)params[0]);
                break;
        }
    }

    /**
     * Posts id to dynamicToggleLikesUrl and reads the raw body, choosing between
     * BaseBean<InformationLikesBean> and an untyped BaseBean from the result field.
     */
    private void fetchLikes(final int code, String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.dynamicToggleLikesUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    // getString coerces a non-string result to its JSON text, so an object result
                    // still parses back into a JSONObject below. A missing result throws
                    // JSONException and ends in the catch.
                    JSONObject object = new JSONObject(json);
                    //根据返回值中result来解析
                    Object result = new JSONTokener(object.getString("result")
                            .toString()).nextValue();
                    // When result is a string or a number, nextValue returns neither JSONObject
                    // nor JSONArray and this method reports nothing. For {"result":[]} the second
                    // branch delivers an untyped BaseBean under code.
                    Gson gson = new Gson();
                    BaseBean bean;
                    //如果为JSONObject则解析为对象，为JSONArray则解析为不带类型的BaseBean
                    if (result instanceof JSONObject) {
                        // Gson reads the entire body, not the result text alone, into the
                        // BaseBean.
                        bean = gson.fromJson(json, new TypeToken<BaseBean<InformationLikesBean>>() {
                        }.getType());
                        deliver(code, bean);
                    } else if (result instanceof JSONArray) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, bean);
                    }
                } catch (JSONException e) {
                    // A malformed body is logged and reported to the listener with -1.
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * position is sent under the key postion and page is sent unchanged. The reply is a list of
     * DynamicBean.
     */
    private void fetchDynamics(final int code, String position, String page) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("postion", position));
        list.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.dynamicUrl, new HttpUtils.HttpCallback<BaseBean<List<DynamicBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<DynamicBean>> obj) {
                deliver(code, obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * Same request and parsing as the method of this name in BrandJobRequest: id goes to
     * followToggleSellerUrl, and the shape of result picks the bean type.
     */
    private void fetchLikeStatus(final int code, String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.followToggleSellerUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Uses get rather than getString; either way the value's text is reparsed, so
                    // an object result still yields a JSONObject.
                    JSONObject object = new JSONObject(json);
                    //根据返回值中result来解析
                    Object result = new JSONTokener(object.get("result")
                            .toString()).nextValue();
                    Gson gson = new Gson();
                    BaseBean bean;
                    //如果为JSONObject则解析为对象，为JSONArray则解析为不带类型的BaseBean
                    if (result instanceof JSONObject) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean<InformationLikesBean>>() {
                        }.getType());
                        deliver(code, bean);
                    } else if (result instanceof JSONArray) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Passes null as the bean, since no BaseBean could be built from the body.
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * An object result becomes BaseBean<AddCommentBean>, and an array result an untyped BaseBean.
     * Any other shape gives no callback; a parse error is reported with -1.
     */
    private void deleteComment(final int code, String commentId) {
        // The comment id is sent under the key id after the common parameters.
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id", commentId));
        HttpUtils.post(ApiEndpoints.informationDelCommentUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    //根据返回值中result来解析
                    Object result = new JSONTokener(object.getString("result")
                            .toString()).nextValue();
                    // For example, {"result":{...}} yields a BaseBean<AddCommentBean> under code,
                    // while {"result":[]} yields a BaseBean with no type argument.
                    Gson gson = new Gson();
                    BaseBean bean;
                    //如果为JSONObject则解析为对象，为JSONArray则解析为不带类型的BaseBean
                    if (result instanceof JSONObject) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean<AddCommentBean>>() {
                        }.getType());
                        deliver(code, bean);
                    } else if (result instanceof JSONArray) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * Sends id and content after the common parameters. The response is parsed the same way as in
     * deleteComment.
     */
    private void postComment(final int code, String id, String commentContent) {
        // id is added before content, and no check is made on either value here.
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id", id));
        list.add(new HttpUtils.HttpParam("content", commentContent));
        // The callback takes a String so the code below can choose the bean type from result
        // before Gson runs.
        HttpUtils.post(ApiEndpoints.informationAddCommentUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    //根据返回值中result来解析
                    Object result = new JSONTokener(object.getString("result")
                            .toString()).nextValue();
                    Gson gson = new Gson();
                    BaseBean bean;
                    //如果为JSONObject则解析为对象，为JSONArray则解析为不带类型的BaseBean
                    if (result instanceof JSONObject) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean<AddCommentBean>>() {
                        }.getType());
                        deliver(code, bean);
                    } else if (result instanceof JSONArray) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * Posts id to informationToggleLikesUrl and yields the same two bean types as fetchLikes:
     * BaseBean<InformationLikesBean> for an object result, or an untyped BaseBean for an array.
     */
    private void fetchLikeList(final int code, String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.informationToggleLikesUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    //根据返回值中result来解析
                    Object result = new JSONTokener(object.getString("result")
                            .toString()).nextValue();
                    // A missing or unparsable result lands in the catch and is reported as -1 with
                    // a null bean. A scalar result gets no callback at all.
                    Gson gson = new Gson();
                    BaseBean bean;
                    //如果为JSONObject则解析为对象，为JSONArray则解析为不带类型的BaseBean
                    if (result instanceof JSONObject) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean<InformationLikesBean>>() {
                        }.getType());
                        deliver(code, bean);
                    } else if (result instanceof JSONArray) {
                        bean = gson.fromJson(json, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * Sends id and expects a BaseBean wrapping a list of InformationCommentBean, which goes to
     * deliver without inspection.
     */
    private void fetchComments(final int code, String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.informationGetCommentsUrl, new HttpUtils.HttpCallback<BaseBean<List<InformationCommentBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InformationCommentBean>> obj) {
                deliver(code, obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * type is sent under postion, page as page, and myString under my, in that order after the
     * common parameters.
     */
    private void fetchQiugouList(final int code, String type, String page,String myString) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("postion", type));
        list.add(new HttpUtils.HttpParam("page", page));
        list.add(new HttpUtils.HttpParam("my", myString));
        HttpUtils.post(ApiEndpoints.qiugouUrl, new HttpUtils.HttpCallback<BaseBean<List<QiugouBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<QiugouBean>> obj) {
                deliver(code, obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * Sends infoId under the key id and expects a single InfoDetailsBean.
     */
    private void fetchInfoDetails(final int code, String infoId) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id", infoId));
        HttpUtils.post(ApiEndpoints.informationInfoUrl, new HttpUtils.HttpCallback<BaseBean<InfoDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<InfoDetailsBean> obj) {
                deliver(code, obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }


    /**
     * Sends only the common parameters and expects a list of InfoTabBean.
     */
    private void loadInfoTabs(final int code) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.informationTabsUrl, new HttpUtils.HttpCallback<BaseBean<List<InfoTabBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InfoTabBean>> obj) {
                deliver(code, obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }


    /**
     * With handle(115, "2", "1", "0") the request carries tab=2, page=1 and postion=0, and the
     * list of InfoBean comes back under 115.
     */
    private void fetchInfoList(final int code,String tab, String pageNo,String postion) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("tab",tab));
        list.add(new HttpUtils.HttpParam("page", pageNo));
        list.add(new HttpUtils.HttpParam("postion", postion));
        HttpUtils.post(ApiEndpoints.informationUrl, new HttpUtils.HttpCallback<BaseBean<List<InfoBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InfoBean>> obj) {
                deliver(code, obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }
}
