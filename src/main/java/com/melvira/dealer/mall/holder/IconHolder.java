/*
 * Shows a bean's entries as icons in a single row: the span count equals the entry count, so 5
 * entries get 5 equal columns. The adapter and router are set once, and each bind swaps the layout
 * manager, applies the module background to the root view, and passes the mall and items.
 */
package com.melvira.dealer.mall.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.mall.adapter.IconAdapter;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.utils.LogUtils;

import java.util.List;

public class IconHolder extends MallHolder {
    public View rootView;
    public RecyclerView iconList;
    private final IconAdapter iconAdapter;

    public IconHolder(View view, Router router) {
        super(view);
        LogUtils.log("Holder","IconHolder");
        rootView = view;
        iconList = view.findViewById(R.id.icon_rv);
        iconAdapter = new IconAdapter(context);

        iconAdapter.setListener(router);
        iconList.setAdapter(iconAdapter);
    }

    @Override
    public void bind(MallBean item) {
        List<MallBean.ListsBean> lists = item.getLists();
        iconList.setLayoutManager(new GridLayoutManager(context, lists.size()));

        //处理模块背景
        setBackgroundFromBean(item, rootView);
        iconAdapter.setMall(item);
        iconAdapter.setItems(lists);
    }
}
