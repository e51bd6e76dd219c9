package com.melvira.dealer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Each nested class declared here also implements Serializable, because Java serialization throws
 * NotSerializableException when it reaches a field whose object is not serializable.
 */
public class CommodityDetailsBean implements Serializable {
    private BlackCardBean blackCard;
    private String name;
    private String sale;
    /**
     * Kept as an int rather than a boolean, and writable through setIsFavorites.
     */
    private int isFavorites;
    private String id;
    private BrandBean brand;
    private List<String> imgs;
    private String spec;
    private String telephone;
    private String cid;
    private String img;
    private String sub;
    private String bid;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean onsale;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int cartTotal;
    private String im;
    private String shield;
    /**
     * Inside this file the simple name CommentBean resolves to the nested class below, not to
     * CommentCommodityBean.CommentBean, which has different fields.
     */
    private List<CommentBean> comments;
    /**
     * Nothing ties this String to comments.size(), so the two can disagree; show one or the other
     * rather than assuming they are equal.
     */
    private String commentTotal;
    private VideoBean video;
    private CouponBean coupon;

    public BlackCardBean getBlackCard() {
        return blackCard;
    }

    public String getName() {
        return name;
    }

    public String getSale() {
        return sale;
    }

    public int getIsFavorites() {
        return isFavorites;
    }

    /**
     * The only mutator on the outer class. It changes this instance only.
     */
    public void setIsFavorites(int isFavorites) {
        this.isFavorites = isFavorites;
    }

    public String getId() {
        return id;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getSpec() {
        return spec;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCid() {
        return cid;
    }

    public String getImg() {
        return img;
    }

    public String getSub() {
        return sub;
    }

    public String getBid() {
        return bid;
    }

    public boolean isOnsale() {
        return onsale;
    }

    public int getCartTotal() {
        return cartTotal;
    }

    public String getIm() {
        return im;
    }

    public String getShield() {
        return shield;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public String getCommentTotal() {
        return commentTotal;
    }

    public VideoBean getVideo() {
        return video;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    /**
     * Brand block with id, logo, name and desc strings. getBrand returns null when no brand was
     * set, so check it before reading these.
     */
    public static class BrandBean implements Serializable {
        private String id;
        private String logo;
        private String name;
        private String desc;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Same seven fields as CommentListBean, but a separate type, so converting between them means
     * copying field by field.
     */
    public static class CommentBean implements Serializable {
        private String content;
        private String portrait;
        private String name;
        private String score;
        private String time;
        private List<String> img;
        private String spec;

        public String getContent() {
            return content;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getTime() {
            return time;
        }

        public List<String> getImg() {
            return img;
        }

        public String getSpec() {
            return spec;
        }
    }

    /**
     * Splits coupons into two lists of the same element type, receive and use. Either list may be
     * null when unset.
     */
    public static class CouponBean implements Serializable {
        private List<CouponListBean> receive;
        private List<CouponListBean> use;

        public List<CouponListBean> getReceive() {
            return receive;
        }

        public List<CouponListBean> getUse() {
            return use;
        }
    }

    /**
     * One coupon entry. value, total and type are Strings that need parsing for arithmetic, and
     * get is its only writable field.
     */
    public static class CouponListBean implements Serializable {
        private String value;
        private String total;
        private String type;
        private String name;
        /**
         * Primitive boolean, so it defaults to false. The accessors follow the JavaBean pattern
         * isGet and setGet.
         */
        private boolean get;
        private String region;
        private String range;
        private String time;
        private String id;

        public String getValue() {
            return value;
        }

        public String getTotal() {
            return total;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public boolean isGet() {
            return get;
        }

        /**
         * Changes only this element. Any list holding the element sees the change because it holds
         * the same reference.
         */
        public void setGet(boolean get) {
            this.get = get;
        }

        public String getRegion() {
            return region;
        }

        public String getRange() {
            return range;
        }

        public String getTime() {
            return time;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Holds only a path string. getVideo returns null when no video was set, so check it before
     * calling getPath.
     */
    public static class VideoBean implements Serializable {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
