package com.melvira.dealer.bean;

import java.util.List;

public class DynamicBean {
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Holds both created and time strings, and both content and title, with no code here choosing
     * between them.
     */
    public static class DataBean {
        private String type;
        private String id;
        /**
         * May be null as well as empty, so check both before calling imgs.get(0).
         */
        private List<String> imgs;
        private String nicename;
        private String comment;
        private String content;
        private String created;
        /**
         * The getter keeps the field's underscore, as getXiongju_id.
         */
        private String xiongju_id;
        private String liked;
        private String likes;
        private String portrait;
        private String read;
        private String adid;
        private String dtype;
        private String time;
        private String title;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getNicename() {
            return nicename;
        }

        public String getComment() {
            return comment;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getXiongju_id() {
            return xiongju_id;
        }

        public String getLiked() {
            return liked;
        }

        public String getLikes() {
            return likes;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getRead() {
            return read;
        }

        public String getAdid() {
            return adid;
        }

        public String getDtype() {
            return dtype;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }
}
