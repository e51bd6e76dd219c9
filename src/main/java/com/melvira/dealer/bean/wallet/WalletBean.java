/*
 * Holds wallet data as text: the balance, the mobile number and whether a payment password exists.
 * The class can be serialized.
 */
package com.melvira.dealer.bean.wallet;

import java.io.Serializable;

public class WalletBean implements Serializable {
    /**
     * NOT_PAY_PWD and HAS_PAY_PWD name the two string values meant for isPayPwd, but setIsPayPwd
     * stores any string without checking it.
     */
    public static final String NOT_PAY_PWD = "0";
    public static final String HAS_PAY_PWD = "1";

    /**
     * balance is a String, so it must be parsed before any arithmetic.
     */
    private String balance;
    private String isPayPwd;
    private String mobile;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIsPayPwd() {
        return isPayPwd;
    }

    public void setIsPayPwd(String is_pay_pwd) {
        this.isPayPwd = is_pay_pwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
