/*
 * Two-level list: a ScatBean with a name, an id and a selected flag holds ChildBean entries of the
 * same shape. Each level keeps its own flag and no code here links them, so selecting a child does
 * not change its parent.
 */
package com.melvira.dealer.whitlamp.bean;

import java.util.List;

public class ScatBean {
    private List<ChildBean> child;
    private boolean selected;
    private String name;
    private String id;

    public List<ChildBean> getChild() {
        return child;
    }

    public void setChild(List<ChildBean> child) {
        // Replaces the list reference; children's name and id have setters, while the parent's do
        // not.
        this.child = child;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public static class ChildBean {
        private boolean selected;
        private String name;
        private String id;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
