/*
 * Runs the order-related network requests. handle maps each request code to one private method,
 * which builds a parameter list starting with addCommonParams, adds its own fields and posts it
 * with HttpUtils to one ApiEndpoints address. Successful responses go to deliver under the request
 * code they came in with, so callers match replies by code. Failures are reported under -1 with
 * the failure callback's bean, through deliver in some methods and notifyListener in others.
 * Re-payment takes two requests, fetchAgainPay then requestPayByPaysn, and only the second reply
 * is delivered; order details are parsed by hand because their result may be an object or an
 * array.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;

import com.melvira.dealer.bean.AgainPayBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.GotoCommentBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.order.AgainBuyBean;
import com.melvira.dealer.bean.order.LogisticsBean;
import com.melvira.dealer.bean.order.OrderBean;
import com.melvira.dealer.bean.order.OrderDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @DESCRIPTION 订单管理控制器
 */
public class OrderController extends BaseController {

    public OrderController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... params) {
        super.handle(requestCode, params);

        // params are positional and cast without checks: a wrong type throws ClassCastException
        // and too few throw ArrayIndexOutOfBoundsException. An unlisted code does nothing here
        // after the superclass call.
        switch (requestCode) {
            case 513:  // 获取订单列表
                fetchOrderList(requestCode, (String) params[0], (String) params[1]);
                break;
            case 515:
                // Unchecked cast; the list elements are only read as Strings when addToCart builds
                // its form fields.
                addToCart(requestCode, (List<String>) params[0]);
                break;
            case 516:
                fetchOrderDetails(requestCode, (String) params[0]);
                break;
            case 149:
                fetchAgainPay(requestCode, (String) params[0]);
                break;
            case 8224:
                fetchAgainBuy(requestCode, (String) params[0]);
                break;
            case 68:
                confirmReceipt(requestCode, (String) params[0]);
                break;
            case 81:
                cancelOrder(requestCode, (String) params[0]);
                break;
            case 517:
                fetchFinalPayment(requestCode, (String) params[0]);
                break;
            case 518:
                answerDelay(requestCode, (String) params[0], (String) params[1]);
                break;
            case 288:
                fetchManagerWaybill(requestCode, (String) params[0]);
                break;
            case 546:
                fetchWaybill(requestCode, (String) params[0]);
                break;
        }
    }



    //订单状态
    private void fetchWaybill(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        // Every request starts from the common parameters, then adds its own; the order serial is
        // sent as order_sn.
        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn",orderSn));

        // The reply is typed as a list of LogisticsBean, the same shape the manager variant below
        // uses; only the endpoint differs.
        HttpUtils.post(ApiEndpoints.ordersWaybillUrl, new HttpUtils.HttpCallback<BaseBean<List<LogisticsBean>>>() {

            @Override
            public void onSuccess(BaseBean<List<LogisticsBean>> detailsBeanBaseBean) {
                deliver(requestCode,detailsBeanBaseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {

                deliver(-1,baseBean);
            }

        }, params);
    }


    //物流信息
    private void fetchManagerWaybill(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn",orderSn));

        HttpUtils.post(ApiEndpoints.manageOrdersWaybillUrl, new HttpUtils.HttpCallback<BaseBean<List<LogisticsBean>>>() {

            @Override
            public void onSuccess(BaseBean<List<LogisticsBean>> detailsBeanBaseBean) {
                deliver(requestCode,detailsBeanBaseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {

                // A failure reaches the listener under -1, not under the callback's code.
                deliver(-1,baseBean);
            }

        }, params);
    }

    // 同意退款商家
    private void answerDelay(final int requestCode, String orderSn, String state) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        params.add(new HttpUtils.HttpParam("state", state));

        HttpUtils.post(ApiEndpoints.ordersAgreeDelayUrl, new HttpUtils.HttpCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                // The reply is read as a plain BaseBean with no typed result.
                deliver(requestCode,baseBean);

            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // Unlike the two waybill calls above, failure goes through notifyListener rather
                // than deliver, still under -1.
                notifyListener(-1, baseBean);
            }

        }, params);
    }

    // 同意退款买家
    private void fetchFinalPayment(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.paymentAfterUrl, new HttpUtils.HttpCallback<BaseBean<PayBean>>() {

            @Override
            public void onSuccess(BaseBean<PayBean> payBean) {
                // The reply carries a PayBean, the same type the second step of re-payment
                // delivers.
                deliver(requestCode,payBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }

        }, params);
    }

    // 取消退款
    private void cancelOrder(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.ordersCancelUrl, new HttpUtils.HttpCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                deliver(requestCode, baseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // The reply is read as a plain BaseBean, and a failure is reported through
                // notifyListener under -1.
                notifyListener(-1, baseBean);
            }

        }, params);
    }


    // 已收货
    private void confirmReceipt(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.ordersConfirmUrl, new HttpUtils.HttpCallback<BaseBean<GotoCommentBean>>() {

            @Override
            public void onSuccess(BaseBean<GotoCommentBean> bean) {
                LogUtils.log("OrderController     ----->     onSuccess");
                // The GotoCommentBean result is delivered under the request code; the log lines
                // mark success and failure.
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
                LogUtils.log("OrderController     ----->     onFailure");
            }

        }, params);
    }

    // 再次支付
    private void fetchAgainPay(final int requestCode, String orderSn) {

        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.paymentAgainUrl, new HttpUtils.HttpCallback<BaseBean<AgainPayBean>>() {

            @Override
            public void onSuccess(BaseBean<AgainPayBean> againPayBeanBaseBean) {
                // Chains into a second request with the pay serial from this reply. Nothing is
                // delivered for this step, and the caller receives the PayBean under this request
                // code. getResult() must not be null here.
                requestPayByPaysn(requestCode, againPayBeanBaseBean.getResult().getPaysn());
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                // If this first step fails, the second request is never sent.
                notifyListener(-1, baseBean);
            }

        }, params);

    }

    // 向服务器请求支付
    private void requestPayByPaysn(final int requestCode, String paysn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("paysn", paysn));

        HttpUtils.post(ApiEndpoints.paymentUrl, new HttpUtils.HttpCallback<BaseBean<PayBean>>() {

            @Override
            public void onSuccess(BaseBean<PayBean> payBeanBaseBean) {
                // Delivered under the request code passed through from fetchAgainPay.
                deliver(requestCode, payBeanBaseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }

        }, params);
    }


    // 获取订单详情
    private void fetchOrderDetails(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        // The callback asks for the raw response string so the shape of result can be inspected
        // before typing it.
        HttpUtils.post(ApiEndpoints.ordersDetailAltUrl, new HttpUtils.HttpCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    // Reading result re-tokenizes its string form to learn its type; a response
                    // without result throws JSONException, which is caught below.
                    JSONObject json = new JSONObject(s);
                    Object result = json.get("result");
                    // nextValue yields a JSONObject, JSONArray, string, number, boolean or
                    // JSONObject.NULL; only the first two lead to a delivery, and any other value
                    // leaves the listener uncalled.
                    Object parse = new JSONTokener(result.toString()).nextValue();

                    // A fresh Gson per response; only the matching branch uses it.
                    com.google.gson.Gson mGson = new com.google.gson.Gson();
                    // JSONObject型数据解析方法
                    if (parse instanceof JSONObject) {
                        // Gson reparses the whole response, not just result, with the wrapper type
                        // as target.
                        BaseBean<OrderDetailsBean> bean = mGson.fromJson(s, new com.google.gson.reflect.TypeToken<BaseBean<OrderDetailsBean>>() {
                        }.getType());
                        deliver(requestCode, bean);
                    }
                    // JSONArray型数据解析方法
                    else if (parse instanceof JSONArray) {
                        // An array result is delivered as a raw BaseBean, so the listener gets no
                        // OrderDetailsBean for this code.
                        BaseBean bean = mGson.fromJson(s, new com.google.gson.reflect.TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, bean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing result is reported under -1 with a null bean.
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(-1, baseBean);
            }

        }, params);
    }

    // 获取批量出货结果
    private void addToCart(final int requestCode, List<String> selectIds) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        // Form keys carry the list index: ids "a" and "b" produce send[0][id]=a, send[0][num]=1,
        // send[1][id]=b, send[1][num]=1. An empty list sends only the common parameters.
        for (int i = 0; i < selectIds.size(); i++) {
            String value = selectIds.get(i);
            String p1 = "send[{i}][id]".replace("{i}", "" + i);
            String p2 = "send[{i}][num]".replace("{i}", "" + i);
            params.add(new HttpUtils.HttpParam(p1, value));
            // 设置发货数量
            params.add(new HttpUtils.HttpParam(p2, "1"));
        }

        // The reply's list is read with a raw element type and passed on as is.
        HttpUtils.post(ApiEndpoints.cartAddUrl, new HttpUtils.HttpCallback<BaseBean<List>>() {

            @Override
            public void onSuccess(BaseBean<List> listBaseBean) {
                // Delivered under the incoming request code; the posted ids are not returned to
                // the listener.
                deliver(requestCode, listBaseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                notifyListener(-1, baseBean);
            }

        }, params);
    }

    // 再次购买
    private void fetchAgainBuy(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.ordersAgainBuyUrl, new HttpUtils.HttpCallback<BaseBean<AgainBuyBean>>() {

            @Override
            public void onSuccess(BaseBean<AgainBuyBean> againBuyBeanBaseBean) {
                // The AgainBuyBean reply is delivered, and failures go through deliver rather than
                // notifyListener.
                deliver(requestCode, againBuyBeanBaseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(-1, baseBean);
            }

        }, params);

    }

    // 获取订单列表
    private void fetchOrderList(final int requestCode, String tab, String page) {
        List<HttpUtils.HttpParam> params = new ArrayList<>();

        addCommonParams(params);
        // tab and page are sent exactly as given; handle supplies them as Strings from params[0]
        // and params[1].
        params.add(new HttpUtils.HttpParam("tab", tab));
        params.add(new HttpUtils.HttpParam("page", page));

        HttpUtils.post(ApiEndpoints.ordersAltUrl, new HttpUtils.HttpCallback<BaseBean<List<OrderBean>>>() {

            @Override
            public void onSuccess(BaseBean<List<OrderBean>> listBaseBean) {
                // Each page of orders arrives as a list of OrderBean, and paging is driven by the
                // caller's page argument.
                deliver(requestCode, listBaseBean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean baseBean) {
                deliver(-1, baseBean);
            }

        }, params);
    }

}
