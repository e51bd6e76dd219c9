/*
 * Lists interest entries as text only, a title and its content, with no images or click handling.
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

public class InterestsDetailsAdapter extends BaseListAdapter<InterestsBean>{

    public InterestsDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.interests_details_item_layout, parent, false);
        return new InterestsDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InterestsDetailsHolder)holder).bind(items.get(position));
    }

    public class InterestsDetailsHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;
        public TextView content;

        public InterestsDetailsHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.title_tv);
            content = (TextView) itemView.findViewById(R.id.content_tv);
        }

        /**
         * Reads getContent instead of the icon, so the same InterestsBean entries used by the icon
         * lists can also fill this detail list.
         */
        public void bind(InterestsBean bean) {
            title.setText(bean.getTitle());
            content.setText(bean.getContent());
        }
    }
}
