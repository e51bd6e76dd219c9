/*
 * Shows a list of agents, each row with a round avatar, name, region and sales count. One layout
 * and one holder type serve every row, and binding reads the ListBean at the position; rows get no
 * click handling here.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.AgentBean;
import com.melvira.dealer.config.ApiEndpoints;

import de.hdodenhof.circleimageview.CircleImageView;

public class AgentAdapter extends BaseListAdapter<AgentBean.ListBean> {


    public AgentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.agent_item_layout, parent, false);
        return new AgentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AgentBean.ListBean item = items.get(position);
        AgentViewHolder agentViewHolder = (AgentViewHolder) holder;
        // thumb80Suffix is appended to the image path, and the result is loaded into a
        // CircleImageView, which draws it clipped to a circle.
        imageLoader.display(item.getImg() + ApiEndpoints.thumb80Suffix, agentViewHolder.avatarView);
        agentViewHolder.nameText.setText(item.getName());
        agentViewHolder.regionText.setText(item.getRegion());
        // The sale figure gets the unit "件" appended, so a sale of 15 reads "15件".
        agentViewHolder.countText.setText(item.getSale() + "件");
    }

    public  class AgentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public TextView nameText;
        public TextView regionText;
        public TextView countText;
        public View itemView;

        public AgentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (CircleImageView) itemView.findViewById(R.id.agent_item_iv);
            nameText = (TextView) itemView.findViewById(R.id.agent_item_name_tv);
            regionText = (TextView) itemView.findViewById(R.id.agent_region_tv);
            countText = (TextView) itemView.findViewById(R.id.agent_count_tv);
        }

    }
}
