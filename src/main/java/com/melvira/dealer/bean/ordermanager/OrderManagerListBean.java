/*
 * Holds a list of order summaries, each with its own nested identity, goods and state types. Each
 * summary carries its goods only as image strings. The counts and totals are Strings and are not
 * checked against the goods list.
 */
package com.melvira.dealer.bean.ordermanager;

import java.util.List;

public class OrderManagerListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String order_sn;
        private IdentityBean identity;
        /**
         * The type is qualified as ListBean.GoodsBean, so it names the class nested in this
         * ListBean.
         */
        private List<ListBean.GoodsBean> goods;
        private String consignee;
        private String total;
        private String goodsNum;
        private String created;
        private ListBean.StateBean state;
        /**
         * A String here, though OrderManagerDetailsBean keeps reminder as an int.
         */
        private String reminder;

        public String getOrder_sn() {
            return order_sn;
        }

        public IdentityBean getIdentity() {
            return identity;
        }

        public List<ListBean.GoodsBean> getGoods() {
            return goods;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getTotal() {
            return total;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getCreated() {
            return created;
        }

        public ListBean.StateBean getState() {
            return state;
        }

        public String getReminder() {
            return reminder;
        }

        public static class IdentityBean {
            private String txt;

            public String getTxt() {
                return txt;
            }
        }

        /**
         * Holds only img, so a summary carries nothing else about a goods line.
         */
        public static class GoodsBean {
            private String img;

            public String getImg() {
                return img;
            }
        }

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
}
