/*
 * Holds a list of entries with id, logo, name, discount and money Strings, plus a separate
 * sampletotal String. sampletotal is stored rather than counted from the list, so the two can
 * differ.
 */
package com.melvira.dealer.bean.sample;

import java.util.List;

public class MineCouponListBean {
    private List<ListBean> list;
    private String sampletotal;

    public List<ListBean> getList() {
        return list;
    }

    public String getSampletotal() {
        return sampletotal;
    }

    public static class ListBean {
        private String id;
        private String logo;
        private String name;
        private String discount;
        private String money;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getDiscount() {
            return discount;
        }

        public String getMoney() {
            return money;
        }
    }
}
