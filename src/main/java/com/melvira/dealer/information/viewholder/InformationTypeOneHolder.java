/*
 * Binds a multi-image topic row with up to three thumbnails. The constructor finds the child
 * views, gathers the three picture views into pictureImages in slot order, and makes this holder
 * the click listener of the row, the like text and the comment text. bind fills everything from an
 * InformationArticleBean, and onClick sends a like tap to onItemClick and any other tap to
 * onItemAction with action 2.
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

import java.util.ArrayList;

/**
 * 多图专题
 */

public class InformationTypeOneHolder extends BaseInformationViewHolder implements View.OnClickListener {

    public View rootView;
    public CircleImageView headImage;
    public ImageView vipIcon;
    public TextView likeText;
    public LetterSpacingTextView titleText;
    public ImageView picture1Image;
    public ImageView picture2Image;
    public ImageView picture3Image;
    public TextView nameText;
    public TextView timeText;
    public TextView readText;
    public TextView commentText;

    /**
     * Holds picture1, picture2 and picture3 in that order, so index i of the bean's image list
     * goes to slot i in bind. The size of this list caps how many images are loaded.
     */
    public ArrayList<ImageView> pictureImages;

    public InformationTypeOneHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        headImage = itemView.findViewById(R.id.head_iv);
        vipIcon = itemView.findViewById(R.id.head_v);
        likeText = itemView.findViewById(R.id.information_like_tv);
        titleText = itemView.findViewById(R.id.information_type_one_title_tv);
        picture1Image = itemView.findViewById(R.id.information_type_one_picture1_iv);
        picture2Image = itemView.findViewById(R.id.information_type_one_picture2_iv);
        picture3Image = itemView.findViewById(R.id.information_type_one_picture3_iv);
        nameText = itemView.findViewById(R.id.information_type_one_name_tv);
        timeText = itemView.findViewById(R.id.information_type_one_time_tv);
        readText = itemView.findViewById(R.id.information_read_tv);
        commentText = itemView.findViewById(R.id.information_comment_tv);

        pictureImages = new ArrayList<>();
        pictureImages.add(picture1Image);
        pictureImages.add(picture2Image);
        pictureImages.add(picture3Image);

        rootView.setOnClickListener(this);
        likeText.setOnClickListener(this);
        commentText.setOnClickListener(this);
    }

    /**
     * Expects non-null comment, like and liked strings, since equals is called on each without a
     * check. An empty image list just skips the loop.
     */
    public void bind(InformationArticleBean newsBean) {
        imageLoader.display(newsBean.getProtrait() + ApiEndpoints.thumb80Suffix, headImage);
        // A comment count of "0" shows the fixed comment label; other values are shown as they
        // are.
        commentText.setText(newsBean.getCcount().equals("0") ? "评论" : newsBean.getCcount() + "");
        titleText.setSpacing(1.0f);
        titleText.setText(newsBean.getTitle());
        nameText.setText(newsBean.getNicename());

        // Loads at most three URLs, one for each slot; further URLs are not shown. With fewer URLs, the remaining slots are
        // not loaded for this item.
        for (int i = 0; i < newsBean.getImgs().size() && i < pictureImages.size(); i++) {
            // Each URL gets the thumb240 suffix, a smaller size than the width585 used by the
            // single-image rows. For example, with five URLs only indices 0, 1 and 2 are loaded.
            imageLoader.display(newsBean.getImgs().get(i) + ApiEndpoints.thumb240Suffix, pictureImages.get(i));
        }

        // The "000" suffix multiplies the timestamp string by 1000 before formatting, e.g.
        // "1500000000" becomes "1500000000000".
        String time = newsBean.getCreated() + "000";
        timeText.setText(DateUtils.format(time, "MM月dd日"));
        readText.setText(newsBean.getRcount() + "");

        // Liked "1" selects the like text and colours it mainColor. Every other value unselects it
        // and uses fontBlack.
        likeText.setSelected(newsBean.getLiked().equals("1"));
        likeText.setTextColor(newsBean.getLiked().equals("1") ? context.getResources().getColor(R.color.mainColor)
                : context.getResources().getColor(R.color.fontBlack));
        // Zero likes show the fixed like label; other counts are shown as given.
        likeText.setText(newsBean.getLikes().equals("0") ? "点赞" : newsBean.getLikes() + "");
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }

        // Only a like click passes the view to onItemClick; clicks on the root and the
        // comment text report action 2.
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
