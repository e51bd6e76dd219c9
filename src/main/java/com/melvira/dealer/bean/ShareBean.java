/*
 * Read-only share payload: url, image, address and shop strings plus an ExtBean holding an action
 * and an id.
 */
package com.melvira.dealer.bean;

public class ShareBean {
    private String url;
    /**
     * Reads null when absent, so check it before calling getAction or getId.
     */
    private ExtBean ext;
    private String img;
    private String address;
    private String shop;

    public String getUrl() {
        return url;
    }

    public ExtBean getExt() {
        return ext;
    }

    public String getImg() {
        return img;
    }

    public String getAddress() {
        return address;
    }

    public String getShop() {
        return shop;
    }

    public static class ExtBean {
        private String action;
        private String id;

        public String getAction() {
            return action;
        }

        public String getId() {
            return id;
        }
    }
}
