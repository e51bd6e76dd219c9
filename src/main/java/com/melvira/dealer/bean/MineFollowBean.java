/*
 * Read-only pair of portrait and nicename strings, each null unless filled.
 */
package com.melvira.dealer.bean;

public class MineFollowBean {
    private String portrait;
    private String nicename;

    public String getPortrait() {
        return portrait;
    }

    public String getNicename() {
        return nicename;
    }
}
