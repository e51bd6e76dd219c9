/*
 * Read-only wrapper for a single portrait string, null until populated.
 */
package com.melvira.dealer.bean;

public class PersonalPortraitBean {
    private String portrait;

    public String getPortrait() {
        return portrait;
    }
}
