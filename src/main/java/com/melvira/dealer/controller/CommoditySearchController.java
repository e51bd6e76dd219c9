/*
 * Sends product-search requests over HTTP POST and reports the results by numeric action code. The
 * supported requests are the product search, adding an item to the cart, and the brand and
 * attribute filter lists for a category. Each request starts from addCommonParams, adds its own
 * form fields and posts to an ApiEndpoints URL. A success goes to deliver under the caller's
 * action code. Search and cart failures go to notifyListener with -1, while the two filter
 * requests report failures through deliver with -1. The brand request reads the raw body so it can
 * pick a bean type from the shape of "result".
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.AttrFilterBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandFilterBean;
import com.melvira.dealer.bean.CommoditySearchBean;
import com.melvira.dealer.bean.MSkuBean;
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

public class CommoditySearchController extends BaseController {


    public CommoditySearchController(Context context) {
        super(context);
    }

    @Override
    public void handle(int action, Object... params) {
        // The base handler runs first for every code, including codes this switch ignores. An
        // unlisted code sends no request from this class.
        super.handle(action, params);
        switch (action) {
            case 39:
                // Params map by position to attrs, bid, by, cid, kw, page and sort. This follows
                // the method's argument order, not the order the doc comment lists them in.
                searchCommodities(action, (String) params[0], (String) params[1], (String) params[2],
                        (String) params[3], (String) params[4], (String) params[5], (String) params[6]);
                break;
            case 515:
                // 加入购物车
                List<MSkuBean> skus = new ArrayList<>();
                MSkuBean skuBean = new MSkuBean();
                skuBean.setId((String) params[0]);
                // The quantity arrives as a String and is parsed here. A non-numeric value such as
                // "two" throws NumberFormatException before any request is sent.
                skuBean.setNumber(Integer.valueOf((String) params[1]));
                skus.add(skuBean);
                submitSkus(action, skus);
                break;
            case 549:
                getBrandFilters(action, (String) params[0]);
                break;
            case 550:
                getAttrFilters(action, (String) params[0]);
                break;
        }
    }

    /**
     * Item i contributes send[i][id] and send[i][num], so the one-item list from case 515 sends
     * only send[0][id] and send[0][num] beyond the common parameters.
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

    /**
     * The category id is sent under the key "id". The body is read as a String because "result"
     * can be an object holding filters or an array when there are none.
     */
    private void getBrandFilters(final int action, String cid) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpUtils.HttpParam("id", cid));
        HttpUtils.post(ApiEndpoints.categoryBrandUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject object = new JSONObject(responseStr);
                    Object result = object.get("result");
                    // A missing "result" throws JSONException and takes the failure path. A result
                    // that is neither an object nor an array delivers nothing.
                    JSONTokener token = new JSONTokener(result.toString());
                    Object obj = token.nextValue();
                    Gson gson = new Gson();
                    // "result" may be an object (filters) or an array (no filters)
                    if (obj instanceof JSONObject) {
                        BaseBean<BrandFilterBean> baseBean = gson.fromJson(responseStr, new TypeToken<BaseBean<BrandFilterBean>>() {
                        }.getType());
                        deliver(action, baseBean);
                    } else if (obj instanceof JSONArray) {
                        // An array result is parsed into an untyped BaseBean, so Gson never maps
                        // the array onto BrandFilterBean.
                        BaseBean baseBean = gson.fromJson(responseStr, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(action, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is delivered under code -1 with a null bean. Here -1 arrives
                    // through deliver rather than through notifyListener, which the search request
                    // uses.
                    deliver(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean response) {
                deliver(-1, response);
            }
        }, params);
    }

    /**
     * Sends the category id as "id", as the brand request does. The callback is typed directly as
     * a list of AttrFilterBean, with no shape check on "result".
     */
    private void getAttrFilters(final int action, String cid) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpUtils.HttpParam("id", cid));
        HttpUtils.post(ApiEndpoints.categoryAttributeUrl, new HttpUtils.HttpCallback<BaseBean<List<AttrFilterBean>>>() {

            @Override
            public void onSuccess(BaseBean<List<AttrFilterBean>> response) {
                deliver(action, response);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean response) {
                deliver(-1, response);
            }
        }, params);
    }

    /**
     * 搜索商品
     *
     * @param action
     * @param page
     * @param cid    按商品分类搜索
     * @param bid    按品牌搜索
     * @param attrs  根据筛选规格
     * @param sort   筛选排序
     * @param kw     关键词
     * @param by     升降序
     */
    private void searchCommodities(final int action, String attrs, String bid, String by,
                                   String cid, String kw, String page, String sort) {
        // All seven fields are added whatever their values, so every search posts the same seven
        // keys. Here page is already a String, unlike the int page of the comment-list request.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpUtils.HttpParam("attrs", attrs));
        params.add(new HttpUtils.HttpParam("bid", bid));
        params.add(new HttpUtils.HttpParam("by", by));
        // Only by, cid, kw, page and sort are logged; attrs and bid are sent but not logged.
        LogUtils.log("by--->" + by);
        params.add(new HttpUtils.HttpParam("cid", cid));
        LogUtils.log("cid--->" + cid);
        params.add(new HttpUtils.HttpParam("kw", kw));
        LogUtils.log("kw--->" + kw);
        params.add(new HttpUtils.HttpParam("page", page));
        LogUtils.log("page--->" + page);
        params.add(new HttpUtils.HttpParam("sort", sort));
        LogUtils.log("sort--->" + sort);

        HttpUtils.post(ApiEndpoints.listsUrl, new HttpUtils.HttpCallback<BaseBean<CommoditySearchBean>>() {
            @Override
            public void onSuccess(BaseBean<CommoditySearchBean> response) {
                deliver(action, response);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean rspBean) {
                // The failure reaches the listener as -1 with the server's bean, and then the HTTP
                // status code is logged.
                notifyListener(-1, rspBean);
                LogUtils.log("CommoditySearchController   --->   onFailure " + statusCode);
            }
        }, params);

    }


}
