/*
 * Sends the product-related HTTP requests and hands their parsed results back under numeric
 * request IDs. handle maps each ID to a private method and casts the varargs by position. Each
 * method starts from addCommonParams, appends its own form fields, and posts to an ApiEndpoints
 * URL. Results go out through deliver or notifyListener. Failures use -1 or the HTTP code as the
 * ID, depending on the method. The detail and buy-now requests take raw JSON and choose a Gson
 * target type by the shape of "result".
 */
package com.melvira.dealer.commodity.request;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BuyNowBean;
import com.melvira.dealer.bean.BuyNowPresellBean;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.CommodityHtmlBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.RecommendBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.melvira.dealer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommodityController extends BaseController {
    public CommodityController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestId, Object... data) {
        // Callers must pass arguments in the positions each case casts. A wrong type throws
        // ClassCastException, and an unknown ID does nothing.
        switch (requestId) {
            case 41:
                requestDetails(requestId, (String) data[0], (String) data[1]);
                break;
            case 50:
                toggleCollect(requestId, (String) data[0], (String) data[1]);
                break;
            case 113:
                // An unchecked cast: the list's elements are only checked later, when submitCart
                // reads them as MSkuBean.
                submitCart(requestId, (List<MSkuBean>) data[0]);
                break;
            case 255:
                requestPresell(requestId, (String) data[0]);
                break;

            case 263:
                receiveCoupon(requestId, (String) data[0]);
                break;
            case 294:
                requestHtmlDetail(requestId, (String) data[0], (String) data[1]);
                break;
            case 310:
                requestBuyNow(requestId, (String) data[0], (String) data[1]);
                break;

            case 548:
                loadRecommend(requestId);
                break;
        }
    }

    private void receiveCoupon(final int requestId, final String couponId) {
        List<HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpParam("id", couponId));
        // Success is reported under the request ID. Failure is reported under the HTTP code, so
        // listeners must recognise both.
        HttpUtils.post(ApiEndpoints.couponReceiveUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(requestId, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, paramList);
    }


    /**
     * 推荐的款式
     */
    private void loadRecommend(final int requestId) {
        List<HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        // The first page is always requested. The server counts pages from 1.
        paramList.add(new HttpParam("page", "1"));//1开始
        HttpUtils.post(ApiEndpoints.goodsRecommendUrl, new HttpUtils.HttpCallback<BaseBean<List<RecommendBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<RecommendBean>> response) {
                deliver(requestId, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                // Failure is reported as -1 along with whatever response body arrived.
                deliver(-1, response);
            }
        }, paramList);
    }

    /**
     * 立即购买
     */
    private void requestBuyNow(final int requestId, String goodsId, String goodsNum) {
        List<HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpParam("id", goodsId));
        paramList.add(new HttpParam("num", goodsNum));

        // Taken as a raw String so the shape of "result" can be checked before picking a Gson
        // type.
        HttpUtils.post(ApiEndpoints.cartNowUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // 为空 []  非空 {}
                    JSONObject resultObj = new JSONObject(response);
                    // get throws JSONException when "result" is missing. The catch below then
                    // reports -1.
                    Object obj = resultObj.get("result");
                    // The value is serialised and parsed again with JSONTokener, which returns a
                    // JSONObject for {} and a JSONArray for [].
                    Object result = new JSONTokener(obj.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // An object result is typed as BaseBean<BuyNowBean>, and an empty array as a
                    // bare BaseBean. Any other result delivers nothing; a JSONException is delivered as -1.
                    if (result instanceof JSONObject) {
                        BaseBean buyNowBean = gson.fromJson(response, new com.google.gson.reflect.TypeToken<BaseBean<BuyNowBean>>() {
                        }.getType());
                        deliver(requestId, buyNowBean);
                    } else if (result instanceof JSONArray) {
                        BaseBean buyArr = gson.fromJson(response, new com.google.gson.reflect.TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestId, buyArr);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    deliver(-1, null);
                }
            }

            // A failed buy-now request is reported as -1.
            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(-1, response);
            }
        }, paramList);
    }

    /**
     * 预售商品
     */
    private void requestPresell(final int requestId, String goodsId) {
        List<HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpParam("id", goodsId));

        // Failure is reported under the HTTP code rather than -1.
        HttpUtils.post(ApiEndpoints.cartPreSettlementUrl, new HttpUtils.HttpCallback<BaseBean<BuyNowPresellBean>>() {
            @Override
            public void onSuccess(BaseBean<BuyNowPresellBean> response) {
                deliver(requestId, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, paramList);
    }

    /**
     * Reports through notifyListener on both success and failure (as -1), unlike the deliver-based
     * requests.
     */
    private void requestHtmlDetail(final int requestId, String goodId, String sourceId) {
        List<HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpParam("id", goodId));
        paramList.add(new HttpParam("cid", sourceId));

        HttpUtils.post(ApiEndpoints.goodsDescribeUrl, new HttpUtils.HttpCallback<BaseBean<CommodityHtmlBean>>() {
            @Override
            public void onSuccess(BaseBean<CommodityHtmlBean> response) {
                notifyListener(requestId, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, paramList);
    }

    /**
     * Success goes through deliver, but failure goes through notifyListener as -1.
     */
    private void toggleCollect(final int requestId, String goodId, String type) {
        List<HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpParam("id", goodId));
        paramList.add(new HttpParam("type", type));

        HttpUtils.post(ApiEndpoints.favoriteToggleUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(requestId, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, paramList);
    }

    private void submitCart(final int requestId, List<MSkuBean> items) {
        List<HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);


        // Fields are indexed from 0 in list order, e.g. two items give send[0][id], send[0][num],
        // send[1][id] and send[1][num]. An empty list posts only the common params.
        for (int i = 0; i < items.size(); i++) {
            MSkuBean data = items.get(i);
            String goods_id = "send[{i}][id]".replace("{i}", i + "");
            String number = "send[{i}][num]".replace("{i}", i + "");
            paramList.add(new HttpParam(goods_id, data.getId()));
            // The quantity is sent as its decimal string.
            paramList.add(new HttpParam(number, data.getNumber() + ""));
        }

        HttpUtils.post(ApiEndpoints.cartAddUrl, new HttpUtils.HttpCallback<BaseBean<List>>() {
            @Override
            public void onSuccess(BaseBean<List> response) {
                deliver(requestId, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, paramList);
    }

    private void requestDetails(final int requestId, String goodsId, final String cid) {
        List<HttpParam> paramList = new ArrayList<>();
        paramList = addCommonParams(paramList);
        paramList.add(new HttpParam("id", goodsId));
        paramList.add(new HttpParam("cid", cid));

        // Same shape check on "result" as requestBuyNow: {} is parsed as detail data, and [] as a
        // bare BaseBean.
        HttpUtils.post(ApiEndpoints.goodsUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // 为空 []  非空 {}
                    JSONObject resultObj = new JSONObject(s);
                    Object obj = resultObj.get("result");
                    Object result = new JSONTokener(obj.toString()).nextValue();
                    com.google.gson.Gson gson = new com.google.gson.Gson();

                    if (result instanceof JSONObject) {

                        BaseBean bean = gson.fromJson(s, new com.google.gson.reflect.TypeToken<BaseBean<CommodityDetailsBean>>() {
                        }.getType());
                        deliver(requestId, bean);
                    } else if (result instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(s, new com.google.gson.reflect.TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestId, bean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported through notifyListener with a null body.
                    notifyListener(-1, null);
                }

                // Logged even when parsing failed.
                LogUtils.log("CommodityDetailsController    ---->   onSuccess ");
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, paramList);
    }

}
