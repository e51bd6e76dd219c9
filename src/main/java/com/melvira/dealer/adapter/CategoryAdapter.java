/*
 * Shows second-level categories, each as a titled row holding a three-column grid of its own
 * children. Each holder builds its nested RecyclerView, grid layout manager and
 * CategoryContentAdapter once, when it is created. bind then only sets the title and hands the
 * child list to that nested adapter, so a recycled row reuses its grid and adapter for a different
 * category.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.CategoryBean;

/**
 * Description: 分类二级类
 *
 */
public class CategoryAdapter extends BaseListAdapter<CategoryBean.ChildsBean> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_item_layout, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryBean.ChildsBean item = items.get(position);
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.bind(item);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View itemView;
        private final CategoryContentAdapter subAdapter;
        private RecyclerView subRecycler;

        public CategoryViewHolder(View view) {
            super(view);
            this.itemView = view;
            nameView = (TextView) view.findViewById(R.id.category_two_tv);
            subRecycler = (RecyclerView) view.findViewById(R.id.sub_rv);
            // context is the outer adapter's field, reachable because the holder is a non-static
            // inner class.
            subRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            subAdapter = new CategoryContentAdapter(context);
            subRecycler.setAdapter(subAdapter);
        }

        public void bind(CategoryBean.ChildsBean bean) {
            nameView.setText(bean.getName());
            // Replacing the nested adapter's items is what refreshes the grid when this holder is
            // recycled for another category.
            subAdapter.setItems(bean.getChilds());
        }
    }


}
