/*
 * Presenter that turns distributor request codes into HTTP calls. handle picks a method by code
 * and casts the positional params. Each method starts from the common parameters, adds its own and
 * posts to one endpoint. Success hands the parsed bean back under the original request code, so
 * the calling activity's handleResponse can switch on it, while failures are reported under a
 * different code.
 */
package com.melvira.dealer.activity.distri;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.distri.DistriBean;
import com.melvira.dealer.bean.distri.DistriDetailsBean;
import com.melvira.dealer.bean.distri.DistriInfoBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DistriRequest extends BaseController {

    public DistriRequest(Context context) {
        super(context);
    }

    /**
     * Codes: 150 uploads a File, 790 lists with no params, 791 (edit info) and 793 (details) each
     * take an id, and 792 saves with eleven strings. An unknown code does nothing, and passing
     * fewer params than a case reads throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void handle(int requestCode, Object... params) {
        switch (requestCode) {
            case 150:
                uploadPicture(requestCode, (File) params[0]);
                break;
            case 790:
                requestList(requestCode);
                break;

            case 792:
                submitDistri(requestCode, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4],
                        (String) params[5], (String) params[6], (String) params[7], (String) params[8], (String) params[9], (String) params[10]);
                break;
            case 791:
                requestInfo(requestCode, (String) params[0]);
                break;
            case 793:
                requestDetails(requestCode, (String) params[0]);
                break;
        }
    }

    /**
     * Sends only the common parameters; the reply is a list of DistriBean under code 790.
     */
    private void requestList(final int requestCode) {
        List<HttpUtils.HttpParam> list = new ArrayList<>();
        list = addCommonParams(list);

        HttpUtils.HttpCallback<BaseBean<List<DistriBean>>> callback = new HttpUtils.HttpCallback<BaseBean<List<DistriBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<DistriBean>> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean failureBean) {
                // Failures are delivered under the callback's status code rather than 790.
                deliver(statusCode, failureBean);
            }
        };
        HttpUtils.post(ApiEndpoints.usersDistributorUrl, callback, list);
    }

    /**
     * Parameter names follow the positional order in handle. Every value goes out as a form field,
     * including an empty id for a new distributor and an empty password when editing without a
     * change.
     */
    private void submitDistri(final int requestCode, String id, String account, String username, String password, String flag,
                              String ratio, String area, String address, String phone, String banner, String title) {
        List<HttpUtils.HttpParam> list = new ArrayList<>();
        list = addCommonParams(list);
        list.add(new HttpUtils.HttpParam("id", id));
        list.add(new HttpUtils.HttpParam("account", account));
        list.add(new HttpUtils.HttpParam("username", username));
        list.add(new HttpUtils.HttpParam("password", password));
        list.add(new HttpUtils.HttpParam("flag", flag));
        list.add(new HttpUtils.HttpParam("ratio", ratio));
        list.add(new HttpUtils.HttpParam("area", area));
        list.add(new HttpUtils.HttpParam("address", address));
        list.add(new HttpUtils.HttpParam("phone", phone));
        list.add(new HttpUtils.HttpParam("banner", banner));
        list.add(new HttpUtils.HttpParam("title", title));

        HttpUtils.HttpCallback<BaseBean> callback = new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean failureBean) {
                deliver(statusCode, failureBean);
            }
        };
        HttpUtils.post(ApiEndpoints.usersDistributorSaveUrl, callback, list);
    }

    /**
     * Uploads the file under the form field "upload" together with the common parameters; success
     * returns a PictureUploadBean under code 150.
     */
    private void uploadPicture(final int requestCode, File file) {
        List<HttpUtils.HttpParam> list = new ArrayList<>();
        list = addCommonParams(list);

        HttpUtils.HttpCallback<BaseBean<PictureUploadBean>> callback = new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean failureBean) {
                LogUtils.log("uploadHandler     --->    onFailure");

                // Unlike the other requests, a failed upload is logged and reported under -1
                // through notifyListener instead of deliver.
                notifyListener(-1, failureBean);
            }
        };
        HttpUtils.upload(ApiEndpoints.uploadUrl, callback, "upload", file, list);

    }

    /**
     * Fetches the editable record by id; the reply comes back under 791.
     */
    private void requestInfo(final int requestCode, String id) {
        List<HttpUtils.HttpParam> list = new ArrayList<>();
        list = addCommonParams(list);
        list.add(new HttpUtils.HttpParam("id", id));

        HttpUtils.HttpCallback<BaseBean<DistriInfoBean>> callback = new HttpUtils.HttpCallback<BaseBean<DistriInfoBean>>() {
            @Override
            public void onSuccess(BaseBean<DistriInfoBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean failureBean) {
                deliver(statusCode, failureBean);
            }
        };
        HttpUtils.post(ApiEndpoints.usersDistributorEditUrl, callback, list);
    }

    /**
     * Fetches the statistics by id; the reply comes back under 793.
     */
    private void requestDetails(final int requestCode, String id) {
        List<HttpUtils.HttpParam> list = new ArrayList<>();
        list = addCommonParams(list);
        list.add(new HttpUtils.HttpParam("id", id));

        HttpUtils.HttpCallback<BaseBean<DistriDetailsBean>> callback = new HttpUtils.HttpCallback<BaseBean<DistriDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<DistriDetailsBean> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception e, int statusCode, BaseBean failureBean) {
                deliver(statusCode, failureBean);
            }
        };
        HttpUtils.post(ApiEndpoints.usersDistributorInfoUrl, callback, list);
    }
}
