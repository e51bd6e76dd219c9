/*
 * Holds one top img plus a list of ListBean entries, each with img, name, region and sale strings.
 * Every field is read-only, and the list is null when absent because nothing initialises it.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class AgentBean {
    private String img;
    private List<ListBean> list;

    public String getImg() {
        return img;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String img;
        private String name;
        private String region;
        private String sale;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getRegion() {
            return region;
        }

        public String getSale() {
            return sale;
        }
    }
}
