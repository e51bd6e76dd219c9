/*
 * Picture files are sent as multipart uploads: code 80 stores a picture and code 112 searches by
 * image. Both attach the shared parameters, name the file part differently, and pass the parsed
 * reply, or -1 on failure, to the listener.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CaeraSearchBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraController extends BaseController {

    public CameraController(Context c) {
        super(c);
    }

    @Override
    public void handle(int what, Object... objs) {
        switch (what) {
            case 80:
                // objs[0] must be a File; any other type throws ClassCastException before a
                // request is made.
                uploadPicture(what, (File) objs[0]);
                break;
            case 112:
                searchByImage(what, (File) objs[0]);
                break;
            default:
                break;
        }
    }

    private void searchByImage(final int what, File picFile) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // The file goes in the part named img, unlike uploadPicture, which names its part upload.
        HttpUtils.upload(ApiEndpoints.listsISearchUrl, new HttpUtils.HttpCallback<BaseBean<List<CaeraSearchBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<CaeraSearchBean>> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
            }
        }, "img", picFile, params);

    }

    private void uploadPicture(final int what, File picFile) {
        // No parameters are added beyond the shared client, token and version entries.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
            }
        }, "upload", picFile, params);
    }
}
