/*
 * Builds brand and job requests for a BaseController. handle picks one fetch method by an integer
 * code, and each method adds its own form fields after the common parameters from addCommonParams.
 * It then posts them to one ApiEndpoints URL through HttpUtils.post. Six of the seven callbacks
 * receive an already typed BaseBean and pass it unchanged to deliver with the same code.
 * fetchLikeStatus instead takes the raw body and picks the bean type from the shape of its result
 * field. Every onFailure, and a body whose result cannot be read, goes to notifyListener with -1
 * instead of the request code.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InfoBean;
import com.melvira.dealer.bean.InformationBrandDetailsBean;
import com.melvira.dealer.bean.InformationBrandGoodsBean;
import com.melvira.dealer.bean.InformationLikesBean;
import com.melvira.dealer.bean.InformationReruitmentBean;
import com.melvira.dealer.bean.JobDetailsBean;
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
 * Has no fields of its own: the Context goes to BaseController, and each request's code is
 * captured only by the anonymous callback it creates.
 */
public class BrandJobRequest extends BaseController {

    public BrandJobRequest(Context context) {
        super(context);
    }

    /**
     * Reads params by position and casts each to String, so the caller must pass them in the order
     * the chosen method declares. A missing element throws ArrayIndexOutOfBoundsException and a
     * non-String throws ClassCastException before any request is sent. A code not listed here
     * falls through the switch with no request and no callback.
     */
    @Override
    public void handle(final int code,Object... params) {
        switch (code){
            case 128:
                fetchBrandDetails(code, (String) params[0]);
                break;
            case 129:
                // With handle(129, "7", "2") this posts sid=7 and page=2 to makerInformationUrl,
                // and the resulting BaseBean<List<InfoBean>> is delivered under 129.
                fetchBrandInfos(code, (String) params[0], (String) params[1]);
                break;
            case 130:
                fetchRecruitments(code,(String)params[0]);
                break;
            case 131:
                fetchJobDetailsById(code,(String)params[0],(String)params[1]);
                break;
            case 133:
                fetchJobDetails(code ,(String)params[0]);
                break;
            case 145:
                fetchLikeStatus(code ,(String)params[0]);
                break;
            case 296:
                fetchBrandGoods(code ,(String)params[0], (String) params[1]);
                break;
        }
    }

    /**
     * Sends id as sid and page as page, both as given, and expects a BaseBean wrapping a list of
     * InformationBrandGoodsBean.
     */
    private void fetchBrandGoods(final int code, String id, String page){
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("sid" ,id));
        list.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.makerGoodsUrl, new HttpUtils.HttpCallback<BaseBean<List<InformationBrandGoodsBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InformationBrandGoodsBean>> obj) {
                deliver(code, obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                // The bean from HttpUtils is forwarded as is, but under -1 rather than under this
                // request's code.
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * Posts id to followToggleSellerUrl. Unlike the other methods here, it takes the body as a
     * String so that the type of result decides which BaseBean type Gson builds.
     */
    private void fetchLikeStatus(final int code, String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id" ,id));
        HttpUtils.post(ApiEndpoints.followToggleSellerUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    // The whole body is parsed only to inspect result. Its text is run through
                    // JSONTokener.nextValue, so an object comes back as JSONObject and an array as
                    // JSONArray.
                    JSONObject object = new JSONObject(json);
                    //根据返回值中result来解析
                    Object result = new JSONTokener(object.get("result")
                            .toString()).nextValue();
                    // If result is neither an object nor an array, no branch runs and neither
                    // deliver nor notifyListener is called. For example, with {"result":"ok"}
                    // nextValue returns the String ok.
                    Gson gson = new Gson();
                    BaseBean bean;
                    //如果为JSONObject则解析为对象，为JSONArray则解析为不带类型的BaseBean
                    if (result instanceof JSONObject) {
                        // Gson reads the full body again into the BaseBean, not just the result
                        // text, with result typed as InformationLikesBean.
                        bean = gson.fromJson(json, new TypeToken<BaseBean<InformationLikesBean>>() {
                        }.getType());
                        deliver(code, bean);
                    }else if(result instanceof JSONArray){
                        // For an array result the raw BaseBean type leaves result untyped, so a
                        // listener for this code can receive either bean shape.
                        bean = gson.fromJson(json, new TypeToken<BaseBean>(){}.getType());
                        deliver(code, bean);
                    }
                } catch (JSONException e) {
                    // A malformed body or missing result is logged and reported under -1.
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1,bean);
            }
        }, list);
    }

    /**
     * Sends id to informationJobInfoUrl and expects one JobDetailsBean inside a BaseBean.
     */
    private void fetchJobDetails(final int code, String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.informationJobInfoUrl, new HttpUtils.HttpCallback<BaseBean<JobDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<JobDetailsBean> obj) {
                deliver(code , obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * Takes sid then id, and yields the same BaseBean<JobDetailsBean> type as fetchJobDetails but
     * from makerJobInfoUrl.
     */
    private void fetchJobDetailsById(final int code, String sid , String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("sid" ,sid));
        list.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.makerJobInfoUrl, new HttpUtils.HttpCallback<BaseBean<JobDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<JobDetailsBean> obj) {
                deliver(code , obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * The single argument is sent under the key sid, and the reply is a list of
     * InformationReruitmentBean.
     */
    private void fetchRecruitments(final int code, String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("sid", id));
        HttpUtils.post(ApiEndpoints.makerJobUrl, new HttpUtils.HttpCallback<BaseBean<List<InformationReruitmentBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InformationReruitmentBean>> obj) {
                deliver(code , obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }

    /**
     * pageNo is sent as page unchanged; no numeric or range check is made here.
     */
    private void fetchBrandInfos(final int code, String id, String pageNo) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("sid", id));
        list.add(new HttpUtils.HttpParam("page", pageNo));
        HttpUtils.post(ApiEndpoints.makerInformationUrl, new HttpUtils.HttpCallback<BaseBean<List<InfoBean>>>() {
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

    /**
     * Sends id as sid and expects one InformationBrandDetailsBean rather than a list.
     */
    private void fetchBrandDetails(final int code, String id) {
        List<HttpUtils.HttpParam> list = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        list.add(new HttpUtils.HttpParam("sid", id));
        HttpUtils.post(ApiEndpoints.makerUrl, new HttpUtils.HttpCallback<BaseBean<InformationBrandDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<InformationBrandDetailsBean> obj) {
                deliver(code , obj);
            }

            @Override
            public void onFailure(Exception e, int errorNo, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, list);
    }
}
