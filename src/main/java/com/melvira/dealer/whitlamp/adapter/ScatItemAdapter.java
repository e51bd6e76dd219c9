/*
 * Lists ScatBean.ChildBean entries as text rows with one-at-a-time selection, without the leading
 * entry that ScatChildAdapter adds. Clicks are reported through clickListener with the adapter
 * position. The owner then calls selectItem to move the mark, and getSelectedId returns the chosen
 * entry's id.
 */
package com.melvira.dealer.whitlamp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.whitlamp.bean.ScatBean;

public class ScatItemAdapter extends BaseListAdapter<ScatBean.ChildBean> {

    public ScatItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.whit_lamp_scat_item_layout, null);
        return new ScatItemHolder(itemView);
    }

    /**
     * Sets the flag on pos only, clears it on the others, then redraws all rows; an out-of-range
     * pos clears every flag.
     */
    public void selectItem(int pos) {
        for (int i = 0; i < items.size(); i++) {
            ScatBean.ChildBean itemBean = items.get(i);
            if (i == pos) {
                itemBean.setSelected(true);
            } else {
                itemBean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns "" when nothing is selected, otherwise the id of the last selected entry in list
     * order.
     */
    public String getSelectedId() {
        String id = "";
        for (int i = 0; i < items.size(); i++) {
            ScatBean.ChildBean itemBean = items.get(i);
            if (itemBean.isSelected()) {
                id = itemBean.getId();
            }
        }
        return id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScatBean.ChildBean itemBean = items.get(position);
        ScatItemHolder itemHolder = (ScatItemHolder) holder;
        itemHolder.textView.setText(itemBean.getName());
        // Colour is reapplied on every bind so a recycled row never keeps the previous entry's
        // selected colour.
        itemHolder.textView.setTextColor(itemBean.isSelected() ? context.getResources().getColor(R.color.mainColor)
                : context.getResources().getColor(R.color.white));
    }

    public class ScatItemHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView textView;

        public ScatItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = (TextView) itemView.findViewById(R.id.whit_lamp_scat_item_tv);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
