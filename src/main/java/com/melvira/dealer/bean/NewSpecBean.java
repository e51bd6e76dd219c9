/*
 * Groups a label with a list of ValueBean options, each with an id, a name and two flags, selected
 * and enable. Both flags default to false, and every field has a setter. Nothing here limits how
 * many options can be selected at once.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class NewSpecBean {
    private List<ValueBean> value;
    private String label;

    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static class ValueBean {
        private String id;
        private boolean selected;
        /**
         * Independent of selected: an option can be selected while not enabled, since neither
         * setter checks the other flag.
         */
        private boolean enable;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
