/*
 * Read-only holder of four strings: title, type, video and content. Here type is a String, not an
 * int.
 */
package com.melvira.dealer.bean;

public class MakerInfoDetailsBean {
    private String title;
    private String type;
    private String video;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public String getContent() {
        return content;
    }
}
