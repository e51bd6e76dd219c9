/*
 * Shows an advertisement row with a title, one thumbnail, a name and a month-day date, and sends
 * row taps to the shared item listener as action 1.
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

public class AdRightPictureViewHolder extends BaseInformationViewHolder implements View.OnClickListener {
    public View rootView;
    public LetterSpacingTextView titleView;
    public ImageView pictureView;
    public TextView adTagView;
    public TextView nameView;
    public TextView timeView;

    public AdRightPictureViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = rootView.findViewById(R.id.ad_right_title);
        pictureView = rootView.findViewById(R.id.ad_right_iv);
        adTagView = rootView.findViewById(R.id.ad_tv);
        nameView = rootView.findViewById(R.id.ad_right_name_tv);
        timeView = rootView.findViewById(R.id.ad_right_time_tv);
        rootView.setOnClickListener(this);
    }

    public void bind(InformationArticleBean bean) {
        // Letter spacing is set before the text on every bind.
        titleView.setSpacing(1.0F);
        titleView.setText(bean.getTitle());
        // Only the first image is shown, so the list must not be empty; the thumb240 suffix is
        // appended.
        imageLoader.load(bean.getImgs().get(0) + ApiEndpoints.thumb240Suffix, pictureView);
        nameView.setText(bean.getNicename());
        // Seconds become milliseconds by appending three zeros, so 45 becomes "45000".
        String timestamp = bean.getCreated() + "000";
        timeView.setText(DateUtils.format(timestamp, "MM月dd日"));
    }

    @Override
    public void onClick(View v) {
        // Ignored when no listener is set.
        if(actionListener != null) {
            actionListener.onItemAction(1, getAdapterPosition());
        }
    }
}
