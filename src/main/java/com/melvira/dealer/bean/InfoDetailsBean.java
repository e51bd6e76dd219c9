package com.melvira.dealer.bean;

import java.util.List;

public class InfoDetailsBean {
    private String title;
    private String description;
    private String content;
    private List<LikesBean> likes;
    private List<AuthorBean> author;
    private String share;
    private List<GoodsBean> goods;
    private String video;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public List<LikesBean> getLikes() {
        return likes;
    }

    public List<AuthorBean> getAuthor() {
        return author;
    }

    public String getShare() {
        return share;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public String getVideo() {
        return video;
    }

    /**
     * follow is a primitive int and reads 0 when unset. portrait, nickname and id are Strings.
     */
    public static class AuthorBean {
        private String portrait;
        private String nickname;
        private int follow;
        private String id;

        public String getPortrait() {
            return portrait;
        }

        public String getNickname() {
            return nickname;
        }

        public int getFollow() {
            return follow;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Here id is an int, so matching it against the String ids used elsewhere needs
     * String.valueOf. For example, 42 becomes "42".
     */
    public static class GoodsBean {
        private String img;
        private int id;
        private String name;
        private String price;

        public String getImg() {
            return img;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * Has the same four fields as the nested GoodsBean above, except that id is a String here, so
     * the two types cannot share code that reads the id.
     */
    public static class LikesBean {
        private String id;
        private String img;
        private String name;
        private String price;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
