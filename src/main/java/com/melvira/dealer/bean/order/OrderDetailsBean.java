/*
 * Holds the full detail of one order: money fields as Strings, an address, a list of goods lines,
 * a list of title/txt log entries and a few contact strings. Nested types carry the structured
 * parts, and the same StateBean type serves for the order state and for the state of each goods
 * line. OrderManagerDetailsBean reuses LogBean from here for its own log list.
 */
package com.melvira.dealer.bean.order;

import java.util.List;

public class OrderDetailsBean {
    private String order_sn;
    /**
     * goodsTotal, freight, benefit, total and paidTotal are separate stored Strings, and the class
     * derives none from the others, so total is whatever was stored and not goodsTotal plus
     * freight.
     */
    private String goodsTotal;
    private String freight;
    private String benefit;
    private String shipping_name;
    private String total;
    private String delay;
    private StateBean state;
    private String ext;
    private String postscript;
    private String invalid;
    /**
     * This resolves to the nested AddressBean below, which keeps the region as one string, not to
     * the ordermanager AddressBean with province, city and area.
     */
    private AddressBean address;
    private String brand;
    private List<GoodsBean> goods;
    private List<LogBean> log;
    /**
     * Reads 0 when unset, while the other scalar fields read null.
     */
    private int extType;
    private String paidTotal;
    private String telephone;
    private String im;
    private String bid;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoodsTotal() {
        return goodsTotal;
    }

    public String getFreight() {
        return freight;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public String getTotal() {
        return total;
    }

    public String getDelay() {
        return delay;
    }

    public StateBean getState() {
        return state;
    }

    public String getExt() {
        return ext;
    }

    public String getPostscript() {
        return postscript;
    }

    public String getInvalid() {
        return invalid;
    }

    public AddressBean getAddress() {
        return address;
    }

    public String getBrand() {
        return brand;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public List<LogBean> getLog() {
        return log;
    }

    public int getExtType() {
        return extType;
    }

    public String getPaidTotal() {
        return paidTotal;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getIm() {
        return im;
    }

    public String getBid() {
        return bid;
    }

    public static class AddressBean {
        private String consignee;
        private String mobile;
        private String region;

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRegion() {
            return region;
        }
    }

    /**
     * Unlike OrderBean.GoodsBean, each line here has id, rid and its own state.
     */
    public static class GoodsBean {
        private String id;
        private String rid;
        private String img;
        private String name;
        private String spec;
        private String price;
        private String num;
        private StateBean state;

        public String getId() {
            return id;
        }

        public String getRid() {
            return rid;
        }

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

        public StateBean getState() {
            return state;
        }
    }

    /**
     * OrderManagerDetailsBean also uses this type, so a change to its fields changes the log
     * entries of both detail beans.
     */
    public static class LogBean {
        private String title;
        private String txt;

        public String getTitle() {
            return title;
        }

        public String getTxt() {
            return txt;
        }
    }

    /**
     * This one StateBean class serves both the order's getState() and each goods line's
     * getState().
     */
    public static class StateBean {
        private String state;

        public String getState() {
            return state;
        }
    }
}
