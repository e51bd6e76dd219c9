/*
 * Lists the accounts the user follows; each row has an 80-size avatar thumbnail and a nickname.
 * The follow label is fixed, because every entry in this list is already followed. The view holder
 * is public and static, so MineFansAdapter can create and bind the same row layout.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MineFollowBean;
import com.melvira.dealer.config.ApiEndpoints;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFollowAdapter extends BaseListAdapter<MineFollowBean> {


    public MineFollowAdapter(Context context) {
        super(context);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.personal_follow_item_layout,parent,false);
        return new MineFollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MineFollowBean mineFollowBean = items.get(position);
        MineFollowViewHolder viewHolder = ((MineFollowViewHolder)holder);
        imageLoader.loadImage(mineFollowBean.getPortrait() + ApiEndpoints.thumb80Suffix, viewHolder.avatarImage);
        viewHolder.nameText.setText(mineFollowBean.getNicename());
        // The label ignores the bean entirely; unlike MineFansAdapter, this list has no follow
        // flag to read.
        viewHolder.followText.setText("√ 已关注");

    }

    /**
     * Because the class is static, other adapters can create it without an enclosing
     * MineFollowAdapter instance.
     */
    public static class MineFollowViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public CircleImageView avatarImage;
        public ImageView vipImage;
        public TextView nameText;
        public TextView followText;
        public MineFollowViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarImage = (CircleImageView)itemView.findViewById(R.id.head_iv);
            vipImage = (ImageView)itemView.findViewById(R.id.head_v);
            nameText = (TextView)itemView.findViewById(R.id.personal_follow_item_name_tv);
            followText = (TextView)itemView.findViewById(R.id.personal_follow_item_tv);
        }
    }
}
