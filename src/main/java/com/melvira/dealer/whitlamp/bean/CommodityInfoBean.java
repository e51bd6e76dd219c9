/*
 * Holds one commodity's data through getters only: an int id, the strings isFav, name and brand, a
 * list of SpecBean and a list of MapBean. Each SpecBean pairs a label with a list of ValueBean,
 * and ValueBean's selected flag is the one field in this tree with a setter, so a selection can be
 * toggled while the classes offer no way to change anything else.
 */
package com.melvira.dealer.whitlamp.bean;

import java.util.List;

public class CommodityInfoBean {
    private int id;
    /**
     * A string, not a boolean; its values are not interpreted in this class.
     */
    private String isFav;
    private String name;
    private String brand;
    private List<SpecBean> spec;
    private List<MapBean> map;

    public int getId() {
        return id;
    }

    public String getIsFav() {
        return isFav;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public List<SpecBean> getSpec() {
        return spec;
    }

    public List<MapBean> getMap() {
        return map;
    }

    public static class MapBean {
        private String id;
        private String idx;
        private String sale;

        public String getId() {
            return id;
        }

        public String getIdx() {
            return idx;
        }

        public String getSale() {
            return sale;
        }
    }

    public static class SpecBean {
        private String label;
        private List<SpecBean.ValueBean> value;

        public String getLabel() {
            return label;
        }

        public List<SpecBean.ValueBean> getValue() {
            return value;
        }

        public static class ValueBean {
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

            public String getId() {
                return id;
            }
        }
    }
}
