/*
 * Event payload that names a target class, with an optional int code or string tag.
 * BaseFragment.reloadDatas reads all three fields, and a field left unset reads 0 for the code or
 * null for the tag.
 */
package com.melvira.dealer.model;

public class NavTarget {

    private Class target;

    private int code;

    private String tag;

    public NavTarget(Class target) {
        this.target = target;
    }

    public NavTarget(Class target, int code) {
        this.target = target;
        this.code = code;
    }

    public NavTarget(Class target, String tag) {
        this.target = target;
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public Class getTarget() {
        return target;
    }
}
