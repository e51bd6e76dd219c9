/*
 * Receives the popup's favourite toggle with the commodity id, and the matched spec map for the
 * cart.
 */
package com.melvira.dealer.whitlamp.listener;

import com.melvira.dealer.whitlamp.bean.CommodityInfoBean;

public interface GoodsInfoListener {
    /**
     * 收藏商品
     */
    void toggleCollect(int goodsCommonId);

    /**
     * 将商品添加到购物车
     */
    void addToCart(CommodityInfoBean.MapBean selectedMap);
}
