/*
 * Shows an advertisement row with a title, up to three thumbnails, a name and a month-day date.
 * The three picture views are kept in a list so bind can fill them by image index, and a tap
 * anywhere on the row goes to the shared item listener as action 1.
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

import java.util.ArrayList;
import java.util.List;

public class AdThreePictureViewHolder extends BaseInformationViewHolder implements View.OnClickListener {
    public View rootView;
    public LetterSpacingTextView titleView;
    public ImageView picture1View;
    public ImageView picture2View;
    public ImageView picture3View;
    /**
     * Picture slots in display order, so image i goes to slot i.
     */
    private List<ImageView> pictureViews;
    public TextView adTagView;
    public TextView nameView;
    public TextView timeView;

    public AdThreePictureViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = rootView.findViewById(R.id.ad_three_title_tv);
        picture1View = rootView.findViewById(R.id.ad_three_picture1_iv);
        picture2View = rootView.findViewById(R.id.ad_three_picture2_iv);
        picture3View = rootView.findViewById(R.id.ad_three_picture3_iv);
        pictureViews = new ArrayList<>();
        pictureViews.add(picture1View);
        pictureViews.add(picture2View);
        pictureViews.add(picture3View);
        adTagView = rootView.findViewById(R.id.ad_tv);
        nameView = rootView.findViewById(R.id.ad_three_name_tv);
        timeView = rootView.findViewById(R.id.ad_three_time_tv);
        rootView.setOnClickListener(this);
    }

    public void bind(InformationArticleBean bean) {
        titleView.setText(bean.getTitle());
        // Each image URL gets the thumb240 suffix; the list must hold at most three URLs, since a
        // fourth index has no slot. With two images, only slots 0 and 1 are loaded.
        for(int i = 0; i < bean.getImgs().size(); i++) {
            imageLoader.load(bean.getImgs().get(i) + ApiEndpoints.thumb240Suffix, pictureViews.get(i));
        }
        nameView.setText(bean.getNicename());
        // Seconds become milliseconds by appending "000" before formatting.
        String timestamp = bean.getCreated() + "000";
        timeView.setText(DateUtils.format(timestamp, "MM月dd日"));
    }

    @Override
    public void onClick(View v) {
        // Skipped when no listener is set.
        if(actionListener != null) {
            actionListener.onItemAction(1, getAdapterPosition());
        }
    }
}
