/*
 * Read-only record of one comment: content, name, time, score, portrait, spec and a list of image
 * strings. Nothing in the class assigns these fields.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class CommentListBean {
    private String content;
    private String name;
    private String time;
    private String score;
    private String portrait;
    private String spec;
    /**
     * Stays null until set from outside, so code that loops over getImg needs a null check.
     */
    private List<String> img;

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSpec() {
        return spec;
    }

    public List<String> getImg() {
        return img;
    }
}
