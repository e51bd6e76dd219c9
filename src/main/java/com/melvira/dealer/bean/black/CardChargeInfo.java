/*
 * Holds a list of charge options, a payment method pair and an agreement string. Each option has a
 * selected flag that callers can change, plus label, recharge, type, remark and id strings that
 * are read-only.
 */
package com.melvira.dealer.bean.black;

import java.util.List;

public class CardChargeInfo {
    private List<ListBean> list;
    private MethodBean method;
    private String agreement;

    public List<ListBean> getList() {
        return list;
    }

    public MethodBean getMethod() {
        return method;
    }

    public String getAgreement() {
        return agreement;
    }

    /**
     * alipay and wechat are ints that default to 0, and this MethodBean is its own type, separate
     * from AddBlackCardBean.MethodBean.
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

    public static class ListBean {
        private boolean selected;
        private String label;
        private String recharge;
        private String type;
        private String remark;
        private String id;

        public boolean isSelected() {
            return selected;
        }

        /**
         * Setting one option's flag leaves the flags of the other options in the list unchanged.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getLabel() {
            return label;
        }

        public String getRecharge() {
            return recharge;
        }

        public String getType() {
            return type;
        }

        public String getRemark() {
            return remark;
        }

        public String getId() {
            return id;
        }
    }
}
