/*
 * Turns numeric command codes into POST requests, one private method per code. handle casts the
 * varargs to strings in a fixed order for each command and calls the matching method. Each method
 * starts from addCommonParams, appends its own named parameters, and posts to one ApiEndpoints URL
 * with a callback typed to the expected response bean. On success the response is delivered under
 * the original command code. On failure it is delivered under the error code from HttpUtils, so
 * listeners tell outcomes apart by that code. BalanceFragment and BrandsFragment use commands 770
 * and 773.
 */
package com.melvira.dealer.activity.black;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.EventProductBean;
import com.melvira.dealer.bean.PayBean;
import com.melvira.dealer.bean.black.AddBlackCardBean;
import com.melvira.dealer.bean.black.BlackBalanceBean;
import com.melvira.dealer.bean.black.BlackVipBean;
import com.melvira.dealer.bean.black.BrandsBean;
import com.melvira.dealer.bean.black.BrandsContentBean;
import com.melvira.dealer.bean.black.BrandsTitleBean;
import com.melvira.dealer.bean.black.CashCouponBean;
import com.melvira.dealer.bean.black.InterestsBean;
import com.melvira.dealer.bean.black.LocationBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackPresenter extends BaseController {
    public BlackPresenter(Context context) {
        super(context);
    }

    @Override
    public void handle(int cmd, Object... objs) {
        // super.handle runs for every command before the switch. A code that matches no case sends
        // no request here.
        super.handle(cmd, objs);
        // Each case expects objs to hold the strings its method takes, in that order. Too few
        // arguments throw ArrayIndexOutOfBoundsException, and a non-String argument throws
        // ClassCastException, both before any request is made.
        switch (cmd) {
            case 657:
                requestAddBlackCard(cmd, (String) objs[0], (String) objs[1]);
                break;
            case 658:
                requestCouponPayment(cmd, (String) objs[0], (String) objs[1], (String) objs[2]);
                break;
            case 659:
                requestInterests(cmd);
                break;
            case 660:
                requestAddress(cmd, (String) objs[0], (String) objs[1]);
                break;
            case 661:
                requestBrandsSorted(cmd, (String) objs[0]);
                break;
            case 662:
                requestSaveBrands(cmd, (String) objs[0], (String) objs[1]);
                break;
            case 663:
                requestBrands(cmd);
                break;
            case 664:
                requestCashCoupons(cmd, (String) objs[0]);
                break;
            case 665:
                requestBlackStatus(cmd);
                break;
            case 768:
                requestBlackVip(cmd);
                break;
            case 769:
                requestEventProducts(cmd);
                break;
            case 770:
                requestBlackBalance(cmd, (String) objs[0], (String) objs[1]);
                break;
            case 771:
                requestLocation(cmd);
                break;
            case 772:
                requestBrandTitles(cmd);
                break;
            case 773:
                requestBrandContents(cmd, (String) objs[0], (String) objs[1]);
                break;
        }
    }

    //黑卡品牌内容
    private void requestBrandContents(final int cmd, String id, String page) {
        // The common parameters come first, then id and page. With id "12" and page "2" the
        // request carries id=12 and page=2 as well as the common ones.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.bcSpecialBrandUrl, new HttpUtils.HttpCallback<BaseBean<List<BrandsContentBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<BrandsContentBean>> response) {
                // The result is a list of BrandsContentBean, which BrandsFragment.showContents
                // reads for command 773.
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                // Failures are delivered under errorCode rather than cmd, so a listener switching
                // only on 773 does not treat this as a content result. The same pattern holds for
                // every request in this class.
                deliver(errorCode, content);
            }
        }, params);
    }

    // 黑卡品牌
    private void requestBrandTitles(final int cmd) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // Sends no extra parameters. Each BrandsTitleBean in the list carries the id that
        // BrandsFragment later sends as the id of command 773.
        HttpUtils.post(ApiEndpoints.bcSpecialUrl, new HttpUtils.HttpCallback<BaseBean<List<BrandsTitleBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<BrandsTitleBean>> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    // 获取地理位置
    private void requestLocation(final int cmd) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // Sends only the common parameters and expects a single LocationBean as the result.
        HttpUtils.post(ApiEndpoints.bcLookGeoUrl, new HttpUtils.HttpCallback<BaseBean<LocationBean>>() {
            @Override
            public void onSuccess(BaseBean<LocationBean> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    /// 黑卡余额信息
    private void requestBlackBalance(final int cmd, String tab, String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("tab", tab));
        params.add(new HttpUtils.HttpParam("page", page));
        // tab and page arrive as strings from BalanceFragment, which counts pages from 1.
        HttpUtils.post(ApiEndpoints.bcBalanceBillUrl, new HttpUtils.HttpCallback<BaseBean<BlackBalanceBean>>() {
            @Override
            public void onSuccess(BaseBean<BlackBalanceBean> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    //活动产品列表
    private void requestEventProducts(final int cmd) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.listsVipDiscountUrl, new HttpUtils.HttpCallback<BaseBean<EventProductBean>>() {
            @Override
            public void onSuccess(BaseBean<EventProductBean> response) {
                deliver(cmd, response);
                // The log call comes after deliver, so the response is logged only after it has
                // been handed on.
                LogUtils.log(response.toString());
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    //黑卡会员信息
    private void requestBlackVip(final int cmd) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.bcUrl, new HttpUtils.HttpCallback<BaseBean<BlackVipBean>>() {
            @Override
            public void onSuccess(BaseBean<BlackVipBean> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    //黑卡状态
    private void requestBlackStatus(final int cmd) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // Uses the raw BaseBean type, so the callback gets no typed result bean beyond the base
        // fields.
        HttpUtils.post(ApiEndpoints.bcCashCouponUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }


    //黑卡现金券
    private void requestCashCoupons(final int cmd, String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // page is the only added parameter. The reply is parsed as a single CashCouponBean, not as
        // a list.
        params.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.bcCaseBillUrl, new HttpUtils.HttpCallback<BaseBean<CashCouponBean>>() {
            @Override
            public void onSuccess(BaseBean<CashCouponBean> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    //黑卡品牌
    private void requestBrands(final int cmd) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // Expects the same BrandsBean type as requestBrandsSorted but posts to a different
        // endpoint and sends no sort parameter.
        HttpUtils.post(ApiEndpoints.bcAgencyUrl, new HttpUtils.HttpCallback<BaseBean<BrandsBean>>() {
            @Override
            public void onSuccess(BaseBean<BrandsBean> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    //保存品牌
    private void requestSaveBrands(final int cmd, String main, String ids) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // main and ids are sent exactly as the caller passes them. No check or formatting happens
        // here.
        params.add(new HttpUtils.HttpParam("main", main));
        params.add(new HttpUtils.HttpParam("ids", ids));
        HttpUtils.post(ApiEndpoints.bcSaveBrandUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    //黑卡品牌列表
    private void requestBrandsSorted(final int cmd, String by) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // by is the only added parameter. The result shares BrandsBean with requestBrands, so one
        // listener can render either reply.
        params.add(new HttpUtils.HttpParam("by", by));
        HttpUtils.post(ApiEndpoints.bcBrandsUrl, new HttpUtils.HttpCallback<BaseBean<BrandsBean>>() {
            @Override
            public void onSuccess(BaseBean<BrandsBean> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    //黑卡权益
    private void requestInterests(final int cmd) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // The result is a list of InterestsBean, not a single bean.
        HttpUtils.post(ApiEndpoints.comboEquityUrl, new HttpUtils.HttpCallback<BaseBean<List<InterestsBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<InterestsBean>> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

    //支付
    private void requestCouponPayment(final int cmd, String id, String coupon, String method) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("coupon", coupon));
        params.add(new HttpUtils.HttpParam("method", method));
        // The endpoint URL is logged before posting. A successful reply arrives as a PayBean under
        // command 658.
        LogUtils.log(ApiEndpoints.comboBuyComboUrl);
        HttpUtils.post(ApiEndpoints.comboBuyComboUrl, new HttpUtils.HttpCallback<BaseBean<PayBean>>() {
            @Override
            public void onSuccess(BaseBean<PayBean> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }


    // 加入黑卡
    private void requestAddBlackCard(final int cmd, String id, String tid) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("id", id));
        params.add(new HttpUtils.HttpParam("tid", tid));
        // id and tid are sent together, and the reply is parsed as an AddBlackCardBean under
        // command 657.
        HttpUtils.post(ApiEndpoints.comboOpenUrl, new HttpUtils.HttpCallback<BaseBean<AddBlackCardBean>>() {
            @Override
            public void onSuccess(BaseBean<AddBlackCardBean> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }


    // 获取地址
    private void requestAddress(final int cmd, String lng, String lat) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // Longitude is added before latitude, matching handle's order for command 660 (objs[0]
        // then objs[1]).
        params.add(new HttpUtils.HttpParam("lng", lng));
        params.add(new HttpUtils.HttpParam("lat", lat));
        // The reply's result is read as a plain String.
        HttpUtils.post(ApiEndpoints.bcAddGeoUrl, new HttpUtils.HttpCallback<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> response) {
                deliver(cmd, response);
            }

            @Override
            public void onFailure(Exception e, int errorCode, BaseBean content) {
                deliver(errorCode, content);
            }
        }, params);
    }

}
