/*
 * Shows an image grid whose column count comes straight from the bean's col value. Each bind
 * installs a new grid layout manager and passes the same span count, the mall and the entries to
 * the adapter. It also applies the bean's padding flags and background to the list.
 */
package com.melvira.dealer.mall.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.mall.adapter.GridImageAdapter;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.utils.MyGridLayoutManager;

import java.util.List;

public class GridHolder extends MallHolder {
    public View rootView;
    public RecyclerView gridList;
    private final GridImageAdapter gridAdapter;

    public GridHolder(View view, Router router) {
        super(view);
        rootView = view;
        gridList = view.findViewById(R.id.gird_rv);
        gridAdapter = new GridImageAdapter(context);
        gridAdapter.setListener(router);
        gridList.setAdapter(gridAdapter);
    }

    @Override
    public void bind(MallBean item) {
        // Unlike the goods module, col is used as given, with no fallback value.
        gridList.setLayoutManager(new MyGridLayoutManager(context, item.getCol()));
        List<MallBean.ListsBean> lists = item.getLists();

        gridAdapter.setMall(item);
        gridAdapter.setSpanCount(item.getCol());

        applyRecyclerPadding(item, gridList);
        setBackgroundFromBean(item, gridList);
        gridAdapter.setItems(lists);
    }

}
