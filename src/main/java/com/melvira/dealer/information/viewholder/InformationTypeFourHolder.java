/*
 * Binds a video-topic article row. The constructor finds the child views and makes this holder the
 * click listener of the row, the like text and the comment text. bind fills the views from an
 * InformationArticleBean, and onClick reports taps to the inherited actionListener with the
 * adapter position.
 */
package com.melvira.dealer.information.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 视频专题的
 */

public class InformationTypeFourHolder extends BaseInformationViewHolder implements View.OnClickListener {

    public View rootView;
    public CircleImageView headImage;
    public ImageView vipIcon;
    public TextView likeText;
    public TextView titleText;
    public ImageView videoBgImage;
    public TextView nameText;
    public TextView timeText;
    public TextView readText;
    public TextView commentText;

    public InformationTypeFourHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        headImage = itemView.findViewById(R.id.head_iv);
        vipIcon = itemView.findViewById(R.id.head_v);
        likeText = itemView.findViewById(R.id.information_like_tv);
        titleText = itemView.findViewById(R.id.information_type_four_title_tv);
        videoBgImage = itemView.findViewById(R.id.information_video_bg_iv);
        nameText = itemView.findViewById(R.id.information_type_four_name_tv);
        timeText = itemView.findViewById(R.id.information_type_four_time_tv);
        readText = itemView.findViewById(R.id.information_read_tv);
        commentText = itemView.findViewById(R.id.information_comment_tv);

        rootView.setOnClickListener(this);
        likeText.setOnClickListener(this);
        commentText.setOnClickListener(this);
    }

    /**
     * Expects non-null comment, like and liked strings and at least one image URL, because it
     * calls equals on those strings and reads image 0 without a size check.
     */
    public void bind(InformationArticleBean newsBean) {
        imageLoader.display(newsBean.getProtrait() + ApiEndpoints.thumb80Suffix, headImage);
        // A count of "0" is replaced by the fixed comment label; any other value is shown as
        // given, e.g. "12" shows 12.
        commentText.setText(newsBean.getCcount().equals("0") ? "评论" : newsBean.getCcount() + "");
        readText.setText(newsBean.getRcount() + "");
        nameText.setText(newsBean.getNicename());

        // Appending "000" multiplies the decimal timestamp string by 1000 before formatting, e.g.
        // "1500000000" becomes "1500000000000".
        String time = newsBean.getCreated() + "000";
        timeText.setText(DateUtils.format(time, "MM月dd日"));
        titleText.setText(newsBean.getTitle());
        // Only the first image is used, as the video background, with the width585 suffix.
        imageLoader.display(newsBean.getImgs().get(0) + ApiEndpoints.width585Suffix, videoBgImage);

        // Liked "1" selects the like text and colours it mainColor. Any other value, including
        // "0", unselects it and uses fontBlack.
        likeText.setSelected(newsBean.getLiked().equals("1"));
        likeText.setTextColor(newsBean.getLiked().equals("1") ? context.getResources().getColor(R.color.mainColor)
                : context.getResources().getColor(R.color.fontBlack));
        // Zero likes show the fixed like label instead of 0.
        likeText.setText(newsBean.getLikes().equals("0") ? "点赞" : newsBean.getLikes() + "");
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }

        // Only like taps pass the view to onItemClick. The root and the comment text fall to the
        // default and both report action 2.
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
