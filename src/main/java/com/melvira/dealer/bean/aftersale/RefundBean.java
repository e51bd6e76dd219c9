/*
 * Holds im, brand and telephone strings and a list of cause entries, where each cause has a name,
 * an id and a selected flag.
 */
package com.melvira.dealer.bean.aftersale;

import java.util.List;

public class RefundBean {
    private String im;
    private String brand;
    private List<CauseBean> cause;
    private String telephone;

    public String getIm() {
        return im;
    }

    public String getBrand() {
        return brand;
    }

    public List<CauseBean> getCause() {
        return cause;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * CauseBean is also the element type of the causes list in AgainAfterSaleDetailsBean.
     */
    public static class CauseBean {
        private String name;
        private String id;
        private boolean selected;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Only selected can be changed from outside, while name and id have no setters and keep
         * whatever value they were filled with.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
