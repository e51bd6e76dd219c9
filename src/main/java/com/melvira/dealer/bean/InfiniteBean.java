/*
 * Read-only list of nested ListBean entries. Each entry gives id, name, img, price, sale and
 * fodder as Strings.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class InfiniteBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Static, so an entry can be created without an InfiniteBean instance. Its fields stay null
     * until assigned from outside.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String img;
        private String price;
        private String sale;
        private String fodder;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getPrice() {
            return price;
        }

        public String getSale() {
            return sale;
        }

        public String getFodder() {
            return fodder;
        }
    }
}
