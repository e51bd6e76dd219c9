/*
 * Read-only set of company text fields: img, company, main, total, content, contacts and region.
 * Every field is a String, and the class never sets any of them, so each stays null until assigned
 * from outside.
 */
package com.melvira.dealer.bean;

public class CompanyIntroduceBean {
    private String img;
    private String company;
    private String main;
    private String total;
    private String content;
    private String contacts;
    private String region;

    public String getImg() {
        return img;
    }

    public String getCompany() {
        return company;
    }

    public String getMain() {
        return main;
    }

    public String getTotal() {
        return total;
    }

    public String getContent() {
        return content;
    }

    public String getContacts() {
        return contacts;
    }

    public String getRegion() {
        return region;
    }
}
