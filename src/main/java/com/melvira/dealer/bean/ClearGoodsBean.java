/*
 * Pairs a list of goods with an InfoBean that holds title, subtitle, banner and url strings. The
 * list's element type is the top-level GoodsBean of this package, because it is neither nested nor
 * imported, so it is distinct from the nested GoodsBean classes in other beans.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class ClearGoodsBean {
    private List<GoodsBean> list;
    private InfoBean info;

    public List<GoodsBean> getList() {
        return list;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        private String banner;
        private String subtitle;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getBanner() {
            return banner;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getUrl() {
            return url;
        }
    }
}
