/*
 * Holds a list of goods and one scene, each exposing a single img string; its nested SceneBean is
 * a separate class from the package's top-level SceneBean, which also has thumb, id and
 * goods_common_id.
 */
package com.melvira.dealer.whitlamp.bean;

import java.util.List;

public class WhitLampSkuidBean {
    private List<GoodsBean> goods;
    private SceneBean scene;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public SceneBean getScene() {
        return scene;
    }

    public static class SceneBean {
        private String img;

        public String getImg() {
            return img;
        }
    }

    public static class GoodsBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
