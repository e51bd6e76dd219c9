/*
 * Wraps a list of entries that each carry only an id and an img string. No setters exist, so this
 * class only reads the data and each field is null until the object is populated.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class CommentCommodityBean {
    private List<CommentBean> list;

    public List<CommentBean> getList() {
        return list;
    }

    public static class CommentBean {
        private String id;
        private String img;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }
    }
}
