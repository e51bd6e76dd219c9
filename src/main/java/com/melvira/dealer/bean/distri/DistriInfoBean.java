/*
 * Holds a banner (path and url strings) together with area, account, username, title, ratio, flag,
 * address, province and city strings, none of which can be changed after the object is filled.
 */
package com.melvira.dealer.bean.distri;

public class DistriInfoBean {
    /**
     * banner is the only nested object and is null when absent, so callers must check it before
     * reading path or url.
     */
    private BannerBean banner;
    private String area;
    private String account;
    private String username;
    private String title;
    private String ratio;
    /**
     * flag is held as a String, not a boolean.
     */
    private String flag;
    private String address;
    private String province;
    private String city;

    public BannerBean getBanner() {
        return banner;
    }

    public String getArea() {
        return area;
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public String getRatio() {
        return ratio;
    }

    public String getFlag() {
        return flag;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public static class BannerBean {
        private String path;
        private String url;

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }
    }
}
