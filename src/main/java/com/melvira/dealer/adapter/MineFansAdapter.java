/*
 * Lists the user's fans with an avatar, a nickname and a follow label, reusing the follow list's
 * row layout and its static view holder. The screen reads a fan's id through getIdAt. After a
 * follow change it calls updateFollow, which changes both the bean and the row's label.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.MineFansBean;
import com.melvira.dealer.config.ApiEndpoints;

public class MineFansAdapter extends BaseListAdapter<MineFansBean> {

    public MineFansAdapter(Context context) {
        super(context);
    }

    /**
     * Concatenating with an empty string turns the id into text, whatever its declared type.
     */
    public String getIdAt(int position){
        return items.get(position).getId() + "";
    }

    /**
     * The flag is written into the stored bean before notifyItemChanged, because the re-bind reads
     * the label from the bean. A value of 1 shows the followed label, and any other value shows
     * the follow prompt.
     */
    public void updateFollow(int position,int follow){
        items.get(position).setFollow(follow);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.personal_follow_item_layout,parent,false);
        // The holder class belongs to MineFollowAdapter; both adapters inflate the same layout, so
        // the view ids match.
        return new MineFollowAdapter.MineFollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MineFansBean mineFansBean = items.get(position);
        MineFollowAdapter.MineFollowViewHolder viewHolder = (MineFollowAdapter.MineFollowViewHolder)holder;
        imageLoader.loadImage(mineFansBean.getPortrait() + ApiEndpoints.thumb80Suffix, viewHolder.avatarImage);
        viewHolder.nameText.setText(mineFansBean.getNicename());
        viewHolder.followText.setText(mineFansBean.getFollow()==1?"√ 已关注":"+ 关注");
        viewHolder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    // Only the follow label is clickable. It reports the position given to this
                    // bind, captured when the listener was created.
                    clickListener.onItemClick(v,position);
                }
            }
        });

    }
}
