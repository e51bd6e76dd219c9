/*
 * Common base for the discover feed's row holders, typed to DiscoverTotalBean. Its one method
 * turns a banner's type and url strings into navigation. Action banners choose a screen by
 * keyword, url banners open a web page, and topic, brand and goods banners open a details screen
 * with the url field used as the id. Every route goes through the Router it is given rather than
 * starting screens itself.
 */
package com.melvira.dealer.discover.holder;

import android.view.View;

import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.BrandsActivity;
import com.melvira.dealer.activity.CategoryActivity;
import com.melvira.dealer.activity.FlashSaleActivity;
import com.melvira.dealer.activity.GroupActivity;
import com.melvira.dealer.activity.HomeContentOneDetailsActivity;
import com.melvira.dealer.activity.InfoDetailsActivity;
import com.melvira.dealer.navigation.ListItemHolder;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.commodity.CommodityDetailsActivity;
import com.melvira.dealer.fragment.InformationFragment;

public abstract class BaseHolder extends ListItemHolder<DiscoverTotalBean> {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Two nested string switches: the outer one reads the banner type, and for "action" the inner
     * one reads url as a screen keyword. Unknown values and the listed cases with empty bodies do
     * nothing. A null type or url throws NullPointerException, as any switch on a null String
     * does.
     */
    public void handleBannerClick(DiscoverTotalBean.BannerBean bean, Router listener) {
        switch (bean.getType()) {
            case "action":
                switch (bean.getUrl()) {
                    case "information":
                        // The second argument becomes the first extra. Here it is a Chinese title,
                        // and the two HomeContentOneDetailsActivity cases pass two different
                        // titles to the same activity.
                        listener.startActivityWithArgs(InformationFragment.class, "资讯");
                        break;
                    case "presale":
                        listener.startActivityWithArgs(HomeContentOneDetailsActivity.class, "新品预售");
                        break;
                    case "brands":
                        // An empty string is still passed, so DiscoverAdapter adds an empty extra,
                        // while the category case passes no argument and gets no extra at all.
                        listener.startActivityWithArgs(BrandsActivity.class, "");
                        break;
                    case "xianshi":
                        listener.startActivityWithArgs(FlashSaleActivity.class, "");
                        break;
                    case "groups":
                        listener.startActivityWithArgs(GroupActivity.class, "");
                        break;
                    case "hots":
                        listener.startActivityWithArgs(HomeContentOneDetailsActivity.class, "热卖商品");
                        break;
                    case "category":
                        listener.startActivityWithArgs(CategoryActivity.class);
                        break;
                    case "pdb":
                        break;
                    default:
                        break;
                }
                break;
            case "url":
                // For url banners the url field holds the address; for topic, brand and goods
                // banners below it holds the id that is passed on.
                listener.openUrl(bean.getUrl());
                break;
            case "topic":  //文章
                listener.startActivity(InfoDetailsActivity.class, bean.getUrl());
                break;
            case "brand":  //品牌
                listener.startActivity(BrandActivity.class, bean.getUrl());
                break;
            case "goods": //商品
                listener.startActivity(CommodityDetailsActivity.class, bean.getUrl());
                break;
            case "category":  //分类
                break;
            case "special": //专题
                break;
            default:
                break;

        }
    }
}
