/*
 * Read-only holder of four strings, thumb, img, id and goods_common_id, exposed through getters
 * with no setters.
 */
package com.melvira.dealer.whitlamp.bean;

public class SceneBean {
    private String thumb;
    private String img;
    private String id;
    private String goods_common_id;

    public String getThumb() {
        return thumb;
    }

    public String getImg() {
        return img;
    }

    public String getId() {
        return id;
    }

    public String getGoods_common_id() {
        return goods_common_id;
    }
}
