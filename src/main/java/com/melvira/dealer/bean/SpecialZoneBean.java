/*
 * Read-only zone listing: a time string and a list of ListBean venues, each with an id, a title
 * and start and end strings.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;
import java.util.List;

public class SpecialZoneBean {
    private String time;
    private List<ListBean> list;

    public String getTime() {
        return time;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * ListBean is Serializable while the outer class is not, so a single venue can be serialized
     * but the whole zone cannot.
     */
    public static class ListBean implements Serializable {
        /**
         * The only mutable field in the file; it starts false and is set through setSelect.
         */
        private boolean select;
        private String venue_id;
        private String title;
        private String venue_start;
        private String venue_end;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getVenue_id() {
            return venue_id;
        }

        public String getTitle() {
            return title;
        }

        public String getVenue_start() {
            return venue_start;
        }

        public String getVenue_end() {
            return venue_end;
        }
    }
}
