/*
 * Drives the discover feed list by mapping each DiscoverTotalBean row to a view type through its
 * TypeKey, building the matching holder and handing the row to that holder to bind. The adapter is
 * also the Router for every holder it binds, so taps inside banners, articles and brands come back
 * here and become Intents, a web page or an EventBus post. Brand rows also get one shared
 * goods-picture listener. Collect taps that reach onCollect are passed on to an optional
 * ItemClickListener.
 */
package com.melvira.dealer.discover;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.InfoDetailsActivity;
import com.melvira.dealer.activity.InformationPhotoActivity;
import com.melvira.dealer.activity.WebViewActivity;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.discover.holder.ArticleOneHolder;
import com.melvira.dealer.discover.holder.ArticleTwoHolder;
import com.melvira.dealer.discover.holder.BannerHolder;
import com.melvira.dealer.discover.holder.BaseHolder;
import com.melvira.dealer.discover.holder.BrandHolder;
import com.melvira.dealer.discover.holder.EmptyHolder;
import com.melvira.dealer.discover.holder.GoodsAdapter;
import com.melvira.dealer.discover.holder.HotViewHolder;
import com.melvira.dealer.discover.holder.TopicViewHolder;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.commodity.CommodityDetailsActivity;
import com.melvira.dealer.fragment.InformationFragment;
import com.melvira.dealer.model.ShowInformationEvent;
import com.zenvidex.imlib.enity.FullImageInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DiscoverAdapter extends BaseListAdapter<DiscoverTotalBean> implements BrandHolder.OnCollectListener, Router {

    /**
     * Receives collect taps forwarded by onCollect; while it is null those taps are dropped.
     */
    private ItemClickListener itemListener;
    /**
     * Built once in the constructor and handed to every brand row on each bind.
     */
    private GoodsAdapter.OnImageClickListener imageClickListener;

    public DiscoverAdapter(Context context) {
        super(context);
        // A tapped goods picture of a brand row opens the pictures, whose "more" opens that goods.
        imageClickListener = new GoodsAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(List<String> images, int position, FullImageInfo info, List<String> ids) {
                InformationPhotoActivity.start(DiscoverAdapter.this.context, images, position, info, ids);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the enum ordinal, so onCreateViewHolder and onBindViewHolder must both
        // compare against TypeKey ordinals for the numbers to line up.
        return items.get(position).getType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type that none of the branches below match.
        BaseHolder holder = null;
        if (viewType == DiscoverTotalBean.TypeKey.BANNER.ordinal()) {
            // Each layout is inflated with attachToRoot false because RecyclerView adds the item
            // view to the list itself.
            holder = new BannerHolder(inflater.inflate(R.layout.discover_banner_item_layout, parent, false));
        } else if (viewType == DiscoverTotalBean.TypeKey.TOP.ordinal()) {
            holder = new TopicViewHolder(inflater.inflate(R.layout.discover_horizontal_rv_item_layout, parent, false));
        } else if (viewType == DiscoverTotalBean.TypeKey.HOTS.ordinal()) {
            holder = new HotViewHolder(inflater.inflate(R.layout.discover_hots_item_layout, parent, false));
        } else if (viewType == DiscoverTotalBean.TypeKey.ARTICLE_ONE.ordinal()) {
            holder = new ArticleOneHolder(inflater.inflate(R.layout.discover_article_one_item_layout, parent, false));
        } else if (viewType == DiscoverTotalBean.TypeKey.ARTICLE_TWO.ordinal()) {
            holder = new ArticleTwoHolder(inflater.inflate(R.layout.discover_article_two_item_layout, parent, false));
        } else if (viewType == DiscoverTotalBean.TypeKey.ARTICLE_DEFAULT.ordinal()) {
            // Rows with nothing to draw get a bare View built from the context, so they keep their
            // place in the list without inflating a layout.
            holder = new EmptyHolder(new View(context));

        } else if (viewType == DiscoverTotalBean.TypeKey.BRAND.ordinal()) {
            holder = new BrandHolder(inflater.inflate(R.layout.discover_brand_item_layout, parent, false));
            // Returns at once; the result is the same as falling through to the common return.
            return holder;
        } else if (viewType == DiscoverTotalBean.TypeKey.NONE.ordinal()) {
            holder = new EmptyHolder(new View(context));

        } else if (viewType == DiscoverTotalBean.TypeKey.DEFAULT.ordinal()) {
            holder = new EmptyHolder(new View(context));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder, empty ones included, gets this adapter as its Router on each bind, so
        // clicks inside it reach the navigation methods below.
        DiscoverTotalBean bean = items.get(position);
        ((BaseHolder) holder).setRouter(this);
        // Worked out again from the same row, so the cast in each branch matches the holder that
        // onCreateViewHolder built for this type.
        int type = getItemViewType(position);
        // ARTICLE_DEFAULT, NONE and DEFAULT rows bind nothing. For BRAND rows the picture listener
        // is set after bind, because bind replaces the goods adapter and a listener set earlier
        // would go to the discarded one.
        if (type == DiscoverTotalBean.TypeKey.BANNER.ordinal()) {
            ((BannerHolder) holder).bind(bean);
        } else if (type == DiscoverTotalBean.TypeKey.TOP.ordinal()) {
            ((TopicViewHolder) holder).bindData(bean);
        } else if (type == DiscoverTotalBean.TypeKey.HOTS.ordinal()) {
            ((HotViewHolder) holder).bindData(bean);
        } else if (type == DiscoverTotalBean.TypeKey.ARTICLE_ONE.ordinal()) {
            ((ArticleOneHolder) holder).bind(bean);
        } else if (type == DiscoverTotalBean.TypeKey.ARTICLE_TWO.ordinal()) {
            ((ArticleTwoHolder) holder).bind(bean);
        } else if (type == DiscoverTotalBean.TypeKey.ARTICLE_DEFAULT.ordinal()) {

        } else if (type == DiscoverTotalBean.TypeKey.BRAND.ordinal()) {
            ((BrandHolder) holder).bind(bean);
            ((BrandHolder) holder).setGoodsClickListener(imageClickListener);
        } else if (type == DiscoverTotalBean.TypeKey.NONE.ordinal()) {

        } else if (type == DiscoverTotalBean.TypeKey.DEFAULT.ordinal()) {

        }

    }

    /**
     * Only the first string in args is carried, under "content_details_key". Later strings are
     * dropped, and a call with no args, as the category banner makes, adds no extra.
     */
    @Override
    public void startActivityWithArgs(Class target, String... args) {
        Intent intent = new Intent(context, target);
        if(args!= null && args.length > 0){
            intent.putExtra("content_details_key",args[0]);
        }

        //资讯页不启动 Activity，改为发送事件
        if(target == InformationFragment.class){
            EventBus.getDefault().post(new ShowInformationEvent());
        }else{
            // Every target other than InformationFragment is started as an ordinary Activity from
            // the adapter's context.
            context.startActivity(intent);
        }
    }

    /**
     * The extra key depends on target: "sku_id" for goods details, "brand_id" for a brand and
     * "info_details_id" for an article. Any other target starts with no extra, and value is
     * ignored.
     */
    @Override
    public void startActivity(Class target, String value) {
        Intent intent = new Intent(context, target);
        if (target == CommodityDetailsActivity.class) {
            intent.putExtra("sku_id", value);
        } else if (target == BrandActivity.class) {
            intent.putExtra("brand_id", value);
        }else if(target == InfoDetailsActivity.class){
            intent.putExtra("info_details_id",value);
        }
        context.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Class target, String value) {

    }

    /**
     * Passes url to WebViewActivity as it is; banners of type "url" arrive here.
     */
    @Override
    public void openUrl(String url) {
        WebViewActivity.start(context,url);
    }

    /**
     * Gets the brand id and adapter position of a tapped follow button.
     */
    public interface ItemClickListener {
        void onCollect(String brandId,int position);
    }

    /**
     * Serves BrandHolder.OnCollectListener by passing the id and position straight on to
     * itemListener, if one is set.
     */
    @Override
    public void onCollect(String id,int position) {
        if(itemListener !=null){
            itemListener.onCollect(id,position);
        }
    }

}
