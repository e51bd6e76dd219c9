/*
 * Renders a list of titles in which the selected entry is marked by the row's selected state and a
 * visible indicator. A tap only reports its position to the click listener. The highlight moves
 * when the caller calls select, which rewrites every entry's flag and rebinds all rows.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.BrandsTitleBean;

public class BrandsTitleAdapter extends BaseListAdapter<BrandsTitleBean> {

    public BrandsTitleAdapter(Context context) {
        super(context);
    }

    public void select(int position) {
        // Leaves exactly one entry selected when position is within range. A position outside it,
        // such as -1, clears every entry.
        for (int i = 0; i < items.size(); i++) {
            BrandsTitleBean bean = items.get(i);
            if (i == position) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        // Any row's selection may have changed, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.black_brands_title_item_layout, parent, false);
        return new BrandsTitleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BrandsTitleItemHolder)holder).bind(items.get(position));
    }

    public class BrandsTitleItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;
        public TextView title;
        public View indicator;

        public BrandsTitleItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.title_tv);
            indicator = itemView.findViewById(R.id.indicator_tv);
            itemView.setOnClickListener(this);
        }

        public void bind(BrandsTitleBean bean) {
            title.setText(bean.getTitle());
            rootView.setSelected(bean.isSelected());
            // INVISIBLE rather than GONE keeps the indicator's space, so the row's layout does not
            // shift when the selection changes.
            indicator.setVisibility(bean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
