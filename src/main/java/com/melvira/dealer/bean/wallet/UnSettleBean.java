/*
 * Holds an int total next to a list of entries whose total is a String, so the outer count and an
 * entry's total differ in type and are not linked. The outer total reads 0 when unset.
 */
package com.melvira.dealer.bean.wallet;

import java.util.List;

public class UnSettleBean {
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private String amount;
        private String total;
        private String created;

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getTotal() {
            return total;
        }

        public String getCreated() {
            return created;
        }
    }
}
