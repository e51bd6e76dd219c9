/*
 * Second-level filter panel that lists one filter group's children and lets the user toggle them.
 * setFilterData fills the title and the adapter from a GoodsFilterBean and stamps each child with
 * the group id. Item taps come back through onItemClick to the adapter's toggleSelected. The back
 * icon, the outside area and the submit button all only close the window, and closing is reported
 * to dismissListener. setFilterData relies on the views built in initViews, and show dims the
 * background after displaying.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.GoodsChildAdapter;
import com.melvira.dealer.bean.GoodsChildBean;
import com.melvira.dealer.bean.GoodsFilterBean;
import com.melvira.dealer.listener.OnItemClickListener;

import java.util.List;

/**
 * Description:二级筛选菜单
 */

public class FilterDetailsPopup extends BasePopupWindow implements View.OnClickListener, OnItemClickListener {
    private View outView;
    private TextView titleTv;
    private RecyclerView recyclerView;
    private GoodsChildAdapter adapter;

    public FilterDetailsPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_details_pop_layout;
    }

    @Override
    protected void initViews(View view) {
        outView = view.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        titleTv = view.findViewById(R.id.top_bar_title_name_tv);
        view.findViewById(R.id.filter_details_pop_submit_tv).setOnClickListener(this);
        view.findViewById(R.id.top_bar_left_iv).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.filter_details_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GoodsChildAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    /**
     * Each call replaces the window's dismiss listener and animation style. The child list must
     * not be null; every child gets the group's id as its parent id before the list goes to the
     * adapter, so a child can be traced back to its group.
     */
    public void setFilterData(GoodsFilterBean filterBean) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        popupWindow.setAnimationStyle(R.style.popwin_right_anim_style);
        titleTv.setText(filterBean.getName());
        List<GoodsChildBean> childs = filterBean.getChilds();
        for (int i = 0; i < childs.size(); i++) {
            childs.get(i).setParentId(filterBean.getId());
        }
        adapter.setItems(childs);
    }

    @Override
    public void dismiss() {
        // The isShowing check means a close tap while the window is already closed does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(View view) {
        if (popupWindow != null) {
            // NO_GRAVITY with 0, 0 places the window at the origin of the anchor's window rather
            // than next to the anchor.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            dimBackground();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_iv:
            case R.id.out_view:
            case R.id.filter_details_pop_submit_tv:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.toggleSelected(position);
    }
}
