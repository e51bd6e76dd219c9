/*
 * Holds a list of brand entries, an int num and a list of special id/title pairs. Brand entries
 * carry several int flags and a boolean title flag. Four of their fields have setters, so callers
 * can change select, isMain, title and the special fields on entries that already exist.
 */
package com.melvira.dealer.bean.black;

import java.util.List;

public class BrandsBean {
    private List<ListBean> list;
    private int num;
    private List<SpecialBean> special;

    public List<ListBean> getList() {
        return list;
    }

    public int getNum() {
        return num;
    }

    public List<SpecialBean> getSpecial() {
        return special;
    }

    public static class ListBean {
        /**
         * select, main, isMain and selected are ints rather than booleans, so each reads as 0 when
         * unfilled. Of these four, only select and isMain can be changed from outside.
         */
        private int select;
        private int main;
        private String id;
        private int isMain;
        private int selected;
        private boolean title;
        private String logo;
        private String name;
        private String specialTitle;
        private String special_id;

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public int getMain() {
            return main;
        }

        public String getId() {
            return id;
        }

        public int getIsMain() {
            return isMain;
        }

        public void setIsMain(int isMain) {
            this.isMain = isMain;
        }

        public int getSelected() {
            return selected;
        }

        public boolean isTitle() {
            return title;
        }

        public void setTitle(boolean title) {
            this.title = title;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getSpecialTitle() {
            return specialTitle;
        }

        public void setSpecialTitle(String specialTitle) {
            this.specialTitle = specialTitle;
        }

        public String getSpecial_id() {
            return special_id;
        }

        /**
         * specialTitle and special_id can both be set from outside, which lets a caller copy a
         * SpecialBean's title and id onto an entry.
         */
        public void setSpecial_id(String special_id) {
            this.special_id = special_id;
        }
    }

    public static class SpecialBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
