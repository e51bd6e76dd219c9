/*
 * Sends bank card requests to the server and returns the answers through the inherited deliver and
 * notifyListener methods. handle routes a requestId to one private method and casts the varargs by
 * position. Each method adds its fields to the list addCommonParams returns and posts to an
 * ApiEndpoints URL with an anonymous callback. A success goes to deliver under the caller's
 * requestId, and a failure goes to notifyListener under -1 with the callback's BaseBean.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BankcardBean;
import com.melvira.dealer.bean.BankcardDetailBean;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils.HttpParam;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class BankcardController extends BaseController {

    public BankcardController(Context context) {
        super(context);
    }

    @Override
    public void handle(int requestId, Object... objects) {
        // Casts are positional. Case 18 needs seven Strings and then a Boolean, in the order bank,
        // cardholder, cardno, cardphone, cardtype, id, idnumber and isDefault. Too few arguments
        // or a wrong type throws an exception, and an unknown requestId is ignored without
        // notifying anyone.
        switch (requestId) {
            case 17:
                loadBankcards(requestId);
                break;
            case 18:
                saveBankcard(requestId, (String) objects[0], (String) objects[1], (String) objects[2], (String) objects[3], (String) objects[4], (String) objects[5], (String) objects[6], (boolean) objects[7]);
                break;
            case 19:
                removeBankcard(requestId, (String) objects[0]);
                break;
            case 20:
                loadBankcardDetail(requestId, (String) objects[0]);
                break;
            case 21:
                setDefaultBankcard(requestId, (String) objects[0]);
                break;

        }
    }

    /**
     * Sends only the id to quicksSetMainUrl, and the reply is an untyped BaseBean, as in the
     * address default request.
     */
    private void setDefaultBankcard(final int requestId, String id) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.quicksSetMainUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                deliver(requestId, result);
            }

            @Override
            public void onFailure(Exception e, int responseCode,
                                  BaseBean result) {
                notifyListener(-1, result);
            }
        }, params);
    }

    /**
     * 获取银行卡详情
     *
     * @param requestId
     */
    private void loadBankcardDetail(final int requestId, String id) {
        // Sends the id to quicksFindUrl, and a success is delivered as
        // BaseBean<BankcardDetailBean>.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.quicksFindUrl,
                new HttpUtils.HttpCallback<BaseBean<BankcardDetailBean>>() {
                    @Override
                    public void onSuccess(BaseBean<BankcardDetailBean> result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception e, int responseCode,
                                          BaseBean result) {
                        notifyListener(-1, result);
                    }
                }, params);
    }

    /**
     * 删除银行卡
     *
     * @param requestId
     */
    private void removeBankcard(final int requestId, String id) {
        // Sends the id to quicksDelUrl and delivers the untyped BaseBean reply.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("id", id));
        HttpUtils.post(ApiEndpoints.quicksDelUrl,
                new HttpUtils.HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception e, int responseCode,
                                          BaseBean result) {
                        notifyListener(-1, result);
                    }
                }, params);
    }

    /**
     * 添加银行卡
     *
     * @param requestId
     */
    private void saveBankcard(final int requestId, String bank, String cardholder, String cardno, String cardphone, String cardtype, String id, String idnumber, boolean isDefault) {
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        params.add(new HttpParam("bank", bank));
        params.add(new HttpParam("cardholder", cardholder));
        params.add(new HttpParam("cardno", cardno));
        params.add(new HttpParam("cardphone", cardphone));
        params.add(new HttpParam("cardtype", cardtype));
        params.add(new HttpParam("id", id));
        params.add(new HttpParam("idnumber", idnumber));
        // String.valueOf turns the boolean into true or false, so is_default here is always one of
        // those two words. The address save instead sends its flag text unchanged.
        params.add(new HttpParam("is_default", String.valueOf(isDefault)));
        // A successful save is delivered as BaseBean<List<BankcardBean>>, which is the same type
        // loadBankcards delivers.
        HttpUtils.post(ApiEndpoints.quicksSaveUrl,
                new HttpUtils.HttpCallback<BaseBean<List<BankcardBean>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<BankcardBean>> result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception e, int responseCode,
                                          BaseBean result) {
                        notifyListener(-1, result);
                    }
                }, params);
    }

    /**
     * 加载银行卡列表
     *
     * @param requestId
     */
    private void loadBankcards(final int requestId) {
        // Only the common parameters are sent, and the card list arrives as
        // BaseBean<List<BankcardBean>>.
        List<HttpParam> params = addCommonParams(new ArrayList<HttpParam>());
        HttpUtils.post(ApiEndpoints.quicksUrl,
                new HttpUtils.HttpCallback<BaseBean<List<BankcardBean>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<BankcardBean>> result) {
                        deliver(requestId, result);
                    }

                    @Override
                    public void onFailure(Exception e, int responseCode,
                                          BaseBean result) {
                        notifyListener(-1, result);
                    }
                }, params);
    }
}
