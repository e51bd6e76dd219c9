package com.melvira.dealer.bean;

import java.util.List;

public class InfoBean {
    private DataBean data;
    private String type;

    public DataBean getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public static class DataBean {
        /**
         * May be null or empty, so check both before calling imgs.get(0).
         */
        private List<String> imgs;
        private String time;
        private String title;
        /**
         * Primitive int, so it reads 0 when unset and 0 cannot be told apart from a missing value.
         */
        private int type;
        private String id;
        private String nicename;
        private String ccount;
        private String liked;
        private String likes;
        private String portrait;
        private String rcount;
        private String adid;
        private String dtype;

        public List<String> getImgs() {
            return imgs;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getNicename() {
            return nicename;
        }

        public String getCcount() {
            return ccount;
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

        public String getRcount() {
            return rcount;
        }

        public String getAdid() {
            return adid;
        }

        public String getDtype() {
            return dtype;
        }
    }
}
