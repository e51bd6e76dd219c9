/*
 * Shows a sectioned brand list in which entries flagged as titles render as section headers and
 * the rest as selectable brand tiles. Two flags on each entry drive selection: select is the one
 * this adapter flips on tap, and selected marks a brand that already counts as chosen and cannot
 * be tapped. A tap flows from BrandsItemHolder.onClick through toggleSelect, which counts
 * getSelectedItems against maxSelect, and then on to the shared click listener. setMaxSelect and
 * setShowSelected only change how later binds and taps behave; they do not refresh rows
 * themselves.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.BrandsBean;
import com.melvira.dealer.config.ApiEndpoints;

import java.util.ArrayList;
import java.util.List;

public class BrandsAdapter extends BaseListAdapter<BrandsBean.ListBean> {
    private final int typeTitle = 1;
    private final int typeItem = 2;
    /**
     * Defaults to 0, and with 0 toggleSelect can never turn an entry on, so setMaxSelect has to be
     * called before taps can select anything.
     */
    private int maxSelect;
    /**
     * When true, rows with either flag show the check icon and every row stays enabled. When
     * false, only select shows the icon and rows with selected == 1 are disabled.
     */
    private boolean showSelected;

    public BrandsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each entry's isTitle flag. onBindViewHolder calls this same method,
        // so the cast always matches the holder that was created.
        return items.get(position).isTitle() ? typeTitle : typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == typeTitle) {
            View view = inflater.inflate(R.layout.black_brands_title_layout, parent, false);
            holder = new BrandsTitleHolder(view);
        } else {
            View view = inflater.inflate(R.layout.black_brands_item_layout, parent, false);
            holder = new BrandsItemHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == typeTitle) {
            ((BrandsTitleHolder)holder).bind(items.get(position));
        } else {
            ((BrandsItemHolder)holder).bind(items.get(position));
        }
    }

    public class BrandsTitleHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView title;

        public BrandsTitleHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
        }

        public void bind(BrandsBean.ListBean bean) {
            title.setText(bean.getSpecialTitle());
        }
    }

    public class BrandsItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public LinearLayout rootLayout;
        public ImageView logo;
        public TextView name;
        public ImageView selectedIcon;

        public BrandsItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            logo = (ImageView) itemView.findViewById(R.id.iv);
            name = (TextView) itemView.findViewById(R.id.tv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected_iv);

            rootLayout.setOnClickListener(this);
        }

        public void bind(BrandsBean.ListBean bean) {
            imageLoader.load(bean.getLogo() + ApiEndpoints.width264Suffix, logo);
            name.setText(bean.getName());
            if (showSelected) {
                selectedIcon.setVisibility(bean.getSelected() == 1 || bean.getSelect() == 1 ? View.VISIBLE : View.GONE);
                rootLayout.setEnabled(true);
            } else {
                selectedIcon.setVisibility(bean.getSelect() == 1 ? View.VISIBLE : View.GONE);
                rootLayout.setEnabled(bean.getSelected() != 1);
            }
        }

        @Override
        public void onClick(View view) {
            // Acts only when a listener is set and the entry has neither main == 1 nor selected ==
            // 1. After toggling, the icon is updated directly from the new select value without a
            // rebind, and then the listener receives the position.
            if (clickListener != null && items.get(getAdapterPosition()).getMain() != 1 && items.get(getAdapterPosition()).getSelected() != 1) {
                toggleSelect(getAdapterPosition());
                selectedIcon.setVisibility(items.get(getAdapterPosition()).getSelect() == 1 ? View.VISIBLE : View.GONE);
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public List<BrandsBean.ListBean> getSelectedItems() {
        List<BrandsBean.ListBean> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BrandsBean.ListBean bean = items.get(i);
            // An entry counts once if either flag is 1, so an entry with both flags is not counted
            // twice.
            if (bean.getSelect() == 1 || bean.getSelected() == 1) {
                selected.add(bean);
            }
        }

        return selected;
    }

    public void toggleSelect(int position) {
        BrandsBean.ListBean bean = items.get(position);
        // The count includes selected == 1 entries, which nothing here clears. Example: maxSelect
        // 3 with one selected entry and two select entries gives 3. Tapping an unselected tile
        // then changes nothing, while tapping a select tile turns it off and brings the count to
        // 2.
        if (getSelectedItems().size() < maxSelect) {
            bean.setSelect(bean.getSelect() == 1 ? 0 : 1);
        } else if (bean.getSelect() == 1) {
            bean.setSelect(0);
        }
    }

    public void updateItem(BrandsBean.ListBean item) {
        for (int i = 0; i < items.size(); i++) {
            BrandsBean.ListBean other = items.get(i);
            // Title entries are skipped, so their ids are never compared.
            if (other.isTitle()) {
                continue;
            }
            // Ids are compared with equals on each brand entry's id, so those ids must be
            // non-null. Every matching entry is replaced and refreshed, not only the first.
            if (other.getId().equals(item.getId())) {
                items.set(i, item);
                notifyItemChanged(i);
            }
        }
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setShowSelected(boolean showSelected) {
        this.showSelected = showSelected;
    }
}
