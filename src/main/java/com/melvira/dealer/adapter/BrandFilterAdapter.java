/*
 * Shows brand filter categories as a single-choice list whose selection lives on the beans
 * themselves as a selected flag. selectCategory flags exactly the given index, redraws, and
 * returns the chosen id by scanning the flags through getSelectedId. Taps are only forwarded to
 * clickListener, so the caller decides when to select.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BrandsBean;

public class BrandFilterAdapter extends BaseListAdapter<BrandsBean.FilterBean.CatsBean> {

    private BrandsBean.FilterBean.CatsBean selectedCat;

    public BrandFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brand_filtrate_item_layout, parent, false);
        return new FilterHolder(view);
    }

    /**
     * An index outside 0..size-1 clears every flag and returns an empty id, while selectedCat
     * keeps its earlier value.
     */
    public String selectCategory(int index) {
        for (int i = 0; i < items.size(); i++) {
            BrandsBean.FilterBean.CatsBean cat = items.get(i);
            if (i == index) {
                cat.setSelected(true);
                selectedCat = cat;
            } else {
                cat.setSelected(false);
            }
        }
        notifyDataSetChanged();
        return getSelectedId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterHolder filterHolder = (FilterHolder) holder;
        BrandsBean.FilterBean.CatsBean bean = items.get(position);
        filterHolder.textView.setText(bean.getName());
        // Both the text and its row get the selected state, so selector resources on either one
        // follow the flag.
        filterHolder.textView.setSelected(bean.getSelected());
        filterHolder.itemView.setSelected(bean.getSelected());
    }

    public class FilterHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView textView;

        public FilterHolder(View view) {
            super(view);
            this.itemView = view;
            textView = (TextView) view.findViewById(R.id.brand_filtrate_tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }

    }

    /**
     * Returns the id of the first flagged category, or "" when none is flagged or the list is
     * empty.
     */
    public String getSelectedId() {
        String selectedId = "";
        for (int i = 0; i < items.size(); i++) {
            BrandsBean.FilterBean.CatsBean catsBean = items.get(i);
            if (catsBean.getSelected()) {
                selectedId = catsBean.getId();
                break;
            }
        }
        return selectedId;
    }

}
