/*
 * Shows a user post row: avatar, name and date, text, either a picture grid or a video cover, and
 * read, comment and like counts. bind switches between the poster's own header, which adds a
 * delete button, and the normal one, and between grid and video cover by the bean type. Picture
 * taps go to the grid callback given to the constructor. Taps on delete, likes and avatar go to
 * the shared item listener's onItemClick, and taps on the comment layout or the row go to
 * onItemAction with code 3.
 */
package com.melvira.dealer.information.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.LetterSpacingTextView;
import com.melvira.dealer.view.MessagePicturesLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class DynamicViewHolder extends BaseInformationViewHolder implements View.OnClickListener {
    public View rootView;
    public ImageView deleteView;
    public ImageView vipView;
    public TextView timeView;
    public TextView nameView;
    public CircleImageView avatarView;
    public LetterSpacingTextView titleView;
    public MessagePicturesLayout picturesView;
    public TextView forwardView;
    public LinearLayout forwardLayout;
    public TextView commentView;
    public LinearLayout commentLayout;
    public TextView likesView;
    public LinearLayout likesLayout;
    //自己发的动态
    public LinearLayout selfLayout;
    public TextView selfNameView;
    public TextView selfTimeView;
    public ImageView videoView;
    public RelativeLayout videoLayout;

    /**
     * listener handles picture taps inside the grid. Row and button taps go to actionListener instead.
     */
    public DynamicViewHolder(View itemView, MessagePicturesLayout.OnPictureClickListener listener) {
        super(itemView);
        rootView = itemView;
        selfLayout = rootView.findViewById(R.id.self_ll);
        selfNameView = rootView.findViewById(R.id.self_dynamic_item_name_tv);
        selfTimeView = rootView.findViewById(R.id.self_dynamic_item_time_tv);
        deleteView = rootView.findViewById(R.id.dynamic_delete_iv);
        // Delete taps go through onClick, which branches on the view id.
        deleteView.setOnClickListener(this);
        videoView = rootView.findViewById(R.id.video_iv);
        videoLayout = rootView.findViewById(R.id.video_rl);
        avatarView = rootView.findViewById(R.id.head_iv);
        vipView = rootView.findViewById(R.id.head_v);
        nameView = rootView.findViewById(R.id.dynamic_item_name_tv);
        timeView = rootView.findViewById(R.id.dynamic_item_time_tv);
        titleView = rootView.findViewById(R.id.dynamic_item_title_tv);
        picturesView = rootView.findViewById(R.id.dynamic_item_picture_rv);
        // Picture taps inside the grid go to this callback, not to onClick.
        picturesView.setCallback(listener);
        forwardView = rootView.findViewById(R.id.dynamic_item_forward_tv);
        forwardLayout = rootView.findViewById(R.id.dynamic_item_forward_ll);
        commentView = rootView.findViewById(R.id.dynamic_item_comment_tv);
        commentLayout = rootView.findViewById(R.id.dynamic_item_comment_ll);
        likesView = rootView.findViewById(R.id.dynamic_item_likes_tv);
        likesLayout = rootView.findViewById(R.id.dynamic_item_likes_ll);

        // Comment, likes, avatar and row share the onClick below; the forward layout gets no
        // listener here.
        commentLayout.setOnClickListener(this);
        likesLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    public void bind(InformationArticleBean bean) {
        // The thumb80 suffix is appended to the avatar URL.
        imageLoader.load(bean.getProtrait() + ApiEndpoints.thumb80Suffix, avatarView);
        // Seconds become milliseconds by appending "000"; each branch below formats it as month
        // and day.
        String timestamp = bean.getCreated() + "000";
        // Both branches set all four visibilities, because a recycled holder may last have shown
        // the other header.
        if(bean.isPersonage()) {
            selfLayout.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            selfNameView.setText(bean.getNicename());
            selfTimeView.setText(DateUtils.format(timestamp, "MM月dd日"));
        } else {
            selfLayout.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            nameView.setText(bean.getNicename());
            timeView.setText(DateUtils.format(timestamp, "MM月dd日"));
        }
        titleView.setText(bean.getContent());
        LogUtils.log(bean.getContent());

        // DYNAMIC_PICTURE fills the grid with the paired thumbnail and full URLs from
        // setImageUrls; any other type, such as DYNAMIC_VIDEO, shows the first image as a cover
        // and needs at least one image.
        if (bean.getType() == InformationArticleBean.InformationType.DYNAMIC_PICTURE.ordinal()) {
            setImageUrls(bean.getImgs());
            picturesView.setPictures(thumbUrls, fullUrls);
            videoLayout.setVisibility(View.GONE);
            picturesView.setVisibility(View.VISIBLE);
        } else {
            imageLoader.load(bean.getImgs().get(0) + ApiEndpoints.thumb240Suffix, videoView);
            videoLayout.setVisibility(View.VISIBLE);
            picturesView.setVisibility(View.GONE);
        }

        // A count of exactly "0" is replaced by a label, so "0" reads show "阅读" while "12" shows
        // as is; the count strings must not be null.
        String innerViews = bean.getRcount();
        forwardView.setText(innerViews.equals("0") ? "阅读" : innerViews);
        String comments = bean.getCcount();
        commentView.setText(comments.equals("0") ? "评论" : comments);

        String likesCount = bean.getLikes();
        likesView.setText(likesCount.equals("0") ? "赞" : likesCount);
        // Liked is "1" when liked, the value the adapter's updateLikes writes; the layout's
        // selected state and the text color both follow it.
        likesLayout.setSelected(bean.getLiked().equals("1"));
        likesView.setTextColor(bean.getLiked().equals("1") ? context.getResources().getColor(R.color.mainColor) : context.getResources().getColor(R.color.fontBlack));
    }

    @Override
    public void onClick(View v) {
        // The first three cases hand over the tapped view so the listener can tell delete, like
        // and avatar apart by id; the comment layout and the row itself reach the default branch.
        // Nothing happens when no listener is set.
        if(actionListener != null) {
            switch (v.getId()) {
                case R.id.dynamic_delete_iv:
                    actionListener.onItemClick(v, getAdapterPosition());
                    break;
                case R.id.dynamic_item_likes_ll:
                    actionListener.onItemClick(v, getAdapterPosition());
                    break;
                case R.id.head_iv:
                    actionListener.onItemClick(v, getAdapterPosition());
                    break;
                default:
                    actionListener.onItemAction(3, getAdapterPosition());
                    break;
            }
        }
    }
}
