/*
 * Shows a module of goods whose layout follows the bean's column count, with an optional title row
 * above it. The adapter and router are set once in the constructor. Each bind replaces the layout
 * manager, passes the same span count, entries and mall to the adapter, and shows or hides the
 * title.
 */
package com.melvira.dealer.mall.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.mall.adapter.MallGoodsAdapter;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.utils.MyGridLayoutManager;

import java.util.List;

public class GoodsHolder extends MallHolder {
    public View rootView;
    public TextView titleView;
    public RecyclerView recyclerView;
    private final MallGoodsAdapter adapter;
    private final LinearLayout titleLayout;
    private List<MallBean.ListsBean> items;
    private boolean ready;

    public GoodsHolder(View view, Router router) {
        super(view);
        rootView = view;
        titleView = view.findViewById(R.id.goods_title_tv);
        recyclerView = view.findViewById(R.id.goods_rv);
        titleLayout = view.findViewById(R.id.goods_title_ll);
        adapter = new MallGoodsAdapter(context);
        adapter.setListener(router);
        recyclerView.setAdapter(adapter);
        ready = true;
    }

    @Override
    public void bind(MallBean item) {
        setBackgroundFromBean(item, recyclerView);
        int col = item.getCol();
        // Only 1, 3 and 4 are kept; any other value, such as 0 or 5, becomes 2.
        col = (col==4||col==3||col==1)?col:2;

        items = item.getLists();

        RecyclerView.LayoutManager layoutManager;
        // One column gives a horizontally scrolling row instead of a one-column grid.
        if (col == 1) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        } else {
            layoutManager = new MyGridLayoutManager(context, col);
        }
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the same normalized count used for the layout manager.
        adapter.setSpanCount(col);

        adapter.setItems(items);
        adapter.setMall(item);

        //添加标题
        if (item.getTitle() == null || "".equals(item.getTitle())) {
            // GONE takes the title row out of the layout, so an untitled module starts directly
            // with its goods.
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
        }
    }


}
