/*
 * Wraps a list of purchase records whose fields are all strings: buy type, count and unit, icon,
 * title, synopsis, pay time, price, try_out_time and num.
 */
package com.melvira.dealer.bean.appstore;

import java.util.List;

public class BuyRecordBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Every field is read-only and kept as a string, so prices, counts and times must be parsed by
     * the caller before any arithmetic or comparison, and a missing value reads as null rather
     * than zero.
     */
    public static class ListBean {
        private String buy_type;
        private String buy_number;
        private String buy_unit;
        private String icon;
        private String title;
        private String synopsis;
        private String pay_time;
        private String price;
        private String try_out_time;
        private String num;

        public String getBuy_type() {
            return buy_type;
        }

        public String getBuy_number() {
            return buy_number;
        }

        public String getBuy_unit() {
            return buy_unit;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPrice() {
            return price;
        }

        public String getTry_out_time() {
            return try_out_time;
        }

        public String getNum() {
            return num;
        }
    }
}
