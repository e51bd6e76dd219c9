/*
 * Shows the discover page's topics as a horizontal list. bindData replaces the adapter's items
 * with the bean's topics and registers this holder as the click listener. A tapped topic is not
 * opened here; instead, a NameHolder carrying the topic id is posted on the default EventBus for a
 * subscriber to handle.
 */
package com.melvira.dealer.discover.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.discover.TopicsAdapter;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.model.NameHolder;

import org.greenrobot.eventbus.EventBus;

public class TopicViewHolder extends BaseHolder implements OnItemClickListener {

    public View rootView;
    public RecyclerView topicList;

    private final TopicsAdapter topicAdapter;

    public TopicViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
        topicList = (RecyclerView) rootView.findViewById(R.id.hro_rv);

        topicList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        topicAdapter = new TopicsAdapter(context);
        topicList.setAdapter(topicAdapter);
    }

    public void bindData(DiscoverTotalBean bean) {
        topicAdapter.setItems(bean.getTopics());
        topicAdapter.setClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the topic list set by the latest bindData.
        DiscoverTotalBean.TopicsBean topicsBean = topicAdapter.getItem(position);

        EventBus.getDefault().post(new NameHolder(topicsBean.getId()));
    }
}
