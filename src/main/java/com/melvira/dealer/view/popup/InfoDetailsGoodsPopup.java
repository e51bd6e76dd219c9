/*
 * Popup listing the goods linked to an info item. Tapping a row opens the product details screen
 * for that row's goods id and closes the popup. setGoods fills the adapter and needs initViews to
 * have run first. A tap on the outer view or on its surrounding layout also closes the popup.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.GoodsPopAdapter;
import com.melvira.dealer.bean.InfoDetailsBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.listener.OnItemClickListener;

import java.util.List;

public class InfoDetailsGoodsPopup extends BasePopupWindow implements View.OnClickListener, OnItemClickListener {
    private RecyclerView recyclerView;
    private GoodsPopAdapter goodsAdapter;
    private View outView;
    private RelativeLayout outRootRl;

    public InfoDetailsGoodsPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_details_goods_pop_layout;
    }

    public void setGoods(List<InfoDetailsBean.GoodsBean> list) {
        goodsAdapter.setItems(list);
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.info_details_goods_pop_rv);
        outView = view.findViewById(R.id.out_view);
        outRootRl = view.findViewById(R.id.out_view_rl);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        goodsAdapter = new GoodsPopAdapter(context);
        recyclerView.setAdapter(goodsAdapter);
        outRootRl.setOnClickListener(this);
        outView.setOnClickListener(this);
        goodsAdapter.setClickListener(this);
    }

    public void show(View anchor) {
        if (popupWindow != null) {
            int height = anchor.getHeight();
            // A y offset of minus the anchor's height lifts the window from below the anchor up to
            // the anchor's top edge, so the window covers the anchor.
            popupWindow.showAsDropDown(anchor, 0, -height, Gravity.BOTTOM);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_view:
            case R.id.out_view_rl:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The id is made into a string by concatenation, and the details screen is started before
        // the popup closes.
        ProductDetailsActivity.start(context, goodsAdapter.getGoodsId(position)+"");
        dismiss();
    }
}
