package com.melvira.dealer.bean;

public class UpdateBean {
    /**
     * Value stored under PrefKeys.isFollowing while a forced update is pending.
     */
    public static final String FORCE = "1";
}
