/*
 * Shows a list of users as rows of avatar and nickname, built on BaseListAdapter's items, inflater
 * and imageLoader. onCreateViewHolder inflates one row layout and LikesViewHolder looks up its
 * views once. onBindViewHolder then fills that holder from the bean at the same position.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.bean.DynamicLikesBean;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 专题点赞列表
 */
public class DynamicLikesAdapter extends BaseListAdapter<DynamicLikesBean> {

    public DynamicLikesAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dynamic_details_likes_item_layout, parent, false);
        // Inflating against the parent with attachToRoot false keeps the row's XML layout params
        // and leaves attaching the view to RecyclerView.
        return new LikesViewHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DynamicLikesBean bean = items.get(position);
        LikesViewHolder myHolder = (LikesViewHolder) holder;
        // The avatar URL is the bean's portrait value with ApiEndpoints.thumb80Suffix appended, so
        // the loader fetches that suffixed address rather than the bare portrait string.
        imageLoader.loadImage(bean.getPortrait() + ApiEndpoints.thumb80Suffix, myHolder.headImage);
        myHolder.nicknameText.setText(bean.getNickname());
    }

    /**
     * 自定义ViewHolder
     */
    public class LikesViewHolder extends RecyclerView.ViewHolder {

        //父布局
        public View itemView;
        //头像
        public CircleImageView headImage;
        //vip图标
        public ImageView vipIcon;
        //昵称
        public TextView nicknameText;

        public LikesViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            headImage = (CircleImageView) itemView.findViewById(R.id.head_iv);
            vipIcon = (ImageView) itemView.findViewById(R.id.head_v);
            nicknameText = (TextView) itemView.findViewById(R.id.likes_name_tv);
        }
    }
}
