package com.melvira.dealer.bean;

import java.util.List;

public class DiscoverTotalBean {
    private String id;
    private List<BannerBean> banner;
    /**
     * isFirst and last are primitive booleans that default to false. The isFirst getter is named
     * getIsFirst, while last uses isLast.
     */
    private boolean isFirst;
    private boolean last;
    private String logo;
    private String img;
    private String title;
    private String description;
    private String name;
    /**
     * Primitive int, 0 when unset, as is isfav below.
     */
    private int mall;
    /**
     * Null until set. A switch on a null enum throws NullPointerException, so dispatch code has to
     * handle null before switching.
     */
    private TypeKey type;
    private int isfav;
    private String lasttime;
    private String total;
    private String favorites;
    private String sale;
    /**
     * Same element type as DiscoverBrandsBean.getGoods(), so a brand's list can be passed straight
     * to setGoods.
     */
    private List<GoodsBean> goods;
    private String sid;
    private List<HotsBean> hots;
    private List<TopicsBean> topics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public boolean isLast() {
        return last;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMall() {
        return mall;
    }

    public void setMall(int mall) {
        this.mall = mall;
    }

    public TypeKey getType() {
        return type;
    }

    /**
     * Tags the row with the group whose fields a consumer should read.
     */
    public void setType(TypeKey type) {
        this.type = type;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Stores the given reference, not a copy, so the source object and this row share one list
     * afterwards.
     */
    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<HotsBean> getHots() {
        return hots;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    /**
     * Banner entry with url, type and img strings. Its type is a String and is unrelated to the
     * outer TypeKey.
     */
    public static class BannerBean {
        private String url;
        private String type;
        private String img;

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Holds only img and id. Inside this file the simple name GoodsBean means this nested class,
     * not the package's top-level GoodsBean with its price fields.
     */
    public static class GoodsBean {
        private String img;
        private String id;

        public String getImg() {
            return img;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Hot entry with id, street, img and name strings.
     */
    public static class HotsBean {
        private boolean selected;
        private String id;
        private String street;
        private String img;
        private String name;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getId() {
            return id;
        }

        public String getStreet() {
            return street;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Topic entry. total is a String, so counting or comparing it needs parsing.
     */
    public static class TopicsBean {
        private String img;
        private String title;
        private String total;
        private String id;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal() {
            return total;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Nine constants. NONE and DEFAULT are separate values, so code that dispatches on them must
     * treat them as distinct cases and give any new constant its own case.
     */
    public enum TypeKey {
        BRAND, BANNER, TOP, HOTS, ARTICLE_ONE, ARTICLE_TWO, ARTICLE_DEFAULT, NONE, DEFAULT
    }
}
