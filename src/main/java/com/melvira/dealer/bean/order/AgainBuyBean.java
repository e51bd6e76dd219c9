/*
 * Pairs a list of plain strings named buy with a list of invalid entries, each holding img, name
 * and spec strings, and neither list can be replaced through this class.
 */
package com.melvira.dealer.bean.order;

import java.util.List;

public class AgainBuyBean {
    private List<String> buy;
    private List<InvalidBean> invalid;

    public List<String> getBuy() {
        return buy;
    }

    public List<InvalidBean> getInvalid() {
        return invalid;
    }

    public static class InvalidBean {
        private String img;
        private String name;
        private String spec;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getSpec() {
            return spec;
        }
    }
}
