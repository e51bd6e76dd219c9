/*
 * Holds a list of info entries, each describing shareable content by title, synopsis, icon,
 * share_url and a list of share_style strings.
 */
package com.melvira.dealer.bean.appstore;

import java.util.List;

public class AppShareBean {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        private String synopsis;
        private String icon;
        private String share_url;
        /**
         * Unlike the other fields, share_style has only a getter, so callers can rewrite the four
         * text fields but cannot replace this list.
         */
        private List<String> share_style;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public List<String> getShare_style() {
            return share_style;
        }
    }
}
