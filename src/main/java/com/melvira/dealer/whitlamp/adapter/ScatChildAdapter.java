/*
 * Lists the children of one category with a made-up "全部" entry at the front, one entry selected at
 * a time. setItems builds that list and clicks report the adapter position through clickListener.
 * selectItem moves the mark and getSelectedId returns the id to filter by, where the empty id
 * stands for the whole category.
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

public class ScatChildAdapter extends BaseListAdapter<ScatBean.ChildBean> {

    public ScatChildAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.whit_lamp_scat_item_layout, null);
        return new ChildItemHolder(itemView);
    }

    //注意：设置数据是设置了一份全新的对象
    @Override
    public void setItems(List<ScatBean.ChildBean> items) {
        // A new list is built so the prepend leaves the caller's list unchanged, but the ChildBean
        // objects are shared, so later selectItem calls change their flags in the caller's list
        // too.
        this.items = new ArrayList<>();
        ScatBean.ChildBean allChild = new ScatBean.ChildBean();
        allChild.setName("全部");
        allChild.setId("");
        allChild.setSelected(true);
        this.items.add(allChild);
        // Incoming children shift by one: index 2 of the argument sits at adapter position 3. A
        // null argument throws here.
        this.items.addAll(items);
    }

    public void selectItem(int pos) {
        for (int i = 0; i < items.size(); i++) {
            ScatBean.ChildBean child = items.get(i);
            if (i == pos) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Scans every entry and keeps the id of the last selected one; both the leading entry and no
     * selection give "".
     */
    public String getSelectedId() {
        String id = "";
        for (int i = 0; i < items.size(); i++) {
            ScatBean.ChildBean child = items.get(i);
            if (child.isSelected()) {
                id = child.getId();
            }
        }
        return id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScatBean.ChildBean child = items.get(position);
        ChildItemHolder itemHolder = (ChildItemHolder) holder;
        itemHolder.textView.setText(child.getName());
        itemHolder.textView.setTextColor(child.isSelected() ? context.getResources().getColor(R.color.mainColor)
                : context.getResources().getColor(R.color.white));
    }

    public class ChildItemHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView textView;

        public ChildItemHolder(View itemView) {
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
