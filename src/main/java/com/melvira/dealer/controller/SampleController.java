/*
 * Routes seven request codes to server calls for samples, coupons, images and the cart. Each
 * branch casts elements of model to the argument types its method expects, adds them to the common
 * parameters and posts through HttpUtils. Every success goes to deliver under the original request
 * code, but failures take different paths: most post calls deliver under the HttpUtils error code,
 * loadHomeSamples and postSkuList notify under -1, and uploadPicture notifies under the error
 * code. handle calls super.handle before the switch, and codes not listed here are ignored.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.HomeSampleBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.sample.CouponDetailBean;
import com.melvira.dealer.bean.sample.MineCouponListBean;
import com.melvira.dealer.bean.sample.SampleListBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpCallback;
import com.melvira.dealer.utils.HttpUtils.HttpParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SampleController extends BaseController {

    public SampleController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... model) {
        super.handle(requestCode, model);
        switch (requestCode) {
            case 0x25:
                // Expects five Strings in this order: by, page, sort, the kw filter and the attrs
                // filter. Fewer elements throw ArrayIndexOutOfBoundsException.
                loadHomeSamples(requestCode, (String) model[0], (String) model[1], (String) model[2], (String) model[3],
                        (String) model[4]);
                break;
            case 0xFD:
                loadMineCoupons(requestCode, (String) model[0]);
                break;
            case 0xFE:
                loadSampleList(requestCode, (String) model[0], (String) model[1]);
                break;
            case 0x102:
                // model[0] is the sample id, and model[1] is the text sent as "type".
                loadCouponDetail(requestCode, (String) model[0], (String) model[1]);
                break;
            // 259 and 515 are written in decimal (0x103 and 0x203), unlike the other codes.
            case 259:
                saveImage(requestCode, (String) model[0], (String) model[1]);
                break;
            case 0x96:
                uploadPicture(requestCode, (File) model[0]);
                break;
            case 515:
                // Wraps a single id and count in a one-element list for postSkuList. model[1] must
                // be numeric text, because Integer.valueOf throws NumberFormatException otherwise;
                // for example, "2" gives 2.
                List<MSkuBean> beans = new ArrayList<>();
                MSkuBean bean = new MSkuBean();
                bean.setId((String) model[0]);
                bean.setNumber(Integer.valueOf((String) model[1]));
                beans.add(bean);
                postSkuList(requestCode, beans);
                break;
        }
    }

    /**
     * Encodes each item as indexed form keys, so two items produce send[0][id], send[0][num],
     * send[1][id] and send[1][num]. An empty list sends only the common parameters. The method is
     * protected, so subclasses can post a longer list than the single item built in handle.
     */
    protected void postSkuList(int requestCode, List<MSkuBean> list) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        for (int index = 0; index < list.size(); index++) {
            MSkuBean bean = list.get(index);
            // The index replaces the {i} placeholder through String.replace, so index 12 yields
            // send[12][id].
            String id = "send[{i}][id]".replace("{i}", index + "");
            String num = "send[{i}][num]".replace("{i}", index + "");
            params.add(new HttpParam(id, bean.getId()));
            params.add(new HttpParam(num, bean.getNumber() + ""));
        }
        HttpUtils.post(ApiEndpoints.cartAddUrl, new HttpCallback<BaseBean<List>>() {
            @Override
            public void onSuccess(BaseBean<List> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean bean) {
                notifyListener(-1, bean);
            }
        }, params);
    }

    /**
     * 保存图片
     *
     * @param requestCode
     * @param sampleId
     * @param url
     */
    private void saveImage(int requestCode, String sampleId, String url) {
        // Posts the sample id, with the image url under "img", to sampleSaveUrl. Failure is
        // delivered under the HttpUtils error code.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", sampleId));
        params.add(new HttpParam("img", url));
        HttpUtils.post(ApiEndpoints.sampleSaveUrl, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                deliver(error, msg);
            }
        }, params);
    }

    /**
     * 上传文件
     *
     * @param request
     * @param file
     */
    private void uploadPicture(int request, File file) {
        // Sends the file through HttpUtils.upload together with the string "upload" and the common
        // parameters, and parses the reply as a PictureUploadBean.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> bean) {
                deliver(request, bean);

            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean bean) {
                // Unlike the post-based methods in this class, this failure is reported through
                // notifyListener under the HttpUtils error code.
                notifyListener(error, bean);
            }

        }, "upload", file, params);
    }

    /**
     * 加载 sample detail info
     *
     * @param requestCode
     * @param sampleId
     * @param isNew
     */
    private void loadCouponDetail(int requestCode, String sampleId, String isNew) {
        // isNew is sent unchanged as the "type" parameter, so the caller supplies its text form.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", sampleId));
        params.add(new HttpParam("type", isNew));

        HttpUtils.post(ApiEndpoints.sampleDetailUrl, new HttpCallback<BaseBean<CouponDetailBean>>() {
            @Override
            public void onSuccess(BaseBean<CouponDetailBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                deliver(error, msg);
            }
        }, params);
    }

    /**
     * 加载sample list
     *
     * @param requestCode
     * @param status
     * @param page
     */
    private void loadSampleList(int requestCode, String status, String page) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        // The status argument is sent under the key "state".
        params.add(new HttpParam("state", status));
        params.add(new HttpParam("page", page));

        HttpUtils.post(ApiEndpoints.sampleListUrl, new HttpCallback<BaseBean<SampleListBean>>() {
            @Override
            public void onSuccess(BaseBean<SampleListBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                deliver(error, msg);
            }
        }, params);
    }

    /**
     * 加载我的优惠券
     *
     * @param requestCode
     * @param nPage
     */
    private void loadMineCoupons(int requestCode, String nPage) {
        // nPage is sent unchanged as the "page" parameter.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("page", nPage));

        HttpUtils.post(ApiEndpoints.sampleUrl, new HttpCallback<BaseBean<MineCouponListBean>>() {
            @Override
            public void onSuccess(BaseBean<MineCouponListBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                deliver(error, msg);
            }
        }, params);
    }

    /**
     * 首页获取优惠券列表
     *
     * @param requestCode
     * @param by
     * @param page
     * @param sort
     * @param filterKe
     * @param filterAttr
     */
    private void loadHomeSamples(final int requestCode, String by, String page, String sort, String filterKe,
                                     String filterAttr) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("by", by));
        // page is already a String, so page + "" changes only a null value, which becomes the text
        // "null".
        params.add(new HttpParam("page", page + ""));
        params.add(new HttpParam("sort", sort));
        params.add(new HttpParam("kw", filterKe));
        params.add(new HttpParam("attrs", filterAttr));

        HttpUtils.post(ApiEndpoints.listsSampleUrl, new HttpCallback<BaseBean<HomeSampleBean>>() {
            @Override
            public void onSuccess(BaseBean<HomeSampleBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                // This failure is reported under -1 rather than under the request code.
                notifyListener(-1, msg);
            }
        }, params);
    }
}
