/*
 * Lists combos, each with a title, description, price and a select icon. A tap only reports its
 * position to the click listener. When the caller passes that position to select, the flags change
 * so that at most one combo is selected, and every row is rebound so each icon's selected state
 * matches its flag.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.ComboBean;

public class ComboAdapter extends BaseListAdapter<ComboBean> {

    public ComboAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.combo_item_layout, parent, false);
        return new ComboHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ComboHolder)holder).bind(items.get(position));
    }

    public void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            ComboBean bean = items.get(i);
            // The chosen entry flips and all others clear, so tapping the selected combo again
            // leaves none selected. Example: with entry 2 selected, select(2) clears everything,
            // while select(0) selects 0 and clears 2.
            bean.setSelected(i == position ? !bean.isSelected() : false);
        }
        notifyDataSetChanged();
    }

    public class ComboHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public TextView title;
        public ImageView selectIcon;
        public TextView desc;
        public TextView price;

        public ComboHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.combo_title_tv);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_iv);
            desc = (TextView) itemView.findViewById(R.id.combo_desc_tv);
            price = (TextView) itemView.findViewById(R.id.price_tv);

            itemView.setOnClickListener(this);
        }

        public void bind(ComboBean bean) {
            title.setText(bean.getTitle());
            desc.setText(bean.getContent());
            price.setText(bean.getPrice());
            // Set on every bind, so a recycled holder does not keep the previous combo's state.
            selectIcon.setSelected(bean.isSelected());
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
