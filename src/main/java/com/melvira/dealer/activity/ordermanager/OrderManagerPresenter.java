/*
 * Turns the numeric request codes used by the order-management screens into HTTP POST calls.
 * handle dispatches each code to one private method and casts the varargs to Strings in a fixed
 * order. That method starts from the list addCommonParams returns, appends its own fields and
 * posts to one ApiEndpoints URL. Replies are passed to deliver, which hands them back to whoever
 * set the listener; the reply to code 274, for example, returns to the list fragment's onSuccess.
 * The class keeps no fields of its own between calls.
 */
package com.melvira.dealer.activity.ordermanager;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.ordermanager.AddressBean;
import com.melvira.dealer.bean.ordermanager.ChangePriceBean;
import com.melvira.dealer.bean.ordermanager.OrderAuditBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerDetailsBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerListBean;
import com.melvira.dealer.bean.ordermanager.OrderManagerTabCountBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.BaseController;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerPresenter extends BaseController {

    public OrderManagerPresenter(Context context) {
        super(context);
    }


    /**
     * super.handle runs before the dispatch, and codes outside 273 to 287 stop there.
     */
    @Override
    public void handle(int code, Object... args) {
        super.handle(code, args);
        // Each case reads args by position, so callers must pass exactly the listed Strings in
        // order. A missing argument throws ArrayIndexOutOfBoundsException, and a non-String one
        // throws ClassCastException.
        switch (code) {
            case 273:
                loadTabCounts(code);
                break;
            case 274:
                // The order is tab name, keyword, page, matching the fragment's sendRequest(274,
                // tabName, keyword, page).
                loadOrderList(code, (String) args[0], (String) args[1], (String) args[2]);
                break;
            case 275:
                loadChangePrice(code, (String) args[0]);
                break;
            case 276:
                // The order is order number, price, freight, as sent from the fragment's
                // onConfirm.
                changePriceAndFreight(code, (String) args[0], (String) args[1], (String) args[2]);
                break;
            case 277:
                loadDetails(code, (String) args[0]);
                break;
            case 278:
                loadAudit(code, (String) args[0]);
                break;
            case 279:
                closeTrade(code, (String) args[0]);
                break;
            case 280:
                deleteOrder(code, (String) args[0]);
                break;
            case 281:
                refundOrder(code, (String) args[0]);
                break;
            case 282:
                urgeShipment(code, (String) args[0]);
                break;
            case 283:
                confirmReceipt(code, (String) args[0]);
                break;
            case 284:
                loadAddress(code, (String) args[0]);
                break;
            case 285:
                bindExpress(code, (String) args[0], (String) args[1], (String) args[2]);
                break;
            case 286:
                // The five arguments come in the order order number, consignee, area, desc,
                // mobile; swapping any two sends each value under the wrong field name.
                saveAddress(code, (String) args[0], (String) args[1], (String) args[2], (String) args[3], (String) args[4]);
                break;
            case 287:
                answerDelay(code, (String) args[0], (String) args[1]);
                break;
        }
    }

    /**
     * Sends the order number and a state value to manageAgreeDelayUrl, passing state through as
     * given.
     */
    private void answerDelay(final int code, String orderSn, String state) {
        // Every request method starts from the list addCommonParams returns and adds its own
        // fields to it.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        params.add(new HttpUtils.HttpParam("state", state));

        HttpUtils.post(ApiEndpoints.manageAgreeDelayUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                // The reply is passed on unchanged under the request code, without checking its
                // content here.
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Posts the edited delivery address for one order; all five values are sent as given, with no
     * null or empty checks.
     */
    private void saveAddress(final int code, String orderSn, String consignee, String area, String desc, String mobile) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        params.add(new HttpUtils.HttpParam("consignee", consignee));
        params.add(new HttpUtils.HttpParam("area", area));
        params.add(new HttpUtils.HttpParam("desc", desc));
        params.add(new HttpUtils.HttpParam("mobile", mobile));

        HttpUtils.post(ApiEndpoints.manageSaveAddressUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Posts order number, tid and address to manageOrdersApprovedUrl. Here the address is one
     * String, whereas saveAddress sends its parts separately.
     */
    private void bindExpress(final int code, String orderSn, String tid, String address) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        params.add(new HttpUtils.HttpParam("tid", tid));
        params.add(new HttpUtils.HttpParam("address", address));

        HttpUtils.post(ApiEndpoints.manageOrdersApprovedUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Fetches the stored address for one order; the callback is typed for AddressBean, so the
     * caller reads the result as that type.
     */
    private void loadAddress(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageEditAddressUrl, new HttpUtils.HttpCallback<BaseBean<AddressBean>>() {
            @Override
            public void onSuccess(BaseBean<AddressBean> data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Sends only order_sn, and the list fragment reaches it through code 283 after the user
     * confirms.
     */
    private void confirmReceipt(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageOrdersReceiptedUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Reached with code 282, which the list fragment sends without a confirmation dialog.
     */
    private void urgeShipment(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageOrdersReminderUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Code 281; on success the list fragment posts two NavTarget events, one for itself and one
     * for the activity.
     */
    private void refundOrder(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageOrdersRefundUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Code 280, which the list fragment sends only after the user confirms deletion.
     */
    private void deleteOrder(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageOrdersDeleteUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Code 279, confirmed through the same shared dialog as delete and refund.
     */
    private void closeTrade(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageOrdersCloseUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Fetches audit information typed as OrderAuditBean. The list fragment here only launches
     * OrderAuditActivity and never sends 278 itself.
     */
    private void loadAudit(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageApprovedInfoUrl, new HttpUtils.HttpCallback<BaseBean<OrderAuditBean>>() {
            @Override
            public void onSuccess(BaseBean<OrderAuditBean> data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Fetches full order details typed as OrderManagerDetailsBean, whose GoodsBean items
     * OrderGoodsAdapter renders.
     */
    private void loadDetails(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageOrdersDetailUrl, new HttpUtils.HttpCallback<BaseBean<OrderManagerDetailsBean>>() {
            @Override
            public void onSuccess(BaseBean<OrderManagerDetailsBean> data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Submits the new price and freight exactly as entered; the fragment only ensures that neither
     * is null.
     */
    private void changePriceAndFreight(final int code, String orderSn, String price, String freight) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));
        params.add(new HttpUtils.HttpParam("price", price));
        params.add(new HttpUtils.HttpParam("freight", freight));

        HttpUtils.post(ApiEndpoints.manageOrdersAdjustPriceUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Fetches the price data that fills ChangePriceDialog before the user edits it, so a price
     * change is always 275 followed by 276.
     */
    private void loadChangePrice(final int code, String orderSn) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderSn));

        HttpUtils.post(ApiEndpoints.manageOrdersAdjustUrl, new HttpUtils.HttpCallback<BaseBean<ChangePriceBean>>() {
            @Override
            public void onSuccess(BaseBean<ChangePriceBean> data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * page arrives as a String, such as "2" for the second page, and is sent under "page". The
     * keyword goes under "kw" even when it is empty.
     */
    private void loadOrderList(final int code, String tabName, String keyword, String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("tab", tabName));
        params.add(new HttpUtils.HttpParam("kw", keyword));
        params.add(new HttpUtils.HttpParam("page", page));

        HttpUtils.post(ApiEndpoints.manageOrdersListUrl, new HttpUtils.HttpCallback<BaseBean<OrderManagerListBean>>() {

            @Override
            public void onSuccess(BaseBean<OrderManagerListBean> data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }

    /**
     * Sends only the common parameters, and the reply is typed as OrderManagerTabCountBean.
     */
    private void loadTabCounts(final int code) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());

        HttpUtils.post(ApiEndpoints.manageOrdersTabUrl, new HttpUtils.HttpCallback<BaseBean<OrderManagerTabCountBean>>() {
            @Override
            public void onSuccess(BaseBean<OrderManagerTabCountBean> data) {
                deliver(code, data);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean data) {
                deliver(code, data);
            }
        }, params);
    }
}
