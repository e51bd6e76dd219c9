/*
 * Turns numeric request codes into POST requests against ApiEndpoints URLs and reports each reply
 * to the listener held by BaseController. handle is the single entry point: it casts the
 * positional params for the code and calls one private method. Each of those methods starts from
 * addCommonParams, adds its own fields and posts. Typed callbacks pass the parsed BaseBean to
 * deliver with the original request code. Four methods instead read the raw body and choose a Gson
 * type from the shape of its "result" field. Every failure path reports code -1 instead of the
 * request code.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.IdBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.aftersale.AfterSaleBean;
import com.melvira.dealer.bean.aftersale.AfterSaleDetailsBean;
import com.melvira.dealer.bean.aftersale.ApplySaleBean;
import com.melvira.dealer.bean.aftersale.CheckLogiBean;
import com.melvira.dealer.bean.aftersale.LogisticsExpressBean;
import com.melvira.dealer.bean.aftersale.RefundBean;
import com.melvira.dealer.bean.order.AgainAfterSaleDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AfterSaleModel extends BaseController {
    public AfterSaleModel(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... params) {
        switch (requestCode) {
            case 101: {
                // Code 101 expects a File rather than a String.
                uploadImage(requestCode, (File) params[0]);
                break;
            }
            case 519: {
                loadApplySaleList(requestCode, (String) params[0]);
                break;
            }
            case 520: {
                loadAfterSaleList(requestCode, (String) params[0]);
                break;
            }
            case 521: {
                getRefundDetail(requestCode, (String) params[0]);
                break;
            }
            case 528: {
                getAfterSale(requestCode, (String) params[0]);
                break;
            }
            case 529: {
                // Code 529 takes seven Strings in this order: type, id, num, cause id, cause,
                // imgs, rid, matching applyAfterSale's parameters.
                applyAfterSale(requestCode, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4], (String) params[5], (String) params[6]);
                break;
            }
            case 530: {
                // Code 530 takes order sn, cause id, username and mobile, in that order.
                applyRefund(requestCode, (String) params[0], (String) params[1], (String) params[2], (String) params[3]);
                break;
            }
            case 532: {
                getAfterSaleDetail(requestCode, (String) params[0]);
                break;
            }
            case 533: {
                closeAfterSale(requestCode, (String) params[0]);
                break;
            }
            case 534: {
                // Code 534 reads no params, so any that are passed are ignored.
                loadCarriers(requestCode);
                break;
            }
            case 535: {
                // Code 535 takes five Strings in this order: id, type, company, number, mobile.
                sendExpress(requestCode, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4]);
                break;
            }
            case 536: {
                getReturnLogistics(requestCode, (String) params[0]);
                break;
            }
            case 537: {
                // Code 537 takes id, content and imgs, in that order.
                requestAssist(requestCode, (String) params[0], (String) params[1], (String) params[2]);
                break;
            }
            case 544: {
                confirmReceipt(requestCode, (String) params[0]);
                break;
            }
            case 545: {
                getCheckLogistics(requestCode, (String) params[0]);
                break;
            }
            case 547: {
                getAgainAfterSaleDetail(requestCode, (String) params[0]);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Reads the raw body as a String instead of a typed callback, because the shape of "result"
     * varies. If the body is not JSON or lacks "result", the JSONException is printed and a
     * failure goes back with code -1 and no message bean. When "result" is a scalar or JSON null,
     * the listener gets neither a success nor a failure, since neither branch below matches.
     */
    private void getAgainAfterSaleDetail(final int requestCode, String id) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        // The list returned by addCommonParams is the one that is extended and posted, so the
        // common fields come before the request's own.
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceEditServiceUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    Object resultValue = jsonObject.get("result");
                    // The value's text form is parsed again to learn its kind. An object or array
                    // gives back the same kind, so [{"id":1}] becomes a JSONArray. A string value
                    // holding JSON text, such as "{}", also counts as an object.
                    Object obj = new JSONTokener(resultValue.toString()).nextValue();
                    Gson gson = new Gson();
                    // "result" may come back as an object or as an array
                    if (obj instanceof JSONObject) {
                        // Gson receives the whole body, not just "result", so BaseBean's other
                        // fields are filled from the same reply.
                        baseBean = gson.fromJson(result, new TypeToken<BaseBean<AgainAfterSaleDetailsBean>>() {
                        }.getType());
                        deliver(requestCode, baseBean);
                    } else if (obj instanceof JSONArray) {
                        // The raw BaseBean type gives Gson no element type, so an array "result"
                        // becomes a list of Gson maps rather than AgainAfterSaleDetailsBean
                        // objects.
                        baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure carries no bean, unlike onFailure below, which passes the
                    // message bean it received.
                    deliver(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 545 posts the id to serviceInExpressUrl and delivers a reply declared as a list of
     * CheckLogiBean.
     */
    private void getCheckLogistics(final int requestCode, String id) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceInExpressUrl, new HttpUtils.HttpCallback<BaseBean<List<CheckLogiBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<CheckLogiBean>> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 544 posts the id to serviceConfirmUrl and delivers the untyped BaseBean reply as it is.
     */
    private void confirmReceipt(final int requestCode, String id) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceConfirmUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 537 sends id, content and imgs in one post to serviceAssistUrl and delivers the untyped
     * BaseBean.
     */
    private void requestAssist(final int requestCode, String id, String content, String imgs) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        httpParams.add(new HttpUtils.HttpParam("content", content));
        httpParams.add(new HttpUtils.HttpParam("imgs", imgs));
        HttpUtils.post(ApiEndpoints.serviceAssistUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {

                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 536 uses the same request and reply type as getCheckLogistics, but posts to
     * serviceOutExpressUrl.
     */
    private void getReturnLogistics(final int requestCode, String id) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceOutExpressUrl, new HttpUtils.HttpCallback<BaseBean<List<CheckLogiBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<CheckLogiBean>> result) {

                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 535 posts the five shipping fields under the names id, type, company, number and
     * mobile.
     */
    private void sendExpress(final int requestCode, String id, String type, String company, String number, String mobile) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        httpParams.add(new HttpUtils.HttpParam("type", type));
        httpParams.add(new HttpUtils.HttpParam("company", company));
        httpParams.add(new HttpUtils.HttpParam("number", number));
        httpParams.add(new HttpUtils.HttpParam("mobile", mobile));
        HttpUtils.post(ApiEndpoints.serviceTransportUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 534 posts only the common params and delivers a BaseBean<LogisticsExpressBean>.
     */
    private void loadCarriers(final int requestCode) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        HttpUtils.post(ApiEndpoints.commTransportUrl, new HttpUtils.HttpCallback<BaseBean<LogisticsExpressBean>>() {
            @Override
            public void onSuccess(BaseBean<LogisticsExpressBean> result) {

                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 533 posts the id to serviceCancelUrl and delivers the untyped reply.
     */
    private void closeAfterSale(final int requestCode, String id) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceCancelUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 532. Uses the same object-or-array split as getAgainAfterSaleDetail, with the same
     * failure delivery on parse errors. In the array case the elements are Gson maps, even though
     * the variable is declared as List<AfterSaleDetailsBean>.
     */
    private void getAfterSaleDetail(final int requestCode, final String id) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceDetailUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    Object resultValue = jsonObject.get("result");
                    // As in getAgainAfterSaleDetail, a scalar or JSON-null result matches neither
                    // branch below, so no success or failure is delivered.
                    Object obj = new JSONTokener(resultValue.toString()).nextValue();
                    Gson gson = new Gson();
                    // "result" may come back as an object or as an array
                    if (obj instanceof JSONObject) {
                        BaseBean<AfterSaleDetailsBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<AfterSaleDetailsBean>>() {
                        }.getType());
                        deliver(requestCode, baseBean);
                    } else if (obj instanceof JSONArray) {
                        BaseBean<List<AfterSaleDetailsBean>> baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    deliver(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 520 sends the page text under "page" to serviceApplyListUrl. AfterSaleListFragment
     * reads the reply as the same BaseBean<List<ApplySaleBean>> type.
     */
    private void loadAfterSaleList(final int requestCode, String page) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.serviceApplyListUrl, new HttpUtils.HttpCallback<BaseBean<List<ApplySaleBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ApplySaleBean>> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 530 sends the order serial as order_sn and the cause id as cause_id, alongside username
     * and mobile, to serviceSaveReturnAltUrl.
     */
    private void applyRefund(final int requestCode, String orderSn, String causeId, String username, String mobile) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("order_sn", orderSn));
        httpParams.add(new HttpUtils.HttpParam("cause_id", causeId));
        httpParams.add(new HttpUtils.HttpParam("username", username));
        httpParams.add(new HttpUtils.HttpParam("mobile", mobile));
        HttpUtils.post(ApiEndpoints.serviceSaveReturnAltUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 529. The reply is split on the shape of "result": an object becomes BaseBean<IdBean>,
     * and an array becomes Gson maps despite the declared List<IdBean>. Parse errors are printed
     * and go back as a failure with code -1.
     */
    private void applyAfterSale(final int requestCode, String type, String id, String num, String causeId, String cause, String imgs, String rid) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("type", type));
        httpParams.add(new HttpUtils.HttpParam("id", id));
        httpParams.add(new HttpUtils.HttpParam("num", num));
        httpParams.add(new HttpUtils.HttpParam("cause_id", causeId));
        httpParams.add(new HttpUtils.HttpParam("cause", cause));
        httpParams.add(new HttpUtils.HttpParam("imgs", imgs));
        // Every one of the seven fields is added in a fixed order, whatever its value.
        httpParams.add(new HttpUtils.HttpParam("rid", rid));
        HttpUtils.post(ApiEndpoints.serviceSaveServiceAltUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    Object resultValue = jsonObject.get("result");
                    // A scalar or JSON-null result matches neither branch, so nothing is delivered
                    // for it.
                    Object obj = new JSONTokener(resultValue.toString()).nextValue();
                    Gson gson = new Gson();
                    // "result" may come back as an object or as an array
                    if (obj instanceof JSONObject) {
                        BaseBean<IdBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<IdBean>>() {
                        }.getType());
                        deliver(requestCode, baseBean);
                    } else if (obj instanceof JSONArray) {
                        BaseBean<List<IdBean>> baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    deliver(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 101 uploads the file under the form field "upload" together with the common params.
     * Success delivers a BaseBean<PictureUploadBean>.
     */
    private void uploadImage(final int requestCode, File file) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                // This failure goes through notifyListener instead of deliver, still with code -1,
                // and is logged after the listener is told.
                notifyListener(-1, msg);
                LogUtils.log("uploadHandler     --->    onFailure");
            }
        }, "upload", file, httpParams);
    }

    /**
     * Code 528 uses the same object-or-array split as getAgainAfterSaleDetail, with AfterSaleBean
     * as the object type.
     */
    private void getAfterSale(final int requestCode, String id) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("id", id));
        // The URL is logged before the post starts.
        LogUtils.log(ApiEndpoints.serviceAddServiceAltUrl + "   申请售后");
        HttpUtils.post(ApiEndpoints.serviceAddServiceAltUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    // A body that is not a JSON object, or that lacks "result", throws
                    // JSONException and lands in the catch below.
                    jsonObject = new JSONObject(result);
                    Object resultValue = jsonObject.get("result");
                    Object obj = new JSONTokener(resultValue.toString()).nextValue();
                    Gson gson = new Gson();
                    // "result" may come back as an object or as an array
                    if (obj instanceof JSONObject) {
                        BaseBean<AfterSaleBean> baseBean = gson.fromJson(result, new TypeToken<BaseBean<AfterSaleBean>>() {
                        }.getType());
                        deliver(requestCode, baseBean);
                    } else if (obj instanceof JSONArray) {
                        BaseBean<List<AfterSaleBean>> baseBean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestCode, baseBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors and request failures here go through notifyListener with code
                    // -1. Only the two success branches use deliver.
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                notifyListener(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 521 posts the order serial as order_sn and delivers a BaseBean<RefundBean>. Its failure
     * path uses notifyListener.
     */
    private void getRefundDetail(final int requestCode, String orderSn) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("order_sn", orderSn));
        HttpUtils.post(ApiEndpoints.serviceAddReturnAltUrl, new HttpUtils.HttpCallback<BaseBean<RefundBean>>() {
            @Override
            public void onSuccess(BaseBean<RefundBean> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                notifyListener(-1, msg);
            }
        }, httpParams);
    }

    /**
     * Code 519. Same page parameter and response type as loadAfterSaleList, but posts to
     * serviceListUrl.
     */
    private void loadApplySaleList(final int requestCode, String page) {
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        httpParams = addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("page", page));
        // A failure here uses deliver with code -1, as loadAfterSaleList does.
        HttpUtils.post(ApiEndpoints.serviceListUrl, new HttpUtils.HttpCallback<BaseBean<List<ApplySaleBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<ApplySaleBean>> result) {
                deliver(requestCode, result);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean msg) {
                deliver(-1, msg);
            }
        }, httpParams);
    }
}
