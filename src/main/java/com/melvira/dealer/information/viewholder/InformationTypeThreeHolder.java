/*
 * Binds a large-image topic row. The constructor finds the child views and makes this holder the
 * click listener of the row, the like text and the comment text. bind fills them from an
 * InformationArticleBean, showing the first image at width585 and the comment and like counts as
 * raw strings. onClick forwards taps to the inherited actionListener.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 大图专题的
 */

public class InformationTypeThreeHolder extends BaseInformationViewHolder implements View.OnClickListener {

    public View rootView;
    public CircleImageView headImage;
    public ImageView vipIcon;
    public TextView likeText;
    public LetterSpacingTextView titleText;
    public ImageView pictureImage;
    public TextView nameText;
    public TextView timeText;
    public TextView readText;
    public TextView commentText;

    public InformationTypeThreeHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        headImage = itemView.findViewById(R.id.head_iv);
        vipIcon = itemView.findViewById(R.id.head_v);
        likeText = itemView.findViewById(R.id.information_like_tv);
        titleText = itemView.findViewById(R.id.information_type_three_title_tv);
        pictureImage = itemView.findViewById(R.id.information_type_three_picture_iv);
        nameText = itemView.findViewById(R.id.information_type_three_name_tv);
        timeText = itemView.findViewById(R.id.information_type_three_time_tv);
        readText = itemView.findViewById(R.id.information_read_tv);
        commentText = itemView.findViewById(R.id.information_comment_tv);

        rootView.setOnClickListener(this);
        likeText.setOnClickListener(this);
        commentText.setOnClickListener(this);
    }

    /**
     * Expects at least one image URL and a non-null liked string, since image 0 is read and equals
     * is called without checks.
     */
    public void bind(InformationArticleBean newsBean) {
        imageLoader.display(newsBean.getProtrait() + ApiEndpoints.thumb80Suffix, headImage);
        titleText.setSpacing(1.0f);
        titleText.setText(newsBean.getTitle());
        readText.setText(newsBean.getRcount() + "");
        nameText.setText(newsBean.getNicename());

        // The "000" suffix multiplies the timestamp string by 1000 before formatting, e.g.
        // "1500000000" becomes "1500000000000".
        String time = newsBean.getCreated() + "000";
        timeText.setText(DateUtils.format(time, "MM月dd日"));
        // Only the first image is shown, with the width585 suffix; any further URLs are ignored.
        imageLoader.display(newsBean.getImgs().get(0) + ApiEndpoints.width585Suffix, pictureImage);
        // The count is shown as given, so a zero count appears as 0 here, not as a label.
        commentText.setText(newsBean.getCcount() + "");

        // Liked "1" selects the like text and colours it mainColor; any other value uses fontBlack
        // and clears the selection.
        likeText.setSelected(newsBean.getLiked().equals("1"));
        likeText.setTextColor(newsBean.getLiked().equals("1") ? context.getResources().getColor(R.color.mainColor)
                : context.getResources().getColor(R.color.fontBlack));
        // Likes are set straight from the bean, so "0" is displayed as 0.
        likeText.setText(newsBean.getLikes());
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while no action listener is set.
        if (actionListener == null) {
            return;
        }

        // A like click passes the view to onItemClick; root and comment clicks fall to the
        // default and report action 2.
        switch (v.getId()) {
            case R.id.information_like_tv:
                actionListener.onItemClick(v, getAdapterPosition());
                break;
            default:
                actionListener.onItemAction(2, getAdapterPosition());
                break;
        }
    }
}
