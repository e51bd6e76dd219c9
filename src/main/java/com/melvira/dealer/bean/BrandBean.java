/*
 * Describes a brand page: a list of goods entries (ListBean with id, img, name, price and sale)
 * plus an info payload of the generic type T. InfoBean is a nested shape that T can be bound to,
 * giving a logo, an img, a sale string, a telephone, a favorites count, an id and an im string.
 * Because info is generic, this class does not fix its shape; the binding chosen for T does.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class BrandBean<T> {
    private List<ListBean> list;
    /**
     * Typed by T, so getInfo returns whatever shape the bean was parsed with and needs no cast
     * when T is bound.
     */
    private T info;

    public List<ListBean> getList() {
        return list;
    }

    public T getInfo() {
        return info;
    }

    public static class InfoBean {
        private String logo;
        private String img;
        private String sale;
        private String telephone;
        /**
         * Held as an int, unlike the string values around it, so it is 0 when absent and needs no
         * parsing.
         */
        private int favorites;
        private String id;
        private String im;

        public String getLogo() {
            return logo;
        }

        public String getImg() {
            return img;
        }

        public String getSale() {
            return sale;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getFavorites() {
            return favorites;
        }

        public String getId() {
            return id;
        }

        public String getIm() {
            return im;
        }
    }

    public static class ListBean {
        private String id;
        private String img;
        private String name;
        private String price;
        private String sale;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getSale() {
            return sale;
        }
    }
}
