/*
 * Binds interest entries into the card item layout, each as a circular icon and a title. The
 * binding is the same as in InterestsAdapter; only the inflated layout differs.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.InterestsBean;
import com.melvira.dealer.config.ApiEndpoints;

import de.hdodenhof.circleimageview.CircleImageView;

public class InterestsCardAdapter extends BaseListAdapter<InterestsBean> {

    public InterestsCardAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.add_card_interests_item_layout, parent, false);
        return new InterestsCardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InterestsCardHolder)holder).bind(items.get(position));
    }

    public class InterestsCardHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CircleImageView icon;
        public TextView title;

        public InterestsCardHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (CircleImageView) itemView.findViewById(R.id.iv);
            title = (TextView) itemView.findViewById(R.id.tv);
        }

        public void bind(InterestsBean bean) {
            // The icon address gets the thumb120 suffix appended, and a null icon would become
            // "null" plus the suffix.
            imageLoader.load(bean.getIcon() + ApiEndpoints.thumb120Suffix, icon);
            title.setText(bean.getTitle());
        }
    }
}
