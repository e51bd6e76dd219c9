/*
 * Lists top-level ScatBean categories as text titles with one marked selected. setItems selects
 * the first entry, selectItem moves the mark and returns that entry's children for a second list,
 * and getSelectedChildren reads them back later. Binding colours the selected title with mainColor
 * and the rest white.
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

import java.util.ArrayList;
import java.util.List;

public class ScatAdapter extends BaseListAdapter<ScatBean> {

    public ScatAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.whit_lamp_category_title_layout, null);
        return new ScatTitleHolder(itemView);
    }

    @Override
    public void setItems(List<ScatBean> items) {
        super.setItems(items);
        // Needs a non-empty list, since get(0) throws otherwise; other entries keep whatever
        // selected flag they arrived with.
        this.items.get(0).setSelected(true);
    }

    /**
     * Clears every flag except pos, redraws all rows and returns the chosen entry's child list; an
     * out-of-range pos leaves nothing selected and then throws from get.
     */
    public List<ScatBean.ChildBean> selectItem(int pos) {
        for (int i = 0; i < items.size(); i++) {
            ScatBean titleBean = items.get(i);
            if (i == pos) {
                titleBean.setSelected(true);
            } else {
                titleBean.setSelected(false);
            }
        }
        notifyDataSetChanged();
        return items.get(pos).getChild();
    }

    /**
     * Returns the children of the last selected entry found, or a new empty list when none is
     * selected.
     */
    public List<ScatBean.ChildBean> getSelectedChildren() {
        List<ScatBean.ChildBean> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ScatBean titleBean = items.get(i);
            if (titleBean.isSelected()) {
                result = titleBean.getChild();
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScatBean title = items.get(position);
        ScatTitleHolder scatTitleHolder = (ScatTitleHolder) holder;
        scatTitleHolder.titleView.setText(title.getName());
        scatTitleHolder.titleView.setTextColor(title.isSelected() ? context.getResources().getColor(R.color.mainColor)
                : context.getResources().getColor(R.color.white));
        // Also sets the view's selected state so state-based drawables in the layout follow the
        // same flag.
        scatTitleHolder.titleView.setSelected(title.isSelected());
    }

    public class ScatTitleHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;

        public ScatTitleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.category_title_tv);
            titleView.setOnClickListener(new View.OnClickListener() {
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
