/*
 * Read-only holder for three string lists and three strings. There are no setters and no
 * constructor arguments, so every field stays null unless it is filled reflectively, for example
 * by a JSON library.
 */
package com.melvira.dealer.bean;

import java.util.List;

public class InformationAdvertisingBean {
    private List<String> fields;
    private List<String> headImg;
    private List<String> footImg;
    private String template;
    private String telText;
    private String tel;

    public List<String> getFields() {
        return fields;
    }

    public List<String> getHeadImg() {
        return headImg;
    }

    public List<String> getFootImg() {
        return footImg;
    }

    public String getTemplate() {
        return template;
    }

    public String getTelText() {
        return telText;
    }

    public String getTel() {
        return tel;
    }
}
