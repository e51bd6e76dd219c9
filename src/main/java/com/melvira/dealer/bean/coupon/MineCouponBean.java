/*
 * Wraps a list of coupon entries, each with name, to, range, status, type, region, value, total
 * and time, all held as read-only strings.
 */
package com.melvira.dealer.bean.coupon;

import java.util.List;

public class MineCouponBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Unlike CouponCenterBean, these entries carry a status string but no id, logo, ratio or
     * selected field, so a caller has no way to mark an entry.
     */
    public static class ListBean {
        private String name;
        private String to;
        private String range;
        private String status;
        private String type;
        private String region;
        private String value;
        private String total;
        private String time;

        public String getName() {
            return name;
        }

        public String getTo() {
            return to;
        }

        public String getRange() {
            return range;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getRegion() {
            return region;
        }

        public String getValue() {
            return value;
        }

        public String getTotal() {
            return total;
        }

        public String getTime() {
            return time;
        }
    }
}
