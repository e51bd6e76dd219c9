/*
 * Holds the list of brands offered as filter choices, each ListBean giving an id, a name and a
 * logo. The list is read-only and null when absent.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class BrandFilterBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String logo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
