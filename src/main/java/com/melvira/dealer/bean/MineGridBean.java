/*
 * Pairs a picture id with a name for a grid cell, and offers Chinese label constants that can
 * serve as the name.
 */
package com.melvira.dealer.bean;

public class MineGridBean {
    public static final String MINE_WALLET = "我的钱包";
    public static final String SAMPLE = "我的补贴金";
    public static final String COUPON = "我的优惠券";
    public static final String FOOTPRINT = "我的足迹";
    public static final String COLLECT = "收藏管理";
    public static final String ADDRESS = "地址管理";
    public static final String LOGISTICS = "物流管理";
    public static final String AUTHENTICATION = "认证中心";
    public static final String APPLICATION = "应用商店";

    /**
     * The constructor sets both fields without any check, so any int id and any name, including
     * null, is accepted and can be replaced later through the setters.
     */
    private int pictureId;
    private String name;

    public MineGridBean(int pictureId, String name) {
        this.pictureId = pictureId;
        this.name = name;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
