/*
 * Handles comment operations on an information item, plus a detail fetch for a maker. Adding and
 * deleting read the reply as raw text and pick the Gson type from the shape of result; both use
 * AddCommentBean when result is an object. Loading comments and maker details let HttpUtils parse
 * typed beans directly. Successes go to deliver with the request code. Every failure or parse
 * error here is reported to notifyListener as -1, whatever code the server sent.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.AddCommentBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationCommentBean;
import com.melvira.dealer.bean.MakerInfoDetailsBean;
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

public class CommentController extends BaseController {
    public CommentController(Context context) {
        super(context);
    }

    /**
     * Code 153 passes params[0] to loadComments. Code 256 passes id and content to addComment, and
     * code 257 passes an id to deleteComment. Code 305 passes an information id and a category id
     * to loadMakerDetails. Other codes do nothing.
     */
    @Override
    public void handle(int requestCode, Object... params) {
        switch (requestCode) {
            case 153:
                this.loadComments(requestCode, (String) params[0]);
                return;
            case 256:
                this.addComment(requestCode, (String) params[0], (String) params[1]);
                return;
            case 257:
                this.deleteComment(requestCode, (String) params[0]);
                return;
            case 305:
                this.loadMakerDetails(requestCode, (String) params[0], (String) params[1]);
            default:
        }
    }


    /**
     * Posts the comment id to the delete endpoint. An object result is read with the same
     * AddCommentBean type that addComment uses.
     */
    private void deleteComment(final int requestCode, String informationId) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("id", informationId));
        HttpUtils.post(ApiEndpoints.informationDelCommentUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // getString returns the result value as text, which is then tokenized again. A
                    // missing key throws JSONException, which leads to notifyListener(-1, null).
                    String result = jsonObject.getString("result");
                    // Parse according to whether "result" is an object or an array
                    JSONTokener tokener = new JSONTokener(result.toString());
                    Object jsonObj = tokener.nextValue();
                    Gson gson = new Gson();
                    // For example, a result of {} gives BaseBean<AddCommentBean> and [] gives a
                    // plain BaseBean. Both are delivered with the request code, while any other
                    // value delivers nothing.
                    if (jsonObj instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean<AddCommentBean>>() {
                        }).getType());
                        CommentController.this.deliver(requestCode, bean);
                    } else if (jsonObj instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean>() {
                        }).getType());
                        CommentController.this.deliver(requestCode, bean);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    CommentController.this.notifyListener(-1, null);
                }

            }

            // The server's failure code is replaced with -1; only the bean passes through.
            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                CommentController.this.notifyListener(-1, bean);
            }
        }, paramList);
    }

    /**
     * Sends the target id and the comment text. Results follow the same object-or-array split as
     * deleteComment.
     */
    private void addComment(final int requestCode, String id, String content) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("id", id));
        paramList.add(new HttpUtils.HttpParam("content", content));
        HttpUtils.post(ApiEndpoints.informationAddCommentUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String result = jsonObject.getString("result");
                    // Parse according to whether "result" is an object or an array
                    JSONTokener tokener = new JSONTokener(result.toString());
                    Object jsonObj = tokener.nextValue();
                    Gson gson = new Gson();
                    if (jsonObj instanceof JSONObject) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean<AddCommentBean>>() {
                        }).getType());
                        CommentController.this.deliver(requestCode, bean);
                    } else if (jsonObj instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(res, (new TypeToken<BaseBean>() {
                        }).getType());
                        CommentController.this.deliver(requestCode, bean);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    CommentController.this.notifyListener(-1, null);
                }

            }

            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                CommentController.this.notifyListener(-1, bean);
            }
        }, paramList);
    }

    /**
     * Posts the information id and expects a list of InformationCommentBean in result.
     */
    private void loadComments(final int requestCode, String informationId) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("id", informationId));
        HttpUtils.post(ApiEndpoints.informationGetCommentsUrl, new HttpUtils.HttpCallback<BaseBean<List<InformationCommentBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InformationCommentBean>> resultBean) {
                CommentController.this.deliver(requestCode, resultBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                CommentController.this.notifyListener(-1, bean);
            }
        }, paramList);
    }

    /**
     * informationId is sent as id and categoryId as sid. The reply parses into
     * BaseBean<MakerInfoDetailsBean>.
     */
    private void loadMakerDetails(final int requestCode, String informationId, String categoryId) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("id", informationId));
        paramList.add(new HttpUtils.HttpParam("sid", categoryId));
        HttpUtils.post(ApiEndpoints.makerInfoUrl, new HttpUtils.HttpCallback<BaseBean<MakerInfoDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<MakerInfoDetailsBean> resultBean) {
                CommentController.this.deliver(requestCode, resultBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                CommentController.this.notifyListener(-1, bean);
            }
        }, paramList);
    }
}
