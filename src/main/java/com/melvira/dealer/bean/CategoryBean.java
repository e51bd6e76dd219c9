/*
 * Models a category tree. A top-level CategoryBean has a name, an id and a selected flag and owns
 * ChildsBean children; each ChildsBean can hold its own childs list, so depth has no fixed limit.
 * Only the top level has a setter, for selection; children carry a type and an icon but no
 * selected state. ChildsBean is Serializable while CategoryBean is not, so Java serialization
 * works for a child subtree but fails for a whole top-level category.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryBean {
    private String name;
    private List<ChildsBean> childs;
    private boolean selected;
    private String id;

    public String getName() {
        return name;
    }

    public List<ChildsBean> getChilds() {
        return childs;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public static class ChildsBean implements Serializable {
        private String name;
        private String id;
        private String type;
        private List<ChildsBean> childs;
        private String icon;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        /**
         * Recursive: code that walks it must stop on a null or empty list, because nothing here
         * marks a leaf.
         */
        public List<ChildsBean> getChilds() {
            return childs;
        }

        public String getIcon() {
            return icon;
        }
    }
}
