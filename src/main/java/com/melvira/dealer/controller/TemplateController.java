/*
 * Loads a TemplateBean list from templateDealerMobileUrl (code 0x10E) and posts a chosen style id
 * to templateSaveDealerMobileUrl (code 0x10F). handle passes each code to super.handle first. Both
 * methods start from the common parameters and post through HttpUtils. Successes are delivered
 * under the request code, and failures under the HttpUtils error code.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.TemplateBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.HttpUtils.HttpCallback;
import com.melvira.dealer.utils.HttpUtils.HttpParam;

import java.util.ArrayList;
import java.util.List;

public class TemplateController extends BaseController {

    public TemplateController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestCode, Object... model) {
        super.handle(requestCode, model);
        switch (requestCode) {
            case 0x10E:
                // Nothing is read from model, so code 0x10E can be sent with no extra arguments.
                loadStyles(requestCode);
                break;
            case 0x10F:
                saveTemplate(requestCode, (String) model[0]);
                break;
        }
    }

    /**
     * 保存 经销商选择的style
     *
     * @param requestCode
     * @param styleId
     */
    private void saveTemplate(int requestCode, String styleId) {
        // styleId is sent under the key "id", and model[0] must be a String.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", styleId));
        HttpUtils.post(ApiEndpoints.templateSaveDealerMobileUrl, new HttpCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                // A listener waiting on 0x10F receives this failure under the error code instead.
                deliver(error, msg);
            }
        }, params);
    }

    private void loadStyles(final int requestCode) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        // The payload is parsed as a list of TemplateBean.
        HttpUtils.post(ApiEndpoints.templateDealerMobileUrl, new HttpCallback<BaseBean<List<TemplateBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<TemplateBean>> bean) {
                deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception ex, int error, BaseBean msg) {
                // As with saveTemplate, failures are delivered under the server error code, not
                // 0x10E.
                deliver(error, msg);
            }
        }, params);
    }

}
