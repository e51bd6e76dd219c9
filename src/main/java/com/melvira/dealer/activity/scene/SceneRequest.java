/*
 * Turns numeric request codes into HTTP calls for the scene screens: 777 lists scenes, 784 adds
 * one, 785 updates, 786 deletes and 150 uploads a picture file. handle casts the varargs by
 * position for each code. Each method builds the common parameters, posts to its endpoint and
 * hands the reply to deliver, under the request code on success and under errorCode on failure.
 */
package com.melvira.dealer.activity.scene;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.scene.SceneBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SceneRequest extends BaseController {
    public SceneRequest(Context context) {
        super(context);
    }

    @Override
    public void handle(int code, Object... args) {
        // The base handling runs first for every code, including codes this switch ignores.
        super.handle(code, args);
        switch (code) {
            case 777:
                loadScenes(code);
                break;
            case 784:
                // Argument order is fixed by the callers: img then title here, and id, img, title
                // for 785; a short or mistyped argument list fails at this cast or index.
                addScene(code, (String) args[0], (String) args[1]);
                break;
            case 785:
                updateScene(code, (String) args[0], (String) args[1], (String) args[2]);
                break;
            case 786:
                deleteScene(code, (String) args[0]);
                break;
            case 150:
                uploadPicture(code, (File) args[0]);
                break;
        }
    }

    private void deleteScene(final int requestCode, String sceneId) {
        // Each request starts from a fresh list, so parameters never carry over between calls.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", sceneId));
        HttpUtils.post(ApiEndpoints.pdbDelSceneUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(requestCode, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean response) {
                // Failures are delivered under errorCode instead of requestCode, so the screen
                // sees them under that code rather than 786.
                deliver(errorCode, response);
            }
        }, params);
    }

    private void updateScene(final int requestCode, String id, String img, String title) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("img", img));
        params.add(new HttpUtils.HttpParam("title", title));
        HttpUtils.post(ApiEndpoints.pdbEditSceneUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(requestCode, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean response) {
                deliver(errorCode, response);
            }
        }, params);
    }

    private void addScene(final int requestCode, String img, String title) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("img", img));
        params.add(new HttpUtils.HttpParam("title", title));
        HttpUtils.post(ApiEndpoints.pdbStoreSceneUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(requestCode, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean response) {
                deliver(errorCode, response);
            }
        }, params);
    }

    private void uploadPicture(final int requestCode, File file) {
        // Only the common parameters go as form fields; the file itself is sent under the field
        // name "upload".
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> response) {
                deliver(requestCode, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean response) {
                deliver(errorCode, response);
            }
        }, "upload", file, params);
    }

    private void loadScenes(final int requestCode) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // The reply is typed as a list of SceneBean, which MineSceneActivity reads as its grid
        // items.
        HttpUtils.post(ApiEndpoints.pdbMySceneUrl, new HttpUtils.HttpCallback<BaseBean<List<SceneBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<SceneBean>> response) {
                deliver(requestCode, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean response) {
                deliver(errorCode, response);
            }
        }, params);
    }
}
