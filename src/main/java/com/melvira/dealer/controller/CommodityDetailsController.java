/*
 * Sends product-detail requests over HTTP POST and reports the results to listeners by numeric
 * action code. The supported requests are item details, the comment list, toggling a favorite,
 * adding to the cart and fetching share info. Each request starts from the list returned by
 * addCommonParams, adds its own form fields and posts to an ApiEndpoints URL. A success goes to
 * deliver under the caller's action code, and a failure goes to notifyListener under -1. Adding a
 * single item to the cart reuses the batch cart path. The detail request reads the raw body so it
 * can choose a bean type from the shape of "result".
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CommentListBean;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.ShareBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.melvira.dealer.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommodityDetailsController extends BaseController {

    public CommodityDetailsController(Context context) {
        super(context);
    }

    @Override
    public void handle(int action, Object... params) {
        // Action codes choose the request. A code not listed here sends nothing. Callers must pass
        // params in the order and types each case casts to, or the cast throws ClassCastException.
        switch (action) {
            case 41:
                getCommodityDetails(action, (String) params[0], (String) params[1]);
                break;
            case 48:
                // The type and page arguments are unboxed as int, so callers must pass them as
                // Integer. A String in either slot throws ClassCastException.
                getCommentList(action, (String) params[0], (int) params[1], (int) params[2]);
                break;
            case 50:
                toggleCollect(action, (String) params[0], (String) params[1]);
                break;
            case 51:
                addSku(action, (String) params[0], (int) params[1]);
                break;
            case 86:
                getShareInfo(action, (String) params[0], (String) params[1]);
                break;
            case 113:
                // The caller's list goes straight to the batch path with its element type
                // unchecked. An element that is not an MSkuBean throws ClassCastException inside
                // the loop.
                submitSkus(action, (List) params[0]);
                break;
        }
    }

    private void getShareInfo(final int action, String id, String type) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        params.add(new HttpParam("type", type));
        HttpUtils.post(ApiEndpoints.commShareBgUrl, new HttpUtils.HttpCallback<BaseBean<ShareBean>>() {
            @Override
            public void onSuccess(BaseBean<ShareBean> response) {
                deliver(action, response);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean rspBean) {
                notifyListener(-1, rspBean);
            }
        }, params);
    }

    /**
     * Wraps one id and quantity in a single MSkuBean so that a single add sends the same indexed
     * form fields as a batch. For example, id "7" with number 3 becomes send[0][id]=7 and
     * send[0][num]=3.
     */
    private void addSku(int action, String id, int number) {
        List<MSkuBean> skus = new ArrayList<>();
        MSkuBean skuBean = new MSkuBean();

        skuBean.setId(id);
        skuBean.setNumber(number);
        skus.add(skuBean);

        submitSkus(action, skus);
    }

    /**
     * Flattens the list into indexed form keys in list order. Two items produce send[0][id],
     * send[0][num], send[1][id] and send[1][num]. An empty list posts only the common parameters.
     */
    private void submitSkus(final int action, List<MSkuBean> skus) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        for (int i = 0; i < skus.size(); i++) {
            MSkuBean skuBean = skus.get(i);
            String key_id = "send[{i}][id]".replace("{i}", i + "");
            String key_num = "send[{i}][num]".replace("{i}", i + "");
            params.add(new HttpUtils.HttpParam(key_id, skuBean.getId()));
            params.add(new HttpUtils.HttpParam(key_num, skuBean.getNumber() + ""));
        }
        HttpUtils.post(ApiEndpoints.cartAddUrl, new HttpUtils.HttpCallback<BaseBean<List>>() {
            @Override
            public void onSuccess(BaseBean<List> response) {
                deliver(action, response);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean rspBean) {
                notifyListener(-1, rspBean);
            }
        }, params);
    }

    private void toggleCollect(final int action, String id, String type) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        params.add(new HttpParam("type", type));
        HttpUtils.post(ApiEndpoints.favoriteToggleUrl, new HttpUtils.HttpCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean response) {
                deliver(action, response);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean rspBean) {
                notifyListener(-1, rspBean);
            }
        }, params);
    }

    /**
     * The integer type and page are converted to decimal strings for the form. For example, type 2
     * and page 1 are sent as "2" and "1".
     */
    private void getCommentList(final int action, String goodId, int type, int page) {

        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpUtils.HttpParam("id", goodId));
        params.add(new HttpUtils.HttpParam("type", "" + type));
        params.add(new HttpUtils.HttpParam("page", page + ""));

        HttpUtils.post(ApiEndpoints.goodsCommentUrl, new HttpUtils.HttpCallback<BaseBean<List<CommentListBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<CommentListBean>> response) {
                deliver(action, response);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean rspBean) {
                notifyListener(-1, rspBean);
            }
        }, params);

    }

    /**
     * Receives the body as a raw String because the shape of "result" varies and must be checked
     * before choosing which bean type Gson builds.
     */
    private void getCommodityDetails(final int action, String id, String cid) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("cid", cid));
        HttpUtils.post(ApiEndpoints.goodsUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "result" key throws JSONException, which is caught below and
                    // reported to the listener as a failure.
                    Object result = object.get("result");
                    // Re-tokenizing the text of result yields a JSONObject or a JSONArray, so
                    // instanceof can decide the shape. Gson then parses the whole response again,
                    // not just result.
                    JSONTokener token = new JSONTokener(result.toString());
                    Object obj = token.nextValue();
                    Gson gson = new Gson();
                    // "result" may be an object (details) or an array (no details)
                    if (obj instanceof JSONObject) {
                        BaseBean<CommodityDetailsBean> baseBean = gson.fromJson(response, new TypeToken<BaseBean<CommodityDetailsBean>>() {
                        }.getType());
                        deliver(action, baseBean);
                    } else if (obj instanceof JSONArray) {
                        BaseBean baseBean = gson.fromJson(response, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(action, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error reaches the listener as -1 with no bean, which is the same
                    // code used for network failures.
                    notifyListener(-1, null);
                }
                // Runs after every success callback, including one that ended in a JSONException.
                LogUtils.log("CommodityDetailsController    ---->   onSuccess ");
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean rspBean) {
                notifyListener(-1, rspBean);
            }
        }, params);
    }

}
