/*
 * Describes a brand list: lists of ListsBean entries (id, name, logo, desc and a few goods, each
 * only an id and img) plus a filter payload of type T. FilterBean is a nested shape for that
 * filter, with a list of first strings and a list of selectable CatsBean categories. CatsBean
 * holds the only mutable state in this file, its selected flag.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class BrandsBean<T> {
    private List<ListsBean> lists;
    /**
     * Generic, so the filter's shape is fixed by how the bean is parsed, not by this class.
     */
    private T filter;

    public List<ListsBean> getLists() {
        return lists;
    }

    public T getFilter() {
        return filter;
    }

    public static class FilterBean {
        private List<String> first;
        private List<FilterBean.CatsBean> cats;

        public List<String> getFirst() {
            return first;
        }

        public List<FilterBean.CatsBean> getCats() {
            return cats;
        }

        public static class CatsBean {
            private boolean selected;
            private String id;
            private String name;

            public boolean getSelected() {
                return selected;
            }

            /**
             * Nothing here clears selected on the other categories, so a caller that wants a
             * single selection must reset them itself.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }

    public static class GoodsBean {
        private String id;
        private String img;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }
    }

    public static class ListsBean {
        private String id;
        private List<GoodsBean> goods;
        private String logo;
        private String desc;
        private String name;

        public String getId() {
            return id;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public String getLogo() {
            return logo;
        }

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }
    }
}
