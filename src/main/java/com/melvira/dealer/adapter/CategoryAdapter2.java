/*
 * Drives a single-choice category column: selectCategory sets the selected flag on exactly one
 * bean and redraws, and bind turns that flag into a highlighted title and a visible indicator.
 * Taps on the type row only reach clickListener, so the caller chooses when to call selectCategory
 * and getChildren for the matching sub-categories.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.CategoryBean;

import java.util.List;

public class CategoryAdapter2 extends BaseListAdapter<CategoryBean> {

    public CategoryAdapter2(Context context) {
        super(context);
    }

    /**
     * A position outside the list clears every flag, leaving no category highlighted.
     */
    public void selectCategory(int position) {
        for (int i = 0; i < items.size(); i++) {
            CategoryBean categoryBean = items.get(i);
            if(i == position){
                categoryBean.setSelected(true);
            }else {
                categoryBean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns what getChilds gives for that bean; position must be a valid index into items.
     */
    public List<CategoryBean.ChildsBean> getChildren(int position){
        return items.get(position).getChilds();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_left_item_layout, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryBean bean = items.get(position);
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        categoryHolder.bind(bean);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        public LinearLayout typeLayout;
        public View indicatorView;
        public TextView titleView;

        public CategoryHolder(View view) {
            super(view);
            itemView = view;
            indicatorView = view.findViewById(R.id.category_indicators_view);
            titleView = (TextView) view.findViewById(R.id.category_title_tv);
            typeLayout = (LinearLayout) view.findViewById(R.id.category_type_ll);
            typeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than bind time, so it stays correct after
            // items move.
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.category_type_ll:
                    if (clickListener != null)
                        clickListener.onItemClick(v, position);
                    break;
            }
        }

        public void bind(CategoryBean item) {
            titleView.setText(item.getName());
            // Selected rows get the main color and a visible indicator; others get grey text and
            // an INVISIBLE indicator, which still takes its space so the row layout does not
            // shift.
            titleView.setTextColor(item.isSelected() ? context.getResources().getColor(R.color.mainColor) : context.getResources().getColor(R.color.fontGrey));
            indicatorView.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }

    }

}
