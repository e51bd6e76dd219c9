/*
 * Holds a banner string and two lists of id/name pairs, one named brands and one named style.
 */
package com.melvira.dealer.bean.black;

import java.util.List;

public class BlackBrandsFilterBean {
    private String banner;
    private List<BrandsBean> brands;
    private List<StyleBean> style;

    public String getBanner() {
        return banner;
    }

    public List<BrandsBean> getBrands() {
        return brands;
    }

    public List<StyleBean> getStyle() {
        return style;
    }

    /**
     * BrandsBean and StyleBean have identical fields but are separate types, so a list of one
     * cannot be passed where a list of the other is expected.
     */
    public static class BrandsBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class StyleBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
