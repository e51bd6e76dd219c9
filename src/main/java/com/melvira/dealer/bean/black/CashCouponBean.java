/*
 * Pairs a list of coupon history entries (amount, created, title, content and type strings) with
 * one account summary that holds a state flag plus cashCoupon and nextReceive strings.
 */
package com.melvira.dealer.bean.black;

import java.util.List;

public class CashCouponBean {
    private List<ListBean> list;
    private AccountBean account;

    public List<ListBean> getList() {
        return list;
    }

    public AccountBean getAccount() {
        return account;
    }

    public static class AccountBean {
        /**
         * state is a primitive boolean, so an unfilled account reads as false.
         */
        private boolean state;
        private String cashCoupon;
        private String nextReceive;

        public boolean isState() {
            return state;
        }

        public String getCashCoupon() {
            return cashCoupon;
        }

        public String getNextReceive() {
            return nextReceive;
        }
    }

    public static class ListBean {
        /**
         * amount is kept as text, so callers must parse it before adding or comparing entries.
         */
        private String amount;
        private String created;
        private String title;
        private String content;
        private String type;

        public String getAmount() {
            return amount;
        }

        public String getCreated() {
            return created;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
