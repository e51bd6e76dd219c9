/*
 * Shows a single-choice list of filter tabs. A row tap goes to the inherited click listener with
 * the position, and the caller then calls selectItem, which marks that one tab selected and
 * rebinds. onBindViewHolder shows the choice through the text colour, a check image and the row's
 * selected state.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InfoTabBean;

public class FiltrateAdapter extends BaseListAdapter<InfoTabBean> {

    public FiltrateAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filtrate_item_layout, parent, false);
        return new FiltrateHolder(view);
    }

    public void selectItem(int position) {
        // Marks only the given position selected and clears the rest; e.g. with four tabs and
        // position 2 the flags become false, false, true, false. A position outside the range
        // clears them all.
        for (int i = 0; i < getItemCount(); i++) {
            InfoTabBean bean = items.get(i);
            if (i == position) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        InfoTabBean bean = items.get(position);
        FiltrateHolder filtrateHolder = (FiltrateHolder) holder;
        filtrateHolder.titleTv.setText(bean.getName());
        // The main colour is used for the selected tab and black for the others. Each bind sets
        // all three state views, so recycled rows keep no earlier selection.
        filtrateHolder.titleTv.setTextColor(bean.isSelected() ? context.getResources().getColor(R.color.mainColor) : context.getResources().getColor(R.color.fontBlack));
        filtrateHolder.selectIv.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        filtrateHolder.rootLayout.setSelected(bean.isSelected());
    }

    public class FiltrateHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public LinearLayout rootLayout;
        public TextView titleTv;
        public ImageView selectIv;

        public FiltrateHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            selectIv = (ImageView) itemView.findViewById(R.id.filtrate_select_iv);
            titleTv = (TextView) itemView.findViewById(R.id.filtrate_item_tv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.filtrate_root_ll);

            // The inner root layout, not the item view, receives the tap.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
