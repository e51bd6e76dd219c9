/*
 * Holds one order's detail with two addresses (address and change), an identity text, a state
 * carrying state and txt strings, goods lines and log entries. The log list reuses
 * OrderDetailsBean.LogBean, which ties its entry shape to that class, while the other nested types
 * are declared here. Money values stay Strings, and the getters return the stored references
 * directly.
 */
package com.melvira.dealer.bean.ordermanager;

import com.melvira.dealer.bean.order.OrderDetailsBean;

import java.util.List;

public class OrderManagerDetailsBean {
    private String order_sn;
    private String telephone;
    /**
     * Both address and change use the nested AddressBean declared below, not the package-level
     * one; change reads null when unset.
     */
    private AddressBean address;
    private String benefit;
    private String freight;
    private String goodsTotal;
    private String postscript;
    private String delay;
    private IdentityBean identity;
    private StateBean state;
    private AddressBean change;
    private List<GoodsBean> goods;
    /**
     * Typed with OrderDetailsBean.LogBean, so each entry has title and txt, and changing that
     * class changes what this list holds.
     */
    private List<OrderDetailsBean.LogBean> log;
    /**
     * An int here, whereas OrderManagerListBean.ListBean keeps reminder as a String, so the same
     * name needs different handling in the two beans.
     */
    private int reminder;
    private String settlement;
    private String im;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getTelephone() {
        return telephone;
    }

    public AddressBean getAddress() {
        return address;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getFreight() {
        return freight;
    }

    public String getGoodsTotal() {
        return goodsTotal;
    }

    public String getPostscript() {
        return postscript;
    }

    public String getDelay() {
        return delay;
    }

    public IdentityBean getIdentity() {
        return identity;
    }

    public StateBean getState() {
        return state;
    }

    public AddressBean getChange() {
        return change;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public List<OrderDetailsBean.LogBean> getLog() {
        return log;
    }

    public int getReminder() {
        return reminder;
    }

    public String getSettlement() {
        return settlement;
    }

    public String getIm() {
        return im;
    }

    public static class IdentityBean {
        private String txt;

        public String getTxt() {
            return txt;
        }
    }

    /**
     * Inside this class this nested type shadows the package-level AddressBean, and it keeps
     * region as a single string.
     */
    public static class AddressBean {
        private String mobile;
        private String consignee;
        private String region;

        public String getMobile() {
            return mobile;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getRegion() {
            return region;
        }
    }

    public static class GoodsBean {
        private String img;
        private String name;
        private String spec;
        private String price;
        private String num;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getSpec() {
            return spec;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }
    }

    /**
     * Adds a txt string next to state, unlike the single-field StateBean of OrderDetailsBean.
     */
    public static class StateBean {
        private String state;
        private String txt;

        public String getState() {
            return state;
        }

        public String getTxt() {
            return txt;
        }
    }
}
