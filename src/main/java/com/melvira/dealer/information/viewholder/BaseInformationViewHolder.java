/*
 * Shared base for the information list holders: it stores the row listener that the adapter
 * injects on each bind and builds paired thumbnail and full-size URL lists from raw image URLs.
 */
package com.melvira.dealer.information.viewholder;

import android.view.View;

import com.melvira.dealer.navigation.ListItemHolder;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.config.ApiEndpoints;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInformationViewHolder extends ListItemHolder<InformationArticleBean> {
    protected OnItemActionListener actionListener;
    protected List<String> thumbUrls;
    protected List<String> fullUrls;

    public BaseInformationViewHolder(View itemView) {
        super(itemView);
    }

    public void setListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Replaces both lists on each call; index i in each refers to imageUrls entry i, so one URL
     * yields one thumb240 URL and one desc URL.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.thumbUrls = new ArrayList<>();
        this.fullUrls = new ArrayList<>();
        for(int i = 0; i < imageUrls.size(); i++) {
            this.thumbUrls.add(imageUrls.get(i) + ApiEndpoints.thumb240Suffix);
            this.fullUrls.add(imageUrls.get(i) + ApiEndpoints.descSuffix);
        }
    }

    /**
     * onItemClick passes the tapped view so the receiver can tell subviews apart by id;
     * onItemAction passes an integer action code.
     */
    public interface OnItemActionListener {
        void onItemClick(View v, int position);
        void onItemAction(int action, int position);
    }
}
