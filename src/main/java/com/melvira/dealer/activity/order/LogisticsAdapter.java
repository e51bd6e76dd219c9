/*
 * Lists logistics packages as tabs labelled by one-based index and tracks which single tab is
 * selected. setItems rebuilds a flag list that runs parallel to the items, with the first entry
 * selected. selectItem moves the selection and redraws, and each bound tab reads its selected
 * state from that list. Taps go to the inherited click listener with the adapter position, and
 * getLogisticsAt returns the bean behind a tab.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.order.LogisticsBean;

import java.util.ArrayList;
import java.util.List;

class LogisticsAdapter extends BaseListAdapter<LogisticsBean> {
    /**
     * One flag per item, index-aligned with items; rebuilt on every setItems call so it matches
     * the item count.
     */
    private List<Boolean> selectedFlags;

    public LogisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<LogisticsBean> items) {
        super.setItems(items);
        // Example: three packages give [true, false, false], so the first package starts selected.
        selectedFlags = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (i == 0) {
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
    }

    public void selectItem(int position) {
        // Example: with four flags, selectItem(2) gives [false, false, true, false]; a position
        // outside the range leaves every flag false.
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (i == position) {
                selectedFlags.set(i, true);
            } else {
                selectedFlags.set(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.package_item_layout, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tabText = ((PackageViewHolder) holder).tabText;
        // Position 0 shows as 包裹1; the label depends only on the position, not on the bean.
        tabText.setText("包裹" + (position+1));
        tabText.setSelected(selectedFlags.get(position));
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        TextView tabText;

        public PackageViewHolder(View itemView) {
            super(itemView);
            tabText = (TextView) itemView.findViewById(R.id.tv);
            tabText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public LogisticsBean getLogisticsAt(int position) {
        return items.get(position);
    }
}
