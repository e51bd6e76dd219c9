/*
 * Shows interest entries, each as a circular icon image and a title, with no click handling.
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

public class InterestsAdapter extends BaseListAdapter<InterestsBean> {

    public InterestsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.interests_item_layout, parent, false);
        return new InterestsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InterestsHolder) holder).bind(items.get(position));
    }

    public class InterestsHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CircleImageView icon;
        public TextView title;

        public InterestsHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (CircleImageView) itemView.findViewById(R.id.iv);
            title = (TextView) itemView.findViewById(R.id.tv);
        }

        public void bind(InterestsBean bean) {
            // The thumb120 suffix is appended to the icon address before loading. A null icon
            // would turn into the text "null" followed by the suffix, because of string
            // concatenation.
            imageLoader.load(bean.getIcon() + ApiEndpoints.thumb120Suffix, icon);
            title.setText(bean.getTitle());
        }
    }
}
