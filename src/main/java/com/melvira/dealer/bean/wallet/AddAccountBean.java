/*
 * Holds a single id String, which stays null until set and has a getter only.
 */
package com.melvira.dealer.bean.wallet;

public class AddAccountBean {
    private String id;

    public String getId() {
        return id;
    }
}
