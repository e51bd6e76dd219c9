/*
 * Read-only account view that combines an InfoBean header, holding a balance and start and end
 * dates, with a list of ListBean records. Each record holds a creation time, a money amount and an
 * order_sn.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class SampleBean {
    private InfoBean info;
    private List<ListBean> lists;

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getLists() {
        return lists;
    }

    public static class InfoBean {
        /**
         * balance and each record's money are strings, so summing or comparing them needs parsing,
         * and a null value must be handled first.
         */
        private String balance;
        private String sdate;
        private String edate;

        public String getBalance() {
            return balance;
        }

        public String getSdate() {
            return sdate;
        }

        public String getEdate() {
            return edate;
        }
    }

    public static class ListBean {
        private String created;
        private String money;
        private String order_sn;

        public String getCreated() {
            return created;
        }

        public String getMoney() {
            return money;
        }

        public String getOrder_sn() {
            return order_sn;
        }
    }
}
