/*
 * Carries the offer and qiugou requests (categories, image upload, publishing, details, quote
 * lists, offers, cancel, settlement, ordering and payment) as HttpUtils calls, each chosen in
 * handle by an integer key. Each method starts from the common parameter list, adds its own fields
 * and returns its reply through BaseController: success via deliver under the request key, failure
 * either via deliver under the failure code or via notifyListener with -1, depending on the
 * method. createOrder is the one chained call: a successful order with results goes on to
 * payOrder, and the payment reply is what the listener then receives under the original key.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CategoryBean;
import com.melvira.dealer.bean.OfferBean;
import com.melvira.dealer.bean.OfferDetailsBean;
import com.melvira.dealer.bean.OrderSnBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.QiugouConfirmBean;
import com.melvira.dealer.bean.QiugouDetailsBaojiaBean;
import com.melvira.dealer.bean.QiugouDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfferApi extends BaseController {

    public OfferApi(Context context) {
        super(context);
    }

    /**
     * Also sets the inherited entityClass to the given class; the one-argument constructor leaves
     * it untouched.
     */
    public OfferApi(Context context, Class clazz) {
        super(context);
        entityClass = clazz;
    }

    /**
     * Each case casts params by position; too few entries, or a wrong type (a File is required for
     * 150, Strings elsewhere), throws before any request is sent.
     */
    @Override
    public void handle(int key, Object... params) {
        switch (key) {
            case 35:
                loadCommonCategories(key);
                break;
            case 150:
                uploadImage(key, (File) params[0]);
                break;
            case 259:
                publishQiugou(key, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4], (String) params[5], (String) params[6], (String) params[7]);
                break;
            case 260:
                getQiugouDetails(key, (String) params[0]);
                break;
            case 261:
                getQuoteList(key, (String) params[0]);
                break;
            case 801:
                getOffers(key, (String) params[0], (String) params[1]);
                break;
            case 802:
                cancelOffer(key, (String) params[0]);
                break;
            case 803:
                getOfferDetails(key, (String) params[0]);
                break;
            case 804:
                confirmOffer(key, (String) params[0]);
                break;
            case 805:
                createOrder(key, (String) params[0], (String) params[1], (String) params[2]);
                break;
            case 806:
                checkOffer(key, (String) params[0], (String) params[1]);
                break;
            default:
                break;
        }
    }

    //  确认报价
    private void checkOffer(final int key, String id, String offerId) {
        // Both the id and the offerId are sent; the reply has no typed payload, and a failure is
        // delivered under its code.
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("id", id));
        httpParams.add(new HttpUtils.HttpParam("offerId", offerId));
        HttpUtils.post(ApiEndpoints.qiugouConfirmUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, httpParams);
    }

    //  下单
    private void createOrder(final int key, String offerId, String num, String addr) {
        // num and addr are sent as given; checking them is left to the caller and server.
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("offerId", offerId));
        httpParams.add(new HttpUtils.HttpParam("num", num));
        httpParams.add(new HttpUtils.HttpParam("addr", addr));
        HttpUtils.post(ApiEndpoints.cartAddQiugouOrderUrl, new HttpUtils.HttpCallback<BaseBean<List<OrderSnBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<OrderSnBean>> response) {
                // A non-empty result chains straight into payment with the first entry's paysn, so
                // the order list itself is then never delivered; for a result of [A, B], only A's
                // paysn is paid. An empty list is delivered as is.
                if (response.getResult().size() != 0) {
                    payOrder(key, response.getResult().get(0).getPaysn());
                } else {
                    deliver(key, response);
                }
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, httpParams);
    }

    //  付款
    private void payOrder(final int key, String paysn) {
        // Reached only from createOrder's success path, so its deliver uses the order request's
        // key; a payment failure goes to notifyListener as -1, unlike createOrder's code-keyed
        // failure.
        List<HttpUtils.HttpParam> httpParams = new ArrayList<>();
        addCommonParams(httpParams);
        httpParams.add(new HttpUtils.HttpParam("paysn", paysn));
        HttpUtils.post(ApiEndpoints.paymentUrl, new HttpUtils.HttpCallback<BaseBean<PayBean>>() {
            @Override
            public void onSuccess(BaseBean<PayBean> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, httpParams);
    }

    //  确认报价结算
    private void confirmOffer(final int key, String offerId) {
        // Only the offerId is sent; success yields a QiugouConfirmBean under the request key,
        // failure is delivered under the failure code.
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("offerId", offerId));
        HttpUtils.post(ApiEndpoints.cartQiugouSettlementUrl, new HttpUtils.HttpCallback<BaseBean<QiugouConfirmBean>>() {
            @Override
            public void onSuccess(BaseBean<QiugouConfirmBean> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, httpParams);
    }

    /**
     * Failures are delivered under the failure code, whereas getQuoteList and getQiugouDetails
     * below report -1 instead.
     */
    private void getOfferDetails(final int key, String offerId) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("offerId", offerId));
        HttpUtils.post(ApiEndpoints.qiugouOfferInfoUrl, new HttpUtils.HttpCallback<BaseBean<OfferDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<OfferDetailsBean> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, httpParams);
    }

    //  取消求购
    private void cancelOffer(final int key, String id) {
        // Sends just the id; the reply is a raw BaseBean with no typed payload.
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.qiugouCloseUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, httpParams);
    }

    //  读取报价列表
    private void getOffers(final int key, String id, String page) {
        // page travels as a String exactly as passed, so paging is left to the caller and server.
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("id", id));
        httpParams.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.qiugouOfferUrl, new HttpUtils.HttpCallback<BaseBean<List<OfferBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<OfferBean>> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, httpParams);
    }


    /**
     * Sends only the common fields; the result is read as a list of CategoryBean.
     */
    private void loadCommonCategories(final int key) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());

        HttpUtils.post(ApiEndpoints.categoryCommonUrl, new HttpUtils.HttpCallback<BaseBean<List<CategoryBean>>>() {

            @Override
            public void onSuccess(BaseBean<List<CategoryBean>> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                deliver(code, response);
            }
        }, httpParams);
    }

    /**
     * A failure here is reported as -1 through notifyListener, so the failure code is not passed
     * on.
     */
    private void getQuoteList(final int key, String id) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.qiugouGetOffersUrl, new HttpUtils.HttpCallback<BaseBean<List<QiugouDetailsBaojiaBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<QiugouDetailsBaojiaBean>> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, httpParams);
    }

    /**
     * Same shape as getQuoteList: the id only, with failures reported as -1.
     */
    private void getQiugouDetails(final int key, String id) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("id", id));

        HttpUtils.post(ApiEndpoints.qiugouFindUrl, new HttpUtils.HttpCallback<BaseBean<QiugouDetailsBean>>() {

            @Override
            public void onSuccess(BaseBean<QiugouDetailsBean> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, httpParams);
    }

    /**
     * Several values go out under different field names: number as num, date as close_date, note
     * as desc and images as imgs.
     */
    private void publishQiugou(final int key, String title, String number, String price, String date, String note, String images, String cat1, String cat2) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("title", title));
        httpParams.add(new HttpUtils.HttpParam("num", number));
        httpParams.add(new HttpUtils.HttpParam("price", price));
        httpParams.add(new HttpUtils.HttpParam("close_date", date));
        httpParams.add(new HttpUtils.HttpParam("desc", note));
        httpParams.add(new HttpUtils.HttpParam("imgs", images));
        httpParams.add(new HttpUtils.HttpParam("cat1", cat1));
        httpParams.add(new HttpUtils.HttpParam("cat2", cat2));

        HttpUtils.post(ApiEndpoints.qiugouAddUrl, new HttpUtils.HttpCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, httpParams);
    }

    /**
     * The file is sent under the name upload along with the common fields; UploadApi offers the
     * same request under the same key 150.
     */
    private void uploadImage(final int key, File file) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {

            @Override
            public void onSuccess(BaseBean<PictureUploadBean> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                // A fixed tag is logged before reporting -1, the only trace that this upload
                // failed.
                LogUtils.log("uploadHandler     --->    onFailure");
                notifyListener(-1, response);
            }
        }, "upload", file, httpParams);
    }
}
