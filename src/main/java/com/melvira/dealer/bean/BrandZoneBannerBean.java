/*
 * Carries two independent lists: recommended entries, each with a logo, title and fans string, and
 * industries, each with an id and title. Nothing links the two nested types, and either list may
 * be null when absent.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class BrandZoneBannerBean {
    private List<RecommendBean> recommend;
    private List<IndustryBean> industry;

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    public List<IndustryBean> getIndustry() {
        return industry;
    }

    public static class IndustryBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class RecommendBean {
        private String logo;
        private String title;
        private String fans;

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public String getFans() {
            return fans;
        }
    }
}
