/*
 * Wraps a list of app entries holding icon, title, synopsis, app_type, end_time, price, buy count
 * and unit, and an id, all as strings with getters only.
 */
package com.melvira.dealer.bean.appstore;

import java.util.List;

public class MyAppListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String icon;
        private String title;
        private String synopsis;
        private String app_type;
        private String end_time;
        private String price;
        private String buy_number;
        private String buy_unit;
        /**
         * id is a String, so comparisons between entries must use equals rather than ==, and an
         * absent id reads as null.
         */
        private String id;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public String getApp_type() {
            return app_type;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getPrice() {
            return price;
        }

        public String getBuy_number() {
            return buy_number;
        }

        public String getBuy_unit() {
            return buy_unit;
        }

        public String getId() {
            return id;
        }
    }
}
