/*
 * Pairs a list of entries (title, created, amount and type strings) with one account summary that
 * holds an int day count plus total and balance strings.
 */
package com.melvira.dealer.bean.black;

import java.util.List;

public class BlackBalanceBean {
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
         * day is a primitive int, so an unfilled value reads as 0 rather than null, unlike the
         * string fields next to it.
         */
        private int day;
        private String total;
        private String balance;

        public int getDay() {
            return day;
        }

        public String getTotal() {
            return total;
        }

        public String getBalance() {
            return balance;
        }
    }

    public static class ListBean {
        private String title;
        private String created;
        private String amount;
        private String type;

        public String getTitle() {
            return title;
        }

        public String getCreated() {
            return created;
        }

        public String getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }
    }
}
