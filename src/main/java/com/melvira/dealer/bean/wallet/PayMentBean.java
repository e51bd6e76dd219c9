/*
 * Holds a list of entries, expend and income Strings and an int total. total is stored rather than
 * computed from the list, so it can differ from list.size(), and it reads 0 when unset.
 */
package com.melvira.dealer.bean.wallet;

import java.util.List;

public class PayMentBean {
    private List<ListBean> list;
    private String expend;
    private String income;
    private int total;

    public List<ListBean> getList() {
        return list;
    }

    public String getExpend() {
        return expend;
    }

    public String getIncome() {
        return income;
    }

    public int getTotal() {
        return total;
    }

    /**
     * time, income and expend are the only entry fields a caller can change; amount, type, id,
     * title, created and note are read through getters.
     */
    public static class ListBean {
        private String amount;
        private String type;
        private String id;
        private String time;
        private String income;
        private String expend;
        private String title;
        private String created;
        private String note;

        public String getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setExpend(String expend) {
            this.expend = expend;
        }

        public String getTitle() {
            return title;
        }

        public String getCreated() {
            return created;
        }

        public String getNote() {
            return note;
        }
    }
}
