/*
 * Binds an article row whose cover is the article's first image. The constructor finds the child
 * views and makes this holder the click listener of the row, the like text and the comment text.
 * bind fills them from an InformationArticleBean, replacing zero like and comment counts with
 * fixed labels. onClick passes like taps to onItemClick and reports every other tap as action 2.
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
 * 封面仅为文章第一张图的
 */

public class InformationTypeTwoHolder extends BaseInformationViewHolder implements View.OnClickListener {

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

    public InformationTypeTwoHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        headImage = itemView.findViewById(R.id.head_iv);
        vipIcon = itemView.findViewById(R.id.head_v);
        likeText = itemView.findViewById(R.id.information_like_tv);
        titleText = itemView.findViewById(R.id.information_type_two_title_tv);
        pictureImage = itemView.findViewById(R.id.information_type_two_picture_iv);
        nameText = itemView.findViewById(R.id.information_type_two_name_tv);
        timeText = itemView.findViewById(R.id.information_type_two_time_tv);
        readText = itemView.findViewById(R.id.information_read_tv);
        commentText = itemView.findViewById(R.id.information_comment_tv);

        rootView.setOnClickListener(this);
        likeText.setOnClickListener(this);
        commentText.setOnClickListener(this);
    }

    /**
     * Expects at least one image URL and non-null like, liked and comment strings, since image 0
     * is read and equals is called without checks.
     */
    public void bind(InformationArticleBean newsBean) {
        imageLoader.display(newsBean.getProtrait() + ApiEndpoints.thumb80Suffix, headImage);
        titleText.setSpacing(1.0f);
        titleText.setText(newsBean.getTitle());

        // Appending "000" multiplies the timestamp string by 1000 before DateUtils.format renders
        // month and day, e.g. "1500000000" becomes "1500000000000".
        String time = newsBean.getCreated() + "000";
        timeText.setText(DateUtils.format(time, "MM月dd日"));
        readText.setText(newsBean.getRcount() + "");
        nameText.setText(newsBean.getNicename());
        // The cover uses only the first URL, with the width585 suffix.
        imageLoader.display(newsBean.getImgs().get(0) + ApiEndpoints.width585Suffix, pictureImage);

        // Liked "1" selects the like text and colours it mainColor; other values give fontBlack
        // and an unselected state.
        likeText.setSelected(newsBean.getLiked().equals("1"));
        likeText.setTextColor(newsBean.getLiked().equals("1") ? context.getResources().getColor(R.color.mainColor)
                : context.getResources().getColor(R.color.fontBlack));
        // A like count of "0" shows the fixed like label, and a comment count of "0" on the next
        // line shows the fixed comment label; other counts appear as given.
        likeText.setText(newsBean.getLikes().equals("0") ? "点赞" : newsBean.getLikes() + "");
        commentText.setText(newsBean.getCcount().equals("0") ? "评论" : newsBean.getCcount() + "");
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }

        // Only like taps pass the view to onItemClick. Root and comment taps fall to the default
        // and report action 2 with the adapter position.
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
