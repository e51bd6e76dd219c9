/*
 * Holds one int active, read-only and 0 when unset.
 */
package com.melvira.dealer.bean;

public class CheckAuditBean {
    private int active;

    public int getActive() {
        return active;
    }
}
