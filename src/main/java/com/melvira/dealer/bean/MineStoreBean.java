/*
 * Has the same shape as MineGridBean: a picture id and a name set through the constructor, plus
 * Chinese label constants for the store grid cells.
 */
package com.melvira.dealer.bean;

/**
 * 我的店铺网格bean
 */
public class MineStoreBean {

    public static final String MINE_MALL = "我的商城";
    public static final String MINE_MALL_SETUP = "商城设置";
    public static final String MALL_TEMPLATE = "商城模板";
    public static final String MALL_SCENE = "我的场景";
    public static final String BUSINESS_CARD = "微名片";

    public static final String MINE_ORDER = "订单管理";

    private int pictureId;
    private String name;

    /**
     * These constants sit among the instance fields; their position has no effect, and each one is
     * a separate compile-time String.
     */
    public static final String MINE_SHOPPERS = "我的导购员";
    public static final String VIP_MANAGER = "会员管理";
    public static final String DISTRI_MANAGER = "分销商管理";

    public static final String SHARE_QR = "二维码分享";
    public static final String MINE_SHOP_SETUP = "名片设置";

    /**
     * Takes the id and name exactly as given; the setters allow either value to be replaced later.
     */
    public MineStoreBean(int pictureId, String name) {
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
