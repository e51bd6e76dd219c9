/*
 * Sends after-sale and refund requests to the server and returns each answer through the inherited
 * deliver and notifyListener methods. handle maps a requestId to one private method and casts its
 * varargs by position. Every method builds its parameters on top of addCommonParams and then
 * either posts them to an ApiEndpoints URL or, for the picture, uploads a File together with them.
 * A success is handed to deliver under the caller's requestId, and a failure goes to
 * notifyListener under -1. Only the refund detail request reads the raw body as a string and picks
 * a bean type from the shape of its result field.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.AddAfterSaleBean;
import com.melvira.dealer.bean.AfterSaleDetailsBean;
import com.melvira.dealer.bean.AfterSaleListBean;
import com.melvira.dealer.bean.ApplyAfterSaleBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ChooseAfterSaleBean;
import com.melvira.dealer.bean.ConfirmRefundBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.RefundBean;
import com.melvira.dealer.bean.RefundDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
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

public class AfterSaleController extends BaseController {

    public AfterSaleController(Context context) {
        super(context);
    }

    /**
     * Stores cl in the entityClass field inherited from BaseController; the one-argument form
     * leaves that field as it is.
     */
    public AfterSaleController(Context context, Class cl) {
        super(context);
        entityClass = cl;
    }

    @Override
    public void handle(int requestId, Object... objects) {
        // Arguments are read by position with casts, so each caller must pass the types and order
        // the target method expects. A missing argument throws ArrayIndexOutOfBoundsException and
        // a wrong type throws ClassCastException. An unmatched requestId is ignored, and nobody is
        // notified.
        switch (requestId) {
            case 84:
                // The (int) cast unboxes an Integer, so the page must be passed as Integer; a Long
                // or a String here throws ClassCastException.
                loadAfterSaleList(requestId, (int) objects[0]);
                break;
            case 85:
                loadRefundDetails(requestId, (String) objects[0]);
                break;
            case 83:
                confirmRefund(requestId, (String) objects[0], (String) objects[1], (String) objects[2]);
                break;
            case 82:
                applyRefund(requestId, (String) objects[0], (String) objects[1]);
                break;
            case 96:
                loadAfterSaleOptions(requestId, (String) objects[0]);
                break;
            case 99:
                chooseAfterSale(requestId, (String) objects[0], (String) objects[1]);
                break;
            case 100:
                addAfterSale(requestId, (String) objects[0], (String) objects[1], (String) objects[2]);
                break;
            case 101:
                // objects[0] must be a File; this and the page are the only arguments here that
                // are not Strings.
                uploadPicture(requestId, (File) objects[0]);
                break;
            case 102:
                // The six Strings map in order to cause, id, img, number, orderSn and type, which
                // is alphabetical by request field name.
                applyAfterSale(requestId, (String) objects[0], (String) objects[1], (String) objects[2], (String) objects[3], (String) objects[4], (String) objects[5]);
                break;
            case 103:
                loadAfterSaleDetails(requestId, (String) objects[0]);
                break;
            case 104:
                cancelAfterSale(requestId, (String) objects[0]);
                break;
            case 105:
                deleteAfterSale(requestId, (String) objects[0]);
                break;
            case 144:
                // Callers pass company, number and id in that order. submitLogistics adds id
                // before number to the request, but the order of parameters does not change which
                // value each one holds.
                submitLogistics(requestId, (String) objects[0], (String) objects[1], (String) objects[2]);
                break;
        }
    }

    /**
     * 提交物流信息
     *
     * @param requestId
     */
    private void submitLogistics(final int requestId, String company, String number, String id) {
        // Adds company, id and number to the common parameters and posts them to
        // serviceTransportServiceUrl. The reply is an untyped BaseBean.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("company", company));
        params.add(new HttpParam("id", id));
        params.add(new HttpParam("number", number));
        HttpUtils.post(ApiEndpoints.serviceTransportServiceUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestId, result);
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 删除售后
     *
     * @param requestId
     * @param id
     */
    private void deleteAfterSale(final int requestId, String id) {
        // Posts the id to serviceCancelServiceUrl and delivers the untyped BaseBean reply.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceCancelServiceUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestId, result);
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 取消售后
     *
     * @param requestId
     * @param id
     */
    private void cancelAfterSale(final int requestId, String id) {
        // Posts the id to serviceConfirmServiceUrl. Apart from the endpoint it matches
        // deleteAfterSale, so only the requestId, 104 or 105, decides which URL a call reaches.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceConfirmServiceUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestId, result);
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 查询售后详情
     *
     * @param requestId
     * @param id
     */
    private void loadAfterSaleDetails(final int requestId, String id) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        // The callback is typed BaseBean<AfterSaleDetailsBean>, which is the type listeners
        // receive for a successful detail lookup.
        HttpUtils.post(ApiEndpoints.serviceDetailServiceUrl,
                new HttpUtils.HttpCallback<BaseBean<AfterSaleDetailsBean>>() {
                    @Override
                    public void onSuccess(BaseBean<AfterSaleDetailsBean> result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception e, int responseCode, BaseBean result) {
                        notifyListener(-1, result);
                    }
                }, params);
    }

    /**
     * 提交申请售后
     *
     * @param requestId
     * @param cause
     * @param id
     * @param img
     * @param number
     * @param orderSn
     * @param type
     */
    private void applyAfterSale(final int requestId, String cause, String id, String img, String number, String orderSn, String type) {
        // Each value is logged right after it is added, so the log shows what was sent. String
        // concatenation prints a null argument as the text null.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("cause", cause));
        LogUtils.log("cause--->" + cause);
        params.add(new HttpParam("id", id));
        LogUtils.log("id--->" + id);
        params.add(new HttpParam("img", img));
        LogUtils.log("img--->" + img);
        params.add(new HttpParam("number", number));
        LogUtils.log("number--->" + number);
        // orderSn goes out under the name order_sn, the same key that addAfterSale,
        // chooseAfterSale and both refund requests use.
        params.add(new HttpParam("order_sn", orderSn));
        LogUtils.log("order_sn--->" + orderSn);
        params.add(new HttpParam("type", type));
        LogUtils.log("type--->" + type);
        HttpUtils.post(ApiEndpoints.serviceSaveServiceUrl,
                new HttpUtils.HttpCallback<BaseBean<ApplyAfterSaleBean>>() {
                    @Override
                    public void onSuccess(BaseBean<ApplyAfterSaleBean> result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception exception, int responseCode, BaseBean result) {
                        notifyListener(-1, result);
                    }
                }, params);
    }

    /**
     * 上传图片
     *
     * @param requestId
     */
    private void uploadPicture(final int requestId, File pic) {
        // The common parameters travel with the file. The string upload is passed to
        // HttpUtils.upload alongside pic, and the reply is typed BaseBean<PictureUploadBean>.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
                    @Override
                    public void onSuccess(BaseBean<PictureUploadBean> result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception e, int responseCode, BaseBean result) {
                        notifyListener(-1, result);
                        LogUtils.log("uploadHandler     --->    onFailure");
                    }
                }, "upload",
                pic, params);
    }

    /**
     * 添加售后
     *
     * @param requestId
     */
    private void addAfterSale(final int requestId, String id, String orderSn, String type) {
        // Sends id, order_sn and type and delivers a BaseBean<AddAfterSaleBean>. Each callback
        // writes a log line after handling the result.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        params.add(new HttpParam("order_sn", orderSn));
        params.add(new HttpParam("type", type));
        HttpUtils.post(ApiEndpoints.serviceAddServiceUrl, new HttpUtils.HttpCallback<BaseBean<AddAfterSaleBean>>() {
            @Override
            public void onSuccess(BaseBean<AddAfterSaleBean> result) {
                deliver(requestId, result);
                LogUtils.log("AfterSaleController    ---->   onSuccess    ");
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
                LogUtils.log("AfterSaleController    ---->   onSuccess    ");
            }
        }, params);
    }

    /**
     * 选择售后类型
     *
     * @param requestId
     */
    private void chooseAfterSale(final int requestId, String id, String orderSn) {
        // Sends id and order_sn, and the listener gets a BaseBean<ChooseAfterSaleBean>.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        params.add(new HttpParam("order_sn", orderSn));
        HttpUtils.post(ApiEndpoints.serviceSelectUrl,
                new HttpUtils.HttpCallback<BaseBean<ChooseAfterSaleBean>>() {
                    @Override
                    public void onSuccess(BaseBean<ChooseAfterSaleBean> result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception e, int responseCode, BaseBean result) {
                        notifyListener(-1, result);
                    }
                }, params);
    }

    /**
     * 加载售后选项
     *
     * @param requestId
     */
    private void loadAfterSaleOptions(final int requestId, String id) {
        // Posts the id to serviceCancelReturnUrl and delivers the reply as an untyped BaseBean.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceCancelReturnUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestId, result);
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 查询退款详情
     *
     * @param requestId
     */
    private void loadRefundDetails(final int requestId, String id) {
        // Uses the same shape-based parsing as the address detail request, but it tests the value
        // from object.get directly instead of tokenizing its text again.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.serviceDetailReturnUrl, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // org.json returns a nested object or array as a JSONObject or JSONArray, so
                    // the instanceof checks below work directly on this value. A missing "result"
                    // throws JSONException, which is reported to the listener under -1.
                    Object resultObj = object.get("result");
                    Gson gson = new Gson();
                    // A JSON null result is JSONObject.NULL, which matches neither branch, so
                    // nothing is delivered and the listener is not notified. In both branches Gson
                    // reads the whole body, so the envelope fields are filled as well.
                    if (resultObj instanceof JSONObject) {
                        BaseBean<RefundDetailsBean> bean = gson.fromJson(result, new TypeToken<BaseBean<RefundDetailsBean>>() {
                        }.getType());
                        deliver(requestId, bean);
                    } else if (resultObj instanceof JSONArray) {
                        BaseBean bean = gson.fromJson(result, new TypeToken<BaseBean>() {
                        }.getType());
                        deliver(requestId, bean);
                    }
                } catch (JSONException e) {
                    // Parse errors are printed and reported to the listener under -1 with no
                    // result, as in onFailure.
                    e.printStackTrace();
                    notifyListener(-1, null);
                }
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * Fetches one page of the after-sale list. The page is sent as decimal text through string
     * concatenation, so page 2 becomes "2".
     */
    private void loadAfterSaleList(final int requestId, int page) {
        List params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("page", "" + page));
        // A success is delivered as BaseBean<List<AfterSaleListBean>>, and this method does no
        // merging across pages.
        HttpUtils.post(ApiEndpoints.serviceUrl, new HttpUtils.HttpCallback<BaseBean<List<AfterSaleListBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<AfterSaleListBean>> result) {
                deliver(requestId, result);
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 确认退款信息提交
     *
     * @param requestId
     * @param cause
     * @param orderSn
     * @param rid
     */
    private void confirmRefund(final int requestId, String cause, String orderSn, String rid) {
        // Sends cause, order_sn and rid, logging each one after adding it. The listener gets a
        // BaseBean<ConfirmRefundBean>.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("cause", cause));
        LogUtils.log("cause--->" + cause);
        params.add(new HttpParam("order_sn", orderSn));
        LogUtils.log("order_sn--->" + orderSn);
        params.add(new HttpParam("rid", rid));
        LogUtils.log("rid--->" + rid);
        HttpUtils.post(ApiEndpoints.serviceSaveReturnUrl,
                new HttpUtils.HttpCallback<BaseBean<ConfirmRefundBean>>() {
                    @Override
                    public void onSuccess(BaseBean<ConfirmRefundBean> result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception e, int responseCode, BaseBean result) {
                        notifyListener(-1, result);
                    }
                }, params);
    }

    /**
     * 申请退款
     *
     * @param requestId
     * @param orderSn
     * @param rid
     */
    private void applyRefund(final int requestId, String orderSn, String rid) {
        // Shares order_sn and rid with confirmRefund but sends no cause. The reply is typed
        // BaseBean<RefundBean>.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("order_sn", orderSn));
        params.add(new HttpParam("rid", rid));
        HttpUtils.post(ApiEndpoints.serviceAddReturnUrl, new HttpUtils.HttpCallback<BaseBean<RefundBean>>() {
            @Override
            public void onSuccess(BaseBean<RefundBean> result) {
                deliver(requestId, result);
            }

            @Override
            public void onFailure(Exception e, int responseCode, BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }
}
