/*
 * Shows the feed's banner carousel in a GalleryView and turns a tapped banner into navigation
 * through BaseHolder's banner handling. When the row has no banners the gallery is kept one pixel
 * tall instead of hidden, and its earlier height is saved so it can be restored once banners
 * arrive. The banner list is cached in the holder, so later binds redraw the gallery only when the
 * banner count changes.
 */
package com.melvira.dealer.discover.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.view.newgallery.GalleryView;
import com.melvira.dealer.listener.PageChangeListener;

import java.util.List;

public class BannerHolder extends BaseHolder implements PageChangeListener {

    public View root;
    public GalleryView gallery;
    private List<DiscoverTotalBean.BannerBean> banners;
    /**
     * Layout height saved before collapsing; it has meaning only while collapsed is true.
     */
    private int expandedHeight;
    private boolean collapsed;

    public BannerHolder(View view) {
        super(view);
        root = view;
        gallery = (GalleryView) root.findViewById(R.id.cover);
        // Hidden until the first bind chooses between showing banners and collapsing.
        gallery.setVisibility(View.GONE);
    }

    public void bind(DiscoverTotalBean bean) {
        // First bind: take the row's banners, then either collapse the gallery or show them.
        if(banners == null){
            banners = bean.getBanner();
            if(banners == null||banners.size() == 0){
                //没有banner时把高度压到1
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gallery.getLayoutParams();
                // The height is saved only on the first collapse, so a second collapse cannot
                // overwrite it with 1.
                if(!collapsed){
                    expandedHeight = params.height;
                    collapsed = true;
                }
                params.height = 1;
                gallery.setLayoutParams(params);
                gallery.setVisibility(View.VISIBLE);
            }else{
                showBanners();
            }
        }else{
            // Later binds compare sizes only: going from 3 banners to 3 different ones changes
            // nothing, while 3 to 4 replaces the cache and redraws. A null list keeps the cached
            // banners.
            if(bean.getBanner() != null){
                List<DiscoverTotalBean.BannerBean> banner = bean.getBanner();
                if(banners.size() != banner.size()){
                    banners = banner;
                    showBanners();
                }
            }
        }
    }

    private void showBanners() {
        // Restores the height that bind saved before the gallery is filled.
        if(collapsed){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gallery.getLayoutParams();
            params.height = expandedHeight;
            gallery.setLayoutParams(params);
            collapsed = false;
        }
        gallery.setViewList(banners);
        gallery.setVisibility(View.VISIBLE);
        // This holder receives the gallery's page and click callbacks.
        gallery.setPageListener(this);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the cached banners, the same list that was handed to the gallery.
        handleBannerClick(banners.get(position), listener);
    }

}
