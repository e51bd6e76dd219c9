/*
 * Builds a horizontal tab bar of time slots, where each tab shows its title and takes its
 * indicator and text colour from the bean's selected flag. A click only reports the adapter
 * position through clickListener and does not change any flag; selection changes only through
 * select. select marks one bean selected and rebinds every tab. Colours come from the shared mall
 * config's scolor and hcolor, and bind writes default values back into mall when either is empty
 * or null.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.MallBean;

/**
 * 顶部栏
 */
public class TabAdapter extends BaseListAdapter<MallBean.ListsBean> {

    public TabAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(inflater.inflate(R.layout.title_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabHolder tabHolder = (TabHolder) holder;
        tabHolder.bind(items.get(position));
    }

    public MallBean.ListsBean getItem(int position) {
        return items.get(position);
    }

    /**
     * 选中后，排他性
     */
    public void select(int position) {
        // Every other bean is cleared, so a position outside the list leaves no tab selected.
        for (int i = 0; i < items.size(); i++) {
            MallBean.ListsBean bean = items.get(i);
            if (i == position) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        // A full rebind is used because both the old and the new tab change.
        notifyDataSetChanged();
    }

    public class TabHolder extends RecyclerView.ViewHolder {

        public TextView tabText;
        public View indicatorView;
        public View rootView;

        public TabHolder(final View itemView) {
            super(itemView);
            rootView = itemView;
            tabText = (TextView) itemView.findViewById(R.id.tab);
            indicatorView = itemView.findViewById(R.id.view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is read at click time, so it stays correct after items
                        // move.
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(MallBean.ListsBean bean) {
            tabText.setText(bean.getTitle());
            rootView.setSelected(bean.isSelected());
            /** 选中项颜色 */
            if ("".equals(mall.getScolor()) || mall.getScolor() == null) {
                // The default is stored into mall, so later binds and any other reader of mall see
                // it too.
                mall.setScolor("#B932F9");
            }
            if ("".equals(mall.getHcolor()) || mall.getHcolor() == null) {
                mall.setHcolor("#333333");
            }
            if (!"".equals(mall.getScolor()) && !"".equals(mall.getHcolor())) {
                // A selected tab gets an indicator and text in scolor. An unselected tab gets a
                // transparent indicator and text in hcolor. Color.parseColor throws
                // IllegalArgumentException on a malformed value.
                indicatorView.setBackgroundColor(bean.isSelected() ? Color.parseColor(mall.getScolor()) : Color.TRANSPARENT);
                tabText.setTextColor(bean.isSelected() ? Color.parseColor(mall.getScolor()) : Color.parseColor(mall.getHcolor()));
            } else {
                indicatorView.setBackground(context.getResources().getDrawable(R.drawable.seckill_tab_selector));
                tabText.setTextColor(bean.isSelected() ? Color.parseColor("#B932F9") : Color.parseColor("#333333"));
            }

        }
    }
}
