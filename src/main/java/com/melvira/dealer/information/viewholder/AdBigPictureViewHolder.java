/*
 * Shows an advertisement row with a title, one large picture, a name and a month-day date, and
 * reports taps on the whole row to the shared item listener as action 1.
 */
package com.melvira.dealer.information.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.view.LetterSpacingTextView;

public class AdBigPictureViewHolder extends BaseInformationViewHolder implements View.OnClickListener{
    public View rootView;
    public LetterSpacingTextView titleView;
    public ImageView pictureView;
    public TextView adTagView;
    public TextView nameView;
    public TextView timeView;

    public AdBigPictureViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = rootView.findViewById(R.id.ad_big_title_tv);
        pictureView = rootView.findViewById(R.id.ad_big_iv);
        adTagView = rootView.findViewById(R.id.ad_tv);
        nameView = rootView.findViewById(R.id.ad_big_name_tv);
        timeView = rootView.findViewById(R.id.ad_big_time_tv);
        rootView.setOnClickListener(this);
    }

    public void bind(InformationArticleBean bean) {
        titleView.setText(bean.getTitle());
        // Only the first image is used, so the list must hold at least one URL; the width585
        // suffix is appended.
        imageLoader.load(bean.getImgs().get(0) + ApiEndpoints.width585Suffix, pictureView);
        nameView.setText(bean.getNicename());
        // created holds seconds; appending "000" turns it into milliseconds, so 123 becomes
        // "123000", before it is formatted as month and day.
        String timestamp = bean.getCreated() + "000";
        timeView.setText(DateUtils.format(timestamp, "MM月dd日"));
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no listener has been set.
        if(actionListener != null) {
            actionListener.onItemAction(1, getAdapterPosition());
        }
    }
}
