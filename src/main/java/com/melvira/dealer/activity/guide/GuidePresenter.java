/*
 * Turns numbered requests from the guide screens into HTTP posts. handle switches on the tag and
 * casts the positional params to strings. Each request method adds the common parameters plus its
 * own fields, posts to its endpoint, and passes the parsed reply back through deliver. Tags 787,
 * 788 and 789 map to the list, detail and save endpoints.
 */
package com.melvira.dealer.activity.guide;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.guide.GuideBean;
import com.melvira.dealer.bean.guide.GuideDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导购的接口
 */

public class GuidePresenter extends BaseController {

    public GuidePresenter(Context context) {
        super(context);
    }

    /**
     * 模板方法，根据标识符的不同，调用不同的接口
     */
    @Override
    public void handle(int tag, Object... params) {
        // The base handle runs before the switch, and a tag with no case here starts no request.
        super.handle(tag, params);
        switch (tag) {
            case 787:
                // params must hold two strings in this order: keyword, then page. For example,
                // ("", "2") asks for the second page with no keyword. A non-String argument throws
                // ClassCastException.
                requestList(tag, (String) params[0], (String) params[1]);//导购列表
                break;
            case 788:
                requestDetail(tag, (String) params[0]);//导购详情
                break;
            case 789:
                // The order is id, identity state, password, which matches the call
                // EditGuideActivity makes on save.
                requestSave(tag, (String) params[0], (String) params[1], (String) params[2]);//保存设置
                break;
        }
    }

    /**
     * 保存设置
     */
    private void requestSave(final int tag, String id, String identity, String password) {

        // addCommonParams receives an empty raw ArrayList, and the request's own fields are
        // appended to the list it returns.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList());
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("identity", identity));
        params.add(new HttpUtils.HttpParam("password", password));

        HttpUtils.post(ApiEndpoints.manageUsersSaveUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(tag, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                // Failure is delivered as well, under the callback's code argument rather than
                // the method's tag.
                deliver(code, response);
            }
        }, params);
    }

    /**
     * 导购详情
     */
    private void requestDetail(final int tag, String id) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList());
        params.add(new HttpUtils.HttpParam("id", id));

        HttpUtils.post(ApiEndpoints.manageUsersDetailUrl, new HttpUtils.HttpCallback<BaseBean<GuideDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<GuideDetailsBean> response) {
                deliver(tag, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                // As in the other requests, a failure goes to deliver with the callback's code
                // instead of tag 788.
                deliver(code, response);
            }
        }, params);
    }

    /**
     * 导购列表
     */
    private void requestList(final int tag, String keyword, String page) {
        //公共参数
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList());
        //添加自定义参数
        params.add(new HttpUtils.HttpParam("kw", keyword));
        // page is sent as the string the caller built, so a first load sends "1".
        params.add(new HttpUtils.HttpParam("page", page));

        HttpUtils.post(ApiEndpoints.manageUsersUrl, new HttpUtils.HttpCallback<BaseBean<GuideBean>>() {
            @Override
            public void onSuccess(BaseBean<GuideBean> response) {
                deliver(tag, response);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean response) {
                // Failure is delivered with the callback's code, not the method's tag.
                deliver(code, response);
            }
        }, params);
    }

}
