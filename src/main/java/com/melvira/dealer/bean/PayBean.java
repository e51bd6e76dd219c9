/*
 * Holds what a payment step needs: a paysn, a total, alipay data as a String, a WxPayBean and two
 * BalanceBean records. The class is Serializable, but serializing an instance with a non-null
 * wxpay succeeds only if WxPayBean is Serializable as well.
 */
package com.melvira.dealer.bean;

import com.zenvidex.paylib.bean.WxPayBean;

import java.io.Serializable;

public class PayBean implements Serializable {

    private String paysn;
    /**
     * Kept as text, so comparing it with a balance amount requires parsing both strings.
     */
    private String total;
    private String alipay;
    private WxPayBean wxpay;
    private BalanceBean balance;
    /**
     * A second, independent BalanceBean of the same type as balance; setting balance does not
     * touch this one.
     */
    private BalanceBean balanceOfBc;

    public String getPaysn() {
        return paysn;
    }

    public void setPaysn(String paysn) {
        this.paysn = paysn;
    }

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

    public BalanceBean getBalance() {
        return balance;
    }

    public void setBalance(BalanceBean balance) {
        this.balance = balance;
    }

    public BalanceBean getBalanceOfBc() {
        return balanceOfBc;
    }

    public void setBalanceOfBc(BalanceBean balanceOfBc) {
        this.balanceOfBc = balanceOfBc;
    }

    public static class BalanceBean implements Serializable{
        /**
         * On a fresh instance, state and pwd default to false and amount to null.
         */
        private boolean state;
        private boolean pwd;
        private String amount;

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public boolean isPwd() {
            return pwd;
        }

        public void setPwd(boolean pwd) {
            this.pwd = pwd;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
