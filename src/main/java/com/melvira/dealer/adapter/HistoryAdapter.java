/*
 * Lists search-history strings followed by one extra footer row. The count adds one to the number
 * of items, and the last position is typed as the footer. The string rows therefore use positions
 * 0 to size-1, and the footer takes position size. Both row kinds pass clicks to the inherited
 * click listener with the adapter position, which the listener can compare with the item count to
 * tell a footer tap from an entry tap.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

public class HistoryAdapter extends BaseListAdapter<String> {
    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // With null items only the footer row exists; with three strings the count is 4.
        return null != items ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Typed by position: with a count of 4, positions 0 to 2 are entries (type 1) and position
        // 3 is the footer (type 2).
        return position == getItemCount() - 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View root;
        switch (viewType) {
            case 1:
                root = inflater.inflate(R.layout.history_item_layout, parent, false);
                holder = new HistoryItemViewHolder(root);
                break;
            case 2:
                root = inflater.inflate(R.layout.history_bottom_item_layout, parent, false);
                holder = new HistoryBottomViewHolder(root);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 1:
                ((HistoryItemViewHolder) holder).bind(items.get(position));
                break;
            case 2:
                ((HistoryBottomViewHolder) holder).bind(null);
                break;
        }
    }


    public class HistoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;
        public TextView textView;
        public TextView deleteView;

        public HistoryItemViewHolder(View root) {
            super(root);
            rootView = root;
            textView = (TextView) root.findViewById(R.id.tv);
            deleteView = (TextView) root.findViewById(R.id.item_delete);
            // Taps on the text and on the delete view report the same position, so the listener
            // has to check which view was tapped.
            textView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        public void bind(String s) {
            textView.setText(s);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public class HistoryBottomViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public LinearLayout clearLayout;

        public HistoryBottomViewHolder(View root) {
            super(root);
            rootView = root;
            clearLayout = (LinearLayout) root.findViewById(R.id.history_search_clear_ll);
        }

        /**
         * The argument is ignored. Each bind sets a fresh listener on the clear layout, and
         * getAdapterPosition is read at tap time, so it gives the footer's current position.
         */
        public void bind(Object o) {
            clearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
