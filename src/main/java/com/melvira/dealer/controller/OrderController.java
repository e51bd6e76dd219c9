/*
 * Sends order requests (list, waybill details, confirm, cancel and repeat payment), chosen by
 * request code in handle, and returns each parsed reply through deliver. Failures are reported
 * through notifyListener with -1. Each loader posts the common params plus its own fields through
 * HttpUtils and answers on the asynchronous callbacks. Repeat payment is two requests in a row:
 * loadPaySn obtains a pay number, then calls loadPayInfo under the same request code, so the
 * caller only ever sees the payment bean.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.GotoCommentBean;
import com.melvira.dealer.bean.OrderBean;
import com.melvira.dealer.bean.OrderDetailsObjectBean;
import com.melvira.dealer.bean.OrderSnBean;
import com.melvira.dealer.bean.PayBean;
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

public class OrderController extends BaseController {

    /**
     * Stores entityClass in the field inherited from BaseController; no loader in this class reads
     * it.
     */
    public OrderController(Context context, Class entityClass) {
        super(context);
        this.entityClass = entityClass;
    }

    public OrderController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... params) {
        // Unknown codes are ignored. Code 66 needs an Integer page followed by a String tab; every
        // other code takes one String order number. A param of another type throws
        // ClassCastException at the cast.
        switch (requestCode) {
            case 66://订单列表
                loadOrderList(requestCode, (int) params[0], (String) params[1]);
                break;
            case 67://运单信息
                loadWaybill(requestCode, (String) params[0]);
                break;
            case 68://立即评价
                loadGotoComment(requestCode, (String) params[0]);
                break;
            case 81://取消订单
                cancelOrder(requestCode, (String) params[0]);
                break;
            case 149://再次支付
                loadPaySn(requestCode, (String) params[0]);
                break;
        }
    }

    private void cancelOrder(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        LogUtils.log(orderSn);
        // Cancel decodes into a BaseBean with no payload type.
        HttpUtils.post(ApiEndpoints.ordersCancelUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                OrderController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                OrderController.this.notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * Posts the order number as "order_sn" to the order-confirm endpoint.
     */
    private void loadGotoComment(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        HttpUtils.post(ApiEndpoints.ordersConfirmUrl, new HttpUtils.HttpCallback<BaseBean<GotoCommentBean>>() {
            @Override
            public void onSuccess(BaseBean<GotoCommentBean> result) {
                LogUtils.log("OrderController     ----->     onSuccess");
                OrderController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                OrderController.this.notifyListener(-1, result);
                LogUtils.log("OrderController     ----->     onFailure");
            }
        }, params);
    }

    private void loadWaybill(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        HttpUtils.post(ApiEndpoints.ordersDetailUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Only result.waybill decides the target type. Its text is re-parsed with
                    // JSONTokener: an object gives OrderDetailsObjectBean typed with WaybillBean,
                    // and an array gives the raw OrderDetailsObjectBean. A "result" that isn't an
                    // object, or a missing "waybill" key, throws JSONException. Any other waybill
                    // value delivers nothing.
                    JSONObject jsonObject = new JSONObject(response);
                    Object json = jsonObject.getJSONObject("result").get("waybill");
                    Object nextValue = new JSONTokener(json.toString()).nextValue();

                    Gson gson = new Gson();
                    if (nextValue instanceof JSONObject) {
                        BaseBean result = gson.fromJson(response, new TypeToken<BaseBean<OrderDetailsObjectBean<OrderDetailsObjectBean.WaybillBean>>>() {
                        }.getType());
                        deliver(requestCode, result);
                    } else if (nextValue instanceof JSONArray) {
                        BaseBean result = gson.fromJson(response, new TypeToken<BaseBean<OrderDetailsObjectBean>>() {
                        }.getType());
                        deliver(requestCode, result);
                    }
                } catch (JSONException e) {
                    // The listener gets -1 with a null bean rather than the bean the server sent.
                    e.printStackTrace();
                    OrderController.this.notifyListener(-1, null);
                }
                // Runs after every successful HTTP reply, including one that ended in a
                // JSONException, so this log doesn't mean a bean was delivered.
                LogUtils.log("OrderController     ----->     onSuccess");
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                LogUtils.log("OrderController     ----->     onFailure");
                OrderController.this.notifyListener(-1, result);
            }
        }, params);
    }

    private void loadOrderList(final int requestCode, int page, String tab) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        // The page is sent as text; for example, page 2 becomes "2".
        params.add(new HttpUtils.HttpParam("page", page + ""));
        params.add(new HttpUtils.HttpParam("tab", tab));
        HttpUtils.post(ApiEndpoints.ordersUrl, new HttpUtils.HttpCallback<BaseBean<List<OrderBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<OrderBean>> result) {
                LogUtils.log("OrderController     ----->     onSuccess");
                OrderController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                OrderController.this.notifyListener(-1, result);
                LogUtils.log("OrderController     ----->     onFailure");
            }
        }, params);
    }

    private void loadPaySn(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        HttpUtils.post(ApiEndpoints.paymentAgainUrl, new HttpUtils.HttpCallback<BaseBean<OrderSnBean>>() {
            @Override
            public void onSuccess(BaseBean<OrderSnBean> result) {
                // Rather than delivering this reply, feeds its pay number into loadPayInfo under
                // the same requestCode. The listener therefore receives a BaseBean<PayBean>, or -1
                // if either request fails.
                loadPayInfo(requestCode, result.getResult().getPaysn());
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                OrderController.this.notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 支付信息
     */
    private void loadPayInfo(final int requestCode, String paySn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();
        // The list returned by addCommonParams is discarded here, so the common fields go out only
        // if that call adds them to the list passed in. The other loaders use the returned list
        // instead.
        addCommonParams(params);
        // paysn comes from the OrderSnBean returned by the first request of the repeat-payment
        // chain.
        params.add(new HttpUtils.HttpParam("paysn", paySn));
        HttpUtils.post(ApiEndpoints.paymentUrl, new HttpUtils.HttpCallback<BaseBean<PayBean>>() {
            @Override
            public void onSuccess(BaseBean<PayBean> result) {
                OrderController.this.deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int status, BaseBean result) {
                OrderController.this.notifyListener(-1, result);
            }
        }, params);

    }
}
