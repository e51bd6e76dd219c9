/*
 * Serializable read-only holder of five strings. Because every field is a String, the whole object
 * can go through Java serialization with no extra work.
 */
package com.melvira.dealer.bean;

import java.io.Serializable;

public class LogisticsBean implements Serializable {
    private String id;
    private String company;
    private String phone;
    private String contacts;
    private String is_default;

    public String getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getContacts() {
        return contacts;
    }

    public String getIs_default() {
        return is_default;
    }
}
