/*
 * Uploads pictures and videos and publishes posts, choosing the request in handle by integer key
 * and casting params to a File or to five Strings accordingly. Both uploads send one file under
 * the name upload together with the common parameters, differing only in endpoint. publishPost
 * sends content, type, video, images and location as plain String fields. Success is delivered
 * under the request key and failure goes to notifyListener as -1, and the only constructor sets
 * the inherited entityClass.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadApi extends BaseController {

    public UploadApi(Context context, Class clazz) {
        super(context);
        entityClass = clazz;
    }

    @Override
    public void handle(int key, Object... params) {
        // Keys 150 and 280 need a File in params[0] and 262 needs five Strings; any other key is
        // ignored.
        switch (key) {
            case 150:
                uploadPicture(key, (File) params[0]);
                break;
            case 262:
                publishPost(key, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4]);
                break;
            case 280:
                uploadVideo(key, (File) params[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Same request shape as uploadPicture, only aimed at the video endpoint, and its reply is read
     * as the same PictureUploadBean type.
     */
    private void uploadVideo(final int key, File file) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        HttpUtils.upload(ApiEndpoints.uploadVideoUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                notifyListener(-1, response);
            }
        }, "upload", file, httpParams);
    }

    /**
     * place is sent as location and images as imgs; video and images are passed as given, so their
     * format is up to the caller.
     */
    private void publishPost(final int key, String content, String type, String video, String images, String place) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());
        httpParams.add(new HttpUtils.HttpParam("content", content));
        httpParams.add(new HttpUtils.HttpParam("type", type));
        httpParams.add(new HttpUtils.HttpParam("video", video));
        httpParams.add(new HttpUtils.HttpParam("imgs", images));
        httpParams.add(new HttpUtils.HttpParam("location", place));

        HttpUtils.post(ApiEndpoints.dynamicAddUrl, new HttpUtils.HttpCallback<BaseBean>() {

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
     * Same endpoint and field name as OfferApi's image upload.
     */
    private void uploadPicture(final int key, File file) {
        List<HttpUtils.HttpParam> httpParams = addCommonParams(new ArrayList<>());

        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {

            @Override
            public void onSuccess(BaseBean<PictureUploadBean> response) {
                deliver(key, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                // The log tag is the only record of the failure besides the -1 notification.
                LogUtils.log("uploadHandler     --->    onFailure");
                notifyListener(-1, response);
            }
        }, "upload", file, httpParams);
    }
}
