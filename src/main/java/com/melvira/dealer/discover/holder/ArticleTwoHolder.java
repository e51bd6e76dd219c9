/*
 * Binds the picture-with-text article row and opens the article details page for the row's id when
 * tapped. The header and footer show only for rows flagged first and last.
 */
package com.melvira.dealer.discover.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.InfoDetailsActivity;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.config.ApiEndpoints;

public class ArticleTwoHolder extends BaseHolder {

    public View root;
    public ImageView image;
    public TextView header;
    public TextView title;
    public TextView desc;
    public View bottomView;

    public ArticleTwoHolder(View itemView) {
        super(itemView);
        root = itemView;
        image = (ImageView) root.findViewById(R.id.uncertain_news_item_two_picture_iv);
        title = (TextView) root.findViewById(R.id.uncertain_news_item_two_title_tv);
        desc = (TextView) root.findViewById(R.id.uncertain_news_item_two_desc_tv);
        header = (TextView) root.findViewById(R.id.article_title);
        bottomView = root.findViewById(R.id.bottom_view);
    }

    public void bind(final DiscoverTotalBean bean) {
        // Both visibilities are reset on every bind because the holder may be recycled from a row
        // with different first and last flags.
        bottomView.setVisibility(bean.isLast() ? View.VISIBLE : View.GONE);
        header.setVisibility(bean.getIsFirst() ? View.VISIBLE : View.GONE);
        // The picture URL is the image path with the 360 thumb suffix.
        imageLoader.load(bean.getImg() + ApiEndpoints.thumb360Suffix, image);
        title.setText(bean.getTitle());
        desc.setText(bean.getDescription());
        // The listener is replaced on every bind and captures the current bean, so a tap always
        // uses the id shown now.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDetailsActivity.start(context, bean.getId(), false);
            }
        });
    }

}
