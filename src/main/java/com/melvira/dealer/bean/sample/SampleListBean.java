/*
 * Holds a list of entries, each with money, status and message strings and one nested goods
 * record. ListBean and its GoodsBean implement Serializable, so an entry can be written by Java
 * serialization on its own. The outer class does not implement it, so a whole SampleListBean
 * cannot be written that way.
 */
package com.melvira.dealer.bean.sample;

import java.io.Serializable;
import java.util.List;

public class SampleListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class layout, and adding or
     * removing a field changes it.
     */
    public static class ListBean implements Serializable {
        private String money;
        private String id;
        /**
         * A single object, not a list. GoodsBean has to stay Serializable, or writing an entry
         * whose goods is non-null throws NotSerializableException.
         */
        private ListBean.GoodsBean goods;
        private String img;
        private String order_sn;
        private String status;
        private String message;

        public String getMoney() {
            return money;
        }

        public String getId() {
            return id;
        }

        public ListBean.GoodsBean getGoods() {
            return goods;
        }

        public String getImg() {
            return img;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public static class GoodsBean implements Serializable {
            private String img;
            private String name;
            private String spec;
            private String price;
            private String number;
            private String id;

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

            public String getNumber() {
                return number;
            }

            public String getId() {
                return id;
            }
        }
    }
}
