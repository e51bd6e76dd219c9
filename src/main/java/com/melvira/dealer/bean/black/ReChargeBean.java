/*
 * Carries a recharge reply: a total, an alipay string and a WxPayBean. toString renders all three
 * as quoted, JSON-style key and value pairs.
 */
package com.melvira.dealer.bean.black;

import com.zenvidex.paylib.bean.WxPayBean;

public class ReChargeBean {

    private String total;
    private String alipay;
    private WxPayBean wxpay;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public WxPayBean getWxpay() {
        return wxpay;
    }

    public void setWxpay(WxPayBean wxpay) {
        this.wxpay = wxpay;
    }

    /**
     * Each value is wrapped in quotes as it is, wxpay included through its own toString, and a
     * null field prints as the text null. For example, total 10 with the other two unset gives
     * {"total":"10","alipay":"null","wxpay":"null"}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"total\":\"")
                .append(total).append('"');
        sb.append(",\"alipay\":\"")
                .append(alipay).append('"');
        sb.append(",\"wxpay\":\"")
                .append(wxpay).append('"');
        sb.append('}');
        return sb.toString();
    }

}
