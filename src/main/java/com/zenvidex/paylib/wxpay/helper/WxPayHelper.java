/*
 * Sends a server-signed order to the WeChat app. It builds the SDK API for the order's app id and
 * registers it, shows a toast and stops when WeChat is not installed, and otherwise copies the
 * bean's seven fields into a PayReq and sends it.
 */
package com.zenvidex.paylib.wxpay.helper;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvidex.paylib.ContextHolder;
import com.zenvidex.paylib.bean.WxPayBean;

/**
 * 微信支付: hands the order the server signed to WeChat. The answer comes back to WXPayEntryActivity.
 */
public class WxPayHelper {

    private WxPayHelper() {
    }

    public static void pay(WxPayBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(ContextHolder.appContext, bean.getAppid());
        api.registerApp(bean.getAppid());
        // When this fails, no request is sent and the caller gets no result.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(ContextHolder.appContext, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        api.sendReq(req);
    }
}
