/*
 * Combines one info section describing a person (nicename, account, identity, id, created, number,
 * amount) with a list of order entries, each holding an orderSn, created time, state object and
 * total. InfoBean and its IdentityBean implement Serializable, while the outer class and
 * OrdersBean do not, so only the info section can be serialized through that interface.
 */
package com.melvira.dealer.bean.guide;

import java.io.Serializable;
import java.util.List;

public class GuideDetailsBean {
    private List<OrdersBean> orders;
    private InfoBean info;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        private String nicename;
        private String account;
        /**
         * IdentityBean also has to be Serializable because it is a field of the serializable
         * InfoBean, and a non-serializable value here would make serializing InfoBean throw.
         */
        private InfoBean.IdentityBean identity;
        private String id;
        private String created;
        private String number;
        private String amount;

        public String getNicename() {
            return nicename;
        }

        public String getAccount() {
            return account;
        }

        public InfoBean.IdentityBean getIdentity() {
            return identity;
        }

        public String getId() {
            return id;
        }

        public String getCreated() {
            return created;
        }

        public String getNumber() {
            return number;
        }

        public String getAmount() {
            return amount;
        }

        public static class IdentityBean implements Serializable {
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

    public static class OrdersBean {
        private String orderSn;
        private String created;
        /**
         * state is an object that holds only txt, so reading the text needs a null check on state
         * first.
         */
        private StateBean state;
        private String total;

        public String getOrderSn() {
            return orderSn;
        }

        public String getCreated() {
            return created;
        }

        public StateBean getState() {
            return state;
        }

        public String getTotal() {
            return total;
        }

        public static class StateBean {
            private String txt;

            public String getTxt() {
                return txt;
            }
        }
    }
}
