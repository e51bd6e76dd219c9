/*
 * First-level filter panel listing all filter groups, with reset and submit buttons. setFilters
 * keeps the caller's list itself and hands it to the adapter, and reset and submit then read and
 * change the selected flags on those same child beans. Submit closes the window and reports two
 * comma-joined id strings: the selected children of group 0, and those of every later group.
 * setFilterCallback must be called for submit to reach anyone, and the adapter is given the same
 * callback.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.GoodsFilterAdapter;
import com.melvira.dealer.bean.GoodsChildBean;
import com.melvira.dealer.bean.GoodsFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:一级筛选菜单
 */

public class FilterPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView resetTv, submitTv;
    private RecyclerView filterRv;
    private GoodsFilterAdapter filterAdapter;
    private FilterCallback callback;
    /**
     * Starts empty, so reset on a fresh popup loops over nothing; setFilters swaps in the caller's
     * list.
     */
    private List<GoodsFilterBean> filters = new ArrayList<>();

    public FilterPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_pop_layout;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.out_view).setOnClickListener(this);
        filterRv = view.findViewById(R.id.rv);
        filterRv.setLayoutManager(new LinearLayoutManager(context));
        filterAdapter = new GoodsFilterAdapter(context);
        filterRv.setAdapter(filterAdapter);
        resetTv = view.findViewById(R.id.filter_reset_tv);
        resetTv.setOnClickListener(this);
        submitTv = view.findViewById(R.id.filter_submit_tv);
        submitTv.setOnClickListener(this);
        popupWindow.setAnimationStyle(R.style.popwin_right_anim_style);
    }

    public void show(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
            dimBackground();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_view:
                dismiss();
                break;
            case R.id.filter_reset_tv:
                resetFilters();
                break;
            case R.id.filter_submit_tv:
                submitFilters();
                break;
        }
    }

    /**
     * Clears the flag on every child of every group, then sets the list again so the adapter
     * redraws the cleared state; the window stays open.
     */
    private void resetFilters() {
        for (int i = 0; i < filters.size(); i++) {
            List<GoodsChildBean> childs = filters.get(i).getChilds();
            for (int j = 0; j < childs.size(); j++) {
                childs.get(j).setSelected(false);
            }
        }
        filterAdapter.setItems(filters);
    }

    private void submitFilters() {
        // The window closes before the callback runs, and the id strings are read from the beans
        // at that moment.
        dismiss();
        if (callback != null) {
            callback.onFilterSubmit(getFirstGroupSelectedIds(), getSelectedChildIds());
        }
    }

    /**
     * Needs at least one group, since index 0 is read directly. Each id is appended with a
     * trailing comma that is cut at the end; for example, selected ids 3 and 5 give "3,5," and
     * then "3,5", and no selection gives "".
     */
    public String getFirstGroupSelectedIds() {
        String selecteds = "";
        List<GoodsChildBean> childs = filters.get(0).getChilds();
        for (int i = 0; i < childs.size(); i++) {
            GoodsChildBean childBean = childs.get(i);
            if (childBean.isSelected()) {
                selecteds = selecteds + childBean.getId() + ",";
            }
        }
        if (selecteds.length() > 0) {
            selecteds = selecteds.substring(0, selecteds.length() - 1);
        }
        return selecteds;
    }

    /**
     * Joins ids like getFirstGroupSelectedIds, over every group from index 1 onward, into a single
     * string. With one group or none, it returns "".
     */
    public String getSelectedChildIds() {
        String childIds = "";
        // Starting at 1 leaves group 0 to getFirstGroupSelectedIds, so that group is counted only
        // in the first string.
        for (int i = 1; i < filters.size(); i++) {
            List<GoodsChildBean> childs = filters.get(i).getChilds();
            for (int j = 0; j < childs.size(); j++) {
                GoodsChildBean childBean = childs.get(j);
                if (childBean.isSelected()) {
                    childIds = childIds + childBean.getId() + ",";
                }
            }
        }
        if (childIds.length() > 0) {
            childIds = childIds.substring(0, childIds.length() - 1);
        }
        return childIds;
    }

    public void setFilters(List<GoodsFilterBean> list) {
        filters = list;
        filterAdapter.setItems(filters);
    }

    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
        // This class itself only calls onFilterSubmit; the adapter also receives the callback.
        filterAdapter.setPicturesListener(callback);
    }

    public void refresh() {
        // Redraws the rows from the current beans without replacing the list, for when those beans
        // have been changed elsewhere.
        filterAdapter.notifyDataSetChanged();
    }

    public interface FilterCallback {
        void onFilterSelected(GoodsFilterBean parent);

        void onFilterSubmit(String firstGroupIds, String otherGroupIds);
    }
}
