/*
 * Wraps one entry as a type string plus a DataBean payload. Both have getters only, so they read
 * null until populated. DataBean carries the entry's title, image list, poster name and portrait,
 * quantity, price, dates, state and view values, all as strings except the image list.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class QiugouBean {
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String id;
        /**
         * Reads null rather than an empty list when absent, and is returned by reference, so check
         * for null before iterating and avoid mutating it.
         */
        private List<String> imgs;
        private String nicename;
        private String num;
        /**
         * close_date, created and time are free-form strings; no format is enforced, so any date
         * comparison requires parsing first.
         */
        private String close_date;
        private String created;
        private String xiongju_id;
        private String portrait;
        private String price;
        private String state;
        private String total;
        private String desc;
        private String look;
        private String located;
        private String adid;
        /**
         * DataBean keeps both dtype and its own type, and that inner type is separate from the
         * outer QiugouBean type, so the two can hold different values and must not be confused.
         */
        private String dtype;
        private String time;
        private String type;

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getNicename() {
            return nicename;
        }

        public String getNum() {
            return num;
        }

        public String getClose_date() {
            return close_date;
        }

        public String getCreated() {
            return created;
        }

        public String getXiongju_id() {
            return xiongju_id;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPrice() {
            return price;
        }

        public String getState() {
            return state;
        }

        public String getTotal() {
            return total;
        }

        public String getDesc() {
            return desc;
        }

        public String getLook() {
            return look;
        }

        public String getLocated() {
            return located;
        }

        public String getAdid() {
            return adid;
        }

        public String getDtype() {
            return dtype;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }
    }
}
