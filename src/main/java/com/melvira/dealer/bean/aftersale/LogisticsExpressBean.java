/*
 * Holds two lists of the same entry type, logistics and express, where each entry carries a name,
 * a com string and a selected flag.
 */
package com.melvira.dealer.bean.aftersale;

import java.util.List;

public class LogisticsExpressBean {
    private List<LogiExprBean> logistics;
    private List<LogiExprBean> express;

    public List<LogiExprBean> getLogistics() {
        return logistics;
    }

    public List<LogiExprBean> getExpress() {
        return express;
    }

    public static class LogiExprBean {
        private String name;
        private boolean selected;
        private String com;

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * This is the only mutator in the file, so selected is the one field a caller can change
         * after the object is filled.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getCom() {
            return com;
        }
    }
}
