/*
 * Holds a signed WeChat app-pay order as Gson reads it from JSON, exposing it only through getters
 * so WxPayHelper can copy each field into a PayReq.
 */
package com.zenvidex.paylib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The WeChat app-pay order the server signs: the fields of a PayReq.
 */
public class WxPayBean implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is package, a Java keyword, so Gson maps it onto this differently named field.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
