/*
 * Result of an image upload, exposing only the returned address through a getter.
 */
package com.zenvidex.imlib.enity;

/**
 * 上传图片的返回结果
 */
public class UploadBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
