package com.melvira.dealer.bean;

import java.io.Serializable;
import java.util.List;

public class FlashSaleBean {
    private List<ListsBean> lists;
    /**
     * Primitive int, so it reads 0 when unset.
     */
    private int time;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getTime() {
        return time;
    }

    public static class ListsBean implements Serializable {
        private String start;
        private String id;
        private boolean selected;
        private String end;

        public String getStart() {
            return start;
        }

        public String getId() {
            return id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getEnd() {
            return end;
        }
    }
}
