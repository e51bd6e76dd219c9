/*
 * Serializable record of an uploaded picture: path is read-only, while url and what can be set
 * afterwards.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;

public class PictureUploadBean implements Serializable {
    private String path;
    private String url;
    /**
     * Defaults to 0 until setWhat is called.
     */
    private int what;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
