/*
 * Binds an article row that shows a logo, a name, a headline, a description and a larger picture,
 * and opens the article details page for the row's id when the row is tapped.
 */
package com.melvira.dealer.discover.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.InfoDetailsActivity;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.config.ApiEndpoints;

public class ArticleOneHolder extends BaseHolder {

    public View root;
    public TextView headline;
    public TextView desc;
    public TextView name;
    public TextView title;
    public ImageView logo;
    public ImageView picture;

    public View bottomView;

    public ArticleOneHolder(View itemView) {
        super(itemView);
        root = itemView;
        title = (TextView) root.findViewById(R.id.article_title);
        logo = (ImageView) root.findViewById(R.id.uncertain_news_item_one_logo_iv);
        name = (TextView) root.findViewById(R.id.uncertain_news_item_one_name_tv);
        headline = (TextView) root.findViewById(R.id.uncertain_news_item_one_title_tv);
        desc = (TextView) root.findViewById(R.id.uncertain_news_item_one_desc_tv);
        picture = (ImageView) root.findViewById(R.id.uncertain_news_item_one_picture_iv);
        bottomView = root.findViewById(R.id.bottom_view);

    }

    public void bind(final DiscoverTotalBean bean) {
        // The section title shows only when the row is flagged first and the bottom view only when
        // it is flagged last. Both are set in each direction on every bind because a recycled
        // holder may carry the other state.
        title.setVisibility(bean.getIsFirst() ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(bean.isLast() ? View.VISIBLE : View.GONE);
        // The logo uses the 240 thumb suffix and the picture the 360 one.
        imageLoader.load(bean.getLogo() + ApiEndpoints.thumb240Suffix, logo);
        imageLoader.load(bean.getImg() + ApiEndpoints.thumb360Suffix, 8, picture);
        headline.setText(bean.getTitle());
        desc.setText(bean.getDescription());
        name.setText(bean.getName());
        // A new listener that captures this bean is set on every bind, so a recycled row opens the
        // article it is showing now.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDetailsActivity.start(context, bean.getId(), false);
            }
        });
    }
}
