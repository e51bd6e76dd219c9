/*
 * Carries a single id string with a getter only; it is null until assigned.
 */
package com.melvira.dealer.bean;

public class IdBean {
    private String id;

    public String getId() {
        return id;
    }
}
