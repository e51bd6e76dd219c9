/*
 * Maps request codes to six comment and like requests. Each one posts the common parameters plus
 * an id (and content when adding) to a single endpoint, then passes the reply to deliver under the
 * same code. The follow-toggle, delete and add calls take the body as a raw string and check
 * whether its "result" field is an object or an array before choosing a Gson type. The other three
 * calls receive a BaseBean already typed by the callback and deliver it unchanged. Every onFailure
 * reports through notifyListener under -1 with the BaseBean the callback supplied, never under the
 * request code.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.AddCommentBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.DynamicDetailsBean;
import com.melvira.dealer.bean.DynamicLikesBean;
import com.melvira.dealer.bean.InformationCommentBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 评论
 */
public class CommentPresenter extends BaseController {

    public CommentPresenter(Context context) {
        super(context);
    }

    @Override
    public void handle(int code, Object... args) {
        // Each code selects one request and reads its arguments by position. A code not listed
        // does nothing, too few arguments throw ArrayIndexOutOfBoundsException, and a non-String
        // argument throws ClassCastException. For 274 the first argument is the content and the
        // second is the id.
        switch (code) {
            case 275:
                loadInformationLikes(code, (String) args[0]);
                break;
            case 257:
                deleteComment(code, (String) args[0]);
                break;
            case 265:
                loadInformationComments(code, (String) args[0]);
                break;
            case 264:
                loadDynamicDetails(code, (String) args[0]);
                break;
            case 274:
                addComment(code, (String) args[0], (String) args[1]);
                break;
            case 272:
                loadDynamicLikes(code, (String) args[0]);
                break;
        }
    }

    /**
     * 订阅动态
     *
     * @param code
     * @param id
     */
    private void loadInformationLikes(final int code, String id) {
        // The common parameters go into the new list first and the id is appended after them;
        // every request in this class uses that order.
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("id", id));
        // The callback is typed String, so the body arrives unparsed and the shape of its result
        // field can be tested before Gson picks a type.
        HttpUtils.post(ApiEndpoints.followToggleDealerUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A body without a "result" key makes getString throw JSONException, which
                    // lands in the catch below and reports -1 with a null bean.
                    String resultString = object.getString("result");
                    // The result text is tokenized again so that its first token decides the
                    // branch. Text starting with "{" yields a JSONObject, "[" yields a JSONArray,
                    // and anything else yields a string, number, boolean or JSONObject.NULL.
                    Object valueObject = new JSONTokener(resultString.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // An object is parsed as InformationLikesBean. An array is parsed without a
                    // result type, so the typed parse is never tried on it. Any other shape
                    // delivers nothing, and a JSONException is reported to the listener under
                    // -1.
                    if (valueObject instanceof JSONObject) {
                        //result是Object 对象
                        BaseBean baseBean = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean<InformationLikesBean>>() {
                        }.getType());
                        deliver(code, baseBean);
                    } else if (valueObject instanceof JSONArray) {
                        //result是数组对象
                        BaseBean baseBean = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // Using -1 rather than the request code means a listener cannot tell from the code
                // alone which of this class's requests failed.
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * 删除咨询评论
     *
     * @param code
     * @param id
     */
    private void deleteComment(final int code, String id) {
        // Posts the id to the delete-comment endpoint. An object result is parsed as
        // AddCommentBean and an array as an untyped BaseBean; other shapes deliver nothing and
        // parse errors are reported under -1.
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("id", id));
        // Follows the same string-and-shape pattern as loadInformationLikes; an object result is
        // typed as AddCommentBean, the same bean addComment uses for its object case.
        HttpUtils.post(ApiEndpoints.dynamicDelCommentUrl, new HttpUtils.HttpCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String resultString = object.getString("result");
                    Object valueObject = new JSONTokener(resultString.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    if (valueObject instanceof JSONObject) {
                        //result是Object 对象
                        BaseBean baseBean = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean<AddCommentBean>>() {
                        }.getType());
                        deliver(code, baseBean);
                    } else if (valueObject instanceof JSONArray) {
                        //result是数组对象
                        BaseBean baseBean = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * 添加评论
     *
     * @param code
     * @param content
     * @param id
     */
    private void addComment(final int code, String content, String id) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("content", content));
        params.add(new HttpParam("id", id));
        // The content is sent before the id, both after the common parameters.
        HttpUtils.post(ApiEndpoints.dynamicAddCommentUrl, new HttpUtils.HttpCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Unlike the other two string-based calls, this one reads the raw value with
                    // get and turns it to text with toString before tokenizing it again. A missing
                    // "result" key still throws JSONException and reports -1.
                    Object resultObject = object.get("result");
                    Object valueObject = new JSONTokener(resultObject.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // Example: a body {"result":{…}} is parsed as BaseBean<AddCommentBean> and
                    // delivered under 274, while {"result":[]} is parsed as a BaseBean with no
                    // result type. A result of null or a bare string matches neither branch, so
                    // nothing is delivered.
                    if (valueObject instanceof JSONObject) {
                        //result是Object 对象
                        BaseBean baseBean = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean<AddCommentBean>>() {
                        }.getType());
                        deliver(code, baseBean);
                    } else if (valueObject instanceof JSONArray) {
                        //result是数组对象
                        BaseBean baseBean = gson.fromJson(result, new com.google.gson.reflect.TypeToken<BaseBean>() {
                        }.getType());
                        deliver(code, baseBean);
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    // A body that is not valid JSON also ends up here, with a null bean because
                    // nothing was parsed.
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * 动态列表 点赞
     *
     * @param code
     * @param id
     */
    private void loadDynamicLikes(final int code, String id) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("id", id));
        // The callback is typed, so onSuccess receives a ready BaseBean<List<DynamicLikesBean>>
        // and no shape check is made. The bean is passed on unchanged under code 272.
        HttpUtils.post(ApiEndpoints.dynamicGetLikesUrl, new HttpUtils.HttpCallback<BaseBean<List<DynamicLikesBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<DynamicLikesBean>> result) {
                deliver(code, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * 加载动态详情的评论列表
     *
     * @param code
     * @param id
     */
    private void loadInformationComments(final int code, String id) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("id", id));
        // Uses the same typed pattern; the comment list for the given id is delivered under code
        // 265.
        HttpUtils.post(ApiEndpoints.dynamicGetCommentsUrl, new HttpUtils.HttpCallback<BaseBean<List<InformationCommentBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InformationCommentBean>> listBaseBean) {
                deliver(code, listBaseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

    /**
     * 获取动态详情对象
     *
     * @param code
     * @param id
     */
    private void loadDynamicDetails(final int code, String id) {
        List<HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpParam("id", id));
        // Uses the same typed pattern; the single DynamicDetailsBean is delivered under code 264.
        HttpUtils.post(ApiEndpoints.dynamicFindUrl, new HttpUtils.HttpCallback<BaseBean<DynamicDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<DynamicDetailsBean> result) {
                deliver(code, result);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }
        }, params);
    }

}
