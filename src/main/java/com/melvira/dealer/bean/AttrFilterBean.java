/*
 * Holds one filter attribute: its id, name and a list of child options, each a ChildsBean with its
 * own id and name. The tree stops at two levels, because ChildsBean has no children of its own.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class AttrFilterBean {
    private String id;
    private String name;
    private List<ChildsBean> childs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildsBean> getChilds() {
        return childs;
    }

    public static class ChildsBean {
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
