/*
 * Lists filter groups; each row shows a title and a nested grid of child options from
 * FiltrateAdapter2. Clicking a child toggles it inside that nested adapter. Clicking the 查看全部 text
 * hands the whole group bean to the callback set through setPicturesListener.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.GoodsFilterBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.view.popup.FilterPopup;

/**
 * 商品筛选Adapter
 */
public class GoodsFilterAdapter extends BaseListAdapter<GoodsFilterBean> {

    /**
     * Optional; when it is null, the 查看全部 click does nothing.
     */
    private FilterPopup.FilterCallback listener;

    public GoodsFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filter_item_layout, parent, false);
        return new FilterViewHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder myHolder = (FilterViewHolder) holder;
        GoodsFilterBean bean = items.get(position);
        myHolder.bind(bean);
    }

    /**
     * 自定义FilterViewHolder
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //父布局
        public View itemView;
        //标题
        public TextView titleText;
        //查看全部
        public TextView allText;
        //子列表
        public RecyclerView childRecycler;
        //筛选-details的adapter
        private final FiltrateAdapter2 childAdapter;

        public FilterViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById (R.id.filtrate_title_tv);
            allText = (TextView) itemView.findViewById (R.id.filtrate_all_tv);
            childRecycler = (RecyclerView) itemView.findViewById (R.id.filtrate_all_rv);
            // The nested list and its adapter are created once per holder and reused on rebinding,
            // so bind only swaps their data and click listener.
            childRecycler.setLayoutManager(new MyGridLayoutManager(context, 3));
            childAdapter = new FiltrateAdapter2(context);
            childRecycler.setAdapter(childAdapter);

            allText.setOnClickListener(this);
        }

        /**
         * 初始化数据
         */
        public void bind(GoodsFilterBean bean) {
            titleText.setText(bean.getName());
            // The 查看全部 text appears only when there are more than six children: seven shows it,
            // six hides it.
            allText.setVisibility(bean.getChilds().size() > 6 ? View.VISIBLE : View.GONE);
            childAdapter.setItems(bean.getChilds());
            // A new listener is set on each bind, replacing the one for whatever group the
            // recycled holder showed before.
            childAdapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    childAdapter.toggleSelected(position);
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.filtrate_all_tv:
                    if (listener != null) {
                        // The group is looked up by this row's current adapter position at click
                        // time, not captured at bind time.
                        listener.onFilterSelected(items.get(getAdapterPosition()));
                    }
                    break;
            }
        }
    }

    /**
     * Stores the callback that FilterViewHolder.onClick reads; it can be set or changed after rows
     * are bound.
     */
    public void setPicturesListener(FilterPopup.FilterCallback listener) {
        this.listener = listener;
    }
}
