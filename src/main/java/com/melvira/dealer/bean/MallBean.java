/*
 * Describes one block as a tree of data. It holds a list of ListsBean items plus many string
 * fields and an int col. Each ListsBean can carry one DlistBean, which holds a list of GoodsBean,
 * and also a list of ListBean entries. That gives two paths: MallBean → ListsBean → DlistBean →
 * GoodsBean and MallBean → ListsBean → ListBean. Fields without setters keep whatever value they
 * were loaded with.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class MallBean {
    /**
     * Null until loaded or until setLists runs; the reference is stored as given.
     */
    private List<ListsBean> lists;
    private String sbcolor;
    private String hbcolor;
    private String htcolor;
    private String stcolor;
    private String tab_style;
    private String tab_color;
    private String color;
    private String tab_bcolor;
    private String timg;
    private String tab_txt;
    private String scolor;
    private String hcolor;
    private String title;
    private String dbcolor;
    private String dcolor;
    private String dtcolor;
    private String type;
    private String tab_type;
    /**
     * The only numeric field of the block; it reads as 0 when absent.
     */
    private int col;
    private String padding;
    private String term;
    private String tbcolor;
    private String tbimg;
    private String bcolor;
    private String bimg;
    private String nopadding;
    private String bold;
    private String size;
    private String align;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * Stores the caller's list itself, not a copy, so edits to that list afterwards change this
     * block's items too.
     */
    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * Of the block's string fields, only sbcolor, hbcolor, htcolor, stcolor, scolor, hcolor and
     * type have setters. Every other string is read-only once filled.
     */
    public String getSbcolor() {
        return sbcolor;
    }

    public void setSbcolor(String sbcolor) {
        this.sbcolor = sbcolor;
    }

    public String getHbcolor() {
        return hbcolor;
    }

    public void setHbcolor(String hbcolor) {
        this.hbcolor = hbcolor;
    }

    public String getHtcolor() {
        return htcolor;
    }

    public void setHtcolor(String htcolor) {
        this.htcolor = htcolor;
    }

    public String getStcolor() {
        return stcolor;
    }

    public void setStcolor(String stcolor) {
        this.stcolor = stcolor;
    }

    public String getTab_style() {
        return tab_style;
    }

    public String getTab_color() {
        return tab_color;
    }

    public String getColor() {
        return color;
    }

    public String getTab_bcolor() {
        return tab_bcolor;
    }

    public String getTimg() {
        return timg;
    }

    public String getTab_txt() {
        return tab_txt;
    }

    public String getScolor() {
        return scolor;
    }

    public void setScolor(String scolor) {
        this.scolor = scolor;
    }

    public String getHcolor() {
        return hcolor;
    }

    public void setHcolor(String hcolor) {
        this.hcolor = hcolor;
    }

    public String getTitle() {
        return title;
    }

    public String getDbcolor() {
        return dbcolor;
    }

    public String getDcolor() {
        return dcolor;
    }

    public String getDtcolor() {
        return dtcolor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTab_type() {
        return tab_type;
    }

    public int getCol() {
        return col;
    }

    public String getPadding() {
        return padding;
    }

    public String getTerm() {
        return term;
    }

    public String getTbcolor() {
        return tbcolor;
    }

    public String getTbimg() {
        return tbimg;
    }

    public String getBcolor() {
        return bcolor;
    }

    public String getBimg() {
        return bimg;
    }

    public String getNopadding() {
        return nopadding;
    }

    public String getBold() {
        return bold;
    }

    public String getSize() {
        return size;
    }

    public String getAlign() {
        return align;
    }

    /**
     * Read-only triple of img, price and sale strings. Here it is the element type of
     * DlistBean.goods.
     */
    public static class GoodsBean {
        private String img;
        private String price;
        private String sale;

        public String getImg() {
            return img;
        }

        public String getPrice() {
            return price;
        }

        public String getSale() {
            return sale;
        }
    }

    /**
     * Read-only img, name, type and url strings. ListsBean keeps a list of these under list.
     */
    public static class ListBean {
        private String img;
        private String name;
        private String type;
        private String url;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One item of the block. Img, selected, name, id, type, url, price, sale and fodder have
     * setters so a caller can patch an item in place. Dlist, title, time, value, list, tabTitle
     * and key stay read-only.
     */
    public static class ListsBean {
        private String img;
        /**
         * A single nested object, null when the item has none. Callers must check for null before
         * reaching getGoods.
         */
        private DlistBean dlist;
        /**
         * Defaults to false, so a freshly loaded item starts unselected until setSelected runs.
         */
        private boolean selected;
        private String name;
        private String title;
        private String id;
        private String time;
        private String value;
        private String type;
        private String url;
        /**
         * Null when absent. getList returns this same list, so changes made through it alter the
         * item.
         */
        private List<ListBean> list;
        private String tabTitle;
        private String key;
        private String price;
        private String sale;
        private String fodder;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public DlistBean getDlist() {
            return dlist;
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

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTime() {
            return time;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getTabTitle() {
            return tabTitle;
        }

        public String getKey() {
            return key;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSale() {
            return sale;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public String getFodder() {
            return fodder;
        }

        public void setFodder(String fodder) {
            this.fodder = fodder;
        }

        /**
         * Holds start and end strings, an id and a goods list. Start and end are kept as text, so
         * any ordering or arithmetic on them needs the caller to parse them first.
         */
        public static class DlistBean {
            private String end;
            private List<GoodsBean> goods;
            private String id;
            private String start;

            public String getEnd() {
                return end;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            public String getId() {
                return id;
            }

            public String getStart() {
                return start;
            }
        }
    }
}
