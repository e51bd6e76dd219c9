package com.melvira.dealer.bean;

public class UpdateBean {
    /**
     * Value stored under PrefKeys.forceUpdate while a forced update is pending.
     */
    public static final String FORCE = "1";

    private String version;
    private String url;
    private String content;
    private String size;
    private String force;
    /**
     * "1" when the server has a version newer than the one sent with the request.
     */
    private String update;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getSize() {
        return size;
    }

    public String getForce() {
        return force;
    }

    public String getUpdate() {
        return update;
    }
}
