/*
 * Lists a product's reviews, one row per CommentListBean, showing the reviewer's round portrait,
 * name, time, star score, spec line, text and a picture strip. Each row is inflated once and its
 * views are looked up in the holder constructor. onBindViewHolder then sets every view from the
 * item at that position, so recycled rows carry over nothing. Picture URLs pass through the
 * inherited buildImageUrls step into the picture layout, along with the inherited picturesListener
 * callback.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.CommentListBean;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.StarView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 商品评论列表adapter
 */

public class CommentListAdapter extends BaseListAdapter<CommentListBean> {

    public CommentListAdapter(Context context) {
        super(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.comment_rv_item_layout,parent,false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentListBean commentBean = items.get(position);
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        viewHolder.nameText.setText(commentBean.getName());
        // Null is tested before empty. Either case shows the fixed placeholder text.
        if (commentBean.getContent() == null || "".equals(commentBean.getContent())){
            viewHolder.contentText.setText("此用户暂未填写评论!");
        }else {
            viewHolder.contentText.setText(commentBean.getContent());
        }

        viewHolder.timeText.setText(commentBean.getTime());

        // reset runs before setStar on every bind of this reused view.
        viewHolder.scoreStar.reset();
        // The score is a string parsed with Integer.valueOf. A non-numeric value throws
        // NumberFormatException.
        viewHolder.scoreStar.setStar(Integer.valueOf(commentBean.getScore()));

        // Portraits load with the 80 suffix appended to the stored URL.
        imageLoader.displayImage(commentBean.getPortrait() + ApiEndpoints.thumb80Suffix, viewHolder.portraitImage);
        // String concatenation turns a null spec into the text "null" after the prefix.
        viewHolder.specText.setText("已选:" + commentBean.getSpec());
        // buildImageUrls fills the adapter-wide thumbUrls and fullUrls fields. It must run right
        // before setPictures on each bind, since the next row overwrites them.
        buildImageUrls(commentBean.getImg());
        viewHolder.picturesLayout.setPictures(thumbUrls,fullUrls);
        // The callback is set again on every bind, so each row uses whatever picturesListener
        // holds at that moment.
        viewHolder.picturesLayout.setCallback(picturesListener);
    }

    /**
     * Holds one review row's views, looked up once per inflated row.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CircleImageView portraitImage;
        public TextView nameText;
        public StarView scoreStar;
        public TextView timeText;
        public TextView contentText;
        public MessagePicturesLayout picturesLayout;
        public TextView specText;
        public CommentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            portraitImage = (CircleImageView) itemView.findViewById(R.id.comment_portrait_iv);
            nameText = (TextView) itemView.findViewById(R.id.comment_name_tv);
            scoreStar = (StarView) itemView.findViewById(R.id.comment_star_view);
            timeText = (TextView) itemView.findViewById(R.id.comment_time_tv);
            contentText = (TextView) itemView.findViewById(R.id.comment_content_tv);
            picturesLayout = (MessagePicturesLayout) itemView.findViewById(R.id.comment_picture_rv);
            specText = (TextView) itemView.findViewById(R.id.comment_sepc_tv);
        }
    }
}
