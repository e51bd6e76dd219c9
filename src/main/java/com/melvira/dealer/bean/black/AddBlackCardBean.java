/*
 * Aggregates a list of equity entries, a list of combo options, one coupon, a payment method pair
 * and an agreement string into one read-only object.
 */
package com.melvira.dealer.bean.black;

import java.util.List;

public class AddBlackCardBean {
    private List<InterestsBean> equity;
    private List<ComboBean> combo;
    private CouponBean coupon;
    private MethodBean method;
    private String agreement;

    public List<InterestsBean> getEquity() {
        return equity;
    }

    public List<ComboBean> getCombo() {
        return combo;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public MethodBean getMethod() {
        return method;
    }

    public String getAgreement() {
        return agreement;
    }

    public static class CouponBean {
        private String amount;
        private String id;

        public String getAmount() {
            return amount;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * alipay and wechat are ints that read as 0 when never filled. This MethodBean is a separate
     * type from CardChargeInfo.MethodBean, even though the two have the same fields.
     */
    public static class MethodBean {
        private int alipay;
        private int wechat;

        public int getAlipay() {
            return alipay;
        }

        public int getWechat() {
            return wechat;
        }
    }
}
