/*
 * Lists comments with avatar, nickname, date and text, and gives the user's own comments a
 * separate block with its own date and a delete control. For own comments (self equal to 1) that
 * block replaces the plain date; for others the plain date is shown and the block hidden. A tap on
 * delete goes to the inherited click listener with the row position. The listener can then use
 * getCommentId for the request and removeComment to drop the row.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InformationCommentBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter extends BaseListAdapter<InformationCommentBean> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.information_comment_item_layout, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InformationCommentBean bean = items.get(position);
        CommentHolder commentHolder = (CommentHolder) holder;
        // The avatar is loaded as an 80 thumbnail by appending the suffix to the portrait path.
        imageLoader.loadImage(bean.getPortrait() + ApiEndpoints.thumb80Suffix, commentHolder.headIv);
        commentHolder.nameTv.setText(bean.getNickname());
        // Appending "000" multiplies the created time by 1000 as text. Both date views get the
        // same MM月dd日 format, and only one of them is visible at a time.
        String time = bean.getCreated() + "000";
        commentHolder.timeTv.setText(DateUtils.formatTime(time, "MM月dd日"));
        commentHolder.selfTimeTv.setText(DateUtils.formatTime(time, "MM月dd日"));
        // Both branches set both views, so a recycled holder never keeps the visibility left by a
        // previous comment.
        if (bean.getSelf() == 1) {
            commentHolder.selfLayout.setVisibility(View.VISIBLE);
            commentHolder.timeTv.setVisibility(View.GONE);
        } else {
            commentHolder.selfLayout.setVisibility(View.GONE);
            commentHolder.timeTv.setVisibility(View.VISIBLE);
        }
        commentHolder.contentTv.setText(bean.getContent());
    }

    /**
     * 获取id
     */
    public String getCommentId(int position) {
        return items.get(position).getId();
    }

    public void removeComment(int position) {
        // Removes the entry from the backing list first and then notifies only that slot, so
        // neighbouring rows animate instead of the whole list rebinding; the positions of later
        // rows drop by one.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public class CommentHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public CircleImageView headIv;
        public ImageView vipIv;
        public TextView nameTv;
        public TextView timeTv;
        public TextView contentTv;
        public RelativeLayout selfLayout;
        public TextView selfTimeTv;
        public TextView deleteTv;

        public CommentHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headIv = (CircleImageView) itemView.findViewById(R.id.head_iv);
            vipIv = (ImageView) itemView.findViewById(R.id.head_v);
            nameTv = (TextView) itemView.findViewById(R.id.information_details_comment_name_tv);
            timeTv = (TextView) itemView.findViewById(R.id.information_details_comment_time_tv);
            contentTv = (TextView) itemView.findViewById(R.id.information_details_comment_content_tv);
            selfLayout = (RelativeLayout) itemView.findViewById(R.id.information_details_comment_self_rl);
            selfTimeTv = (TextView) itemView.findViewById(R.id.information_details_comment_self_time_tv);
            deleteTv = (TextView) itemView.findViewById(R.id.information_details_comment_delete_self_tv);

            // In this adapter the click listener is wired only to the delete view, so each report
            // it makes is a delete request.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                /**
                 * 删除自己的评论
                 */
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
