/*
 * Holds one info record (id, name, money and discount) and a list of entries, each with money,
 * order_sn and an int type. Money and discount are Strings, so arithmetic needs parsing, and type
 * reads 0 when unset.
 */
package com.melvira.dealer.bean.sample;

import java.util.List;

public class CouponDetailBean {
    private InfoBean info;
    private List<ListBean> list;

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class InfoBean {
        private String id;
        private String name;
        private String money;
        private String discount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        public String getDiscount() {
            return discount;
        }
    }

    /**
     * An entry's money is its own field and is not tied to the info money above.
     */
    public static class ListBean {
        private String money;
        private String order_sn;
        private int type;

        public String getMoney() {
            return money;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public int getType() {
            return type;
        }
    }
}
