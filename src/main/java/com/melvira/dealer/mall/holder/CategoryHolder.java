/*
 * Shows a row of tabs above a four-column grid: each entry of the bean's lists is one tab, and
 * that entry's nested list fills the grid. The constructor sets up the grid adapter once with the
 * router. Each bind rebuilds the tab adapter, selects tab 0 and shows the first entry's goods. Tab
 * clicks come back through onItemClick to swap the grid contents.
 */
package com.melvira.dealer.mall.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.mall.adapter.SeckillAdapter;
import com.melvira.dealer.mall.adapter.TabAdapter;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.MyGridLayoutManager;

import java.util.List;

public class CategoryHolder extends MallHolder implements OnItemClickListener {
    public View rootView;
    public RecyclerView list;
    private RecyclerView titleList;
    private TabAdapter titleAdapter;
    private SeckillAdapter adapter;
    private MallBean.ListsBean firstItem;

    public CategoryHolder(View view, Router router) {
        super(view);
        rootView = view;
        titleList = view.findViewById(R.id.title_rv);
        list = view.findViewById(R.id.rv);
        list.setLayoutManager(new MyGridLayoutManager(context, 4));//注意：4列
        adapter = new SeckillAdapter(context);
        adapter.setListener(router);
        list.setAdapter(adapter);

    }

    @Override
    public void bind(MallBean item) {
        // The tab row takes its background from tbcolor and tbimg and the grid from bcolor and
        // bimg, through separate helpers so both image loads stay referenced.
        setBackgroundFromColor(item.getTbcolor(), item.getTbimg(), titleList);
        setBackgroundFromBean(item, list);

        List<MallBean.ListsBean> lists = item.getLists();
        // The list must have at least one entry; the first one supplies the initial grid.
        firstItem = lists.get(0);

        // One span per tab puts every tab in a single row of equal widths.
        titleList.setLayoutManager(new GridLayoutManager(context, lists.size()));
        titleAdapter = new TabAdapter(context);
        titleAdapter.setClickListener(this);//设置点击事件
        titleList.setAdapter(titleAdapter);
        titleAdapter.setItems(lists);
        titleAdapter.select(0);
        titleAdapter.setMall(item);

        adapter.setMall(item);
        adapter.setItems(firstItem.getList());
    }

    /**
     * Highlights the tapped tab and replaces the grid items with that tab's nested list; the mall
     * set in bind is left as is.
     */
    @Override
    public void onItemClick(View view, int position) {
        titleAdapter.select(position);
        MallBean.ListsBean itemLists = titleAdapter.getItem(position);
        adapter.setItems(itemLists.getList());
    }
}
