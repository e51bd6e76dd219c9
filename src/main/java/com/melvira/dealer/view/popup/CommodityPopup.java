/*
 * Shows a read-only list of goods in a popup. setData passes the list to the inner
 * CommodityAdapter, and its view holders fill one row per item with a thumbnail, title, spec,
 * price and quantity. setData relies on the adapter that initViews creates, so the views have to
 * be set up first. The outside area and the close icon both route to onClick, which dismisses the
 * popup; rows have no click handling.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.CheckGoodsBean;
import com.melvira.dealer.config.ApiEndpoints;

import java.util.List;

public class CommodityPopup extends BasePopupWindow implements View.OnClickListener {
    public ImageView closeIv;
    public RecyclerView recyclerView;
    private CommodityAdapter adapter;
    public View outView;

    public CommodityPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_order_commodity_pop_layout;
    }

    @Override
    protected void initViews(View contentView) {
        outView = contentView.findViewById(R.id.out_view);
        outView.setOnClickListener(this);
        closeIv = (ImageView) contentView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommodityAdapter(context);
        recyclerView.setAdapter(adapter);

        setAnimationStyle(R.style.popwin_anim_style);
    }

    public void showPopup(View v) {
        dimBackground();
        if (popupWindow != null) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0,
                    0);
        }
    }

    @Override
    public void onClick(View v) {
        // The outside tap and the close icon share one branch. Any other id falls through the
        // switch and has no effect.
        switch (v.getId()) {
            case R.id.out_view:
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    /**
     * The list is handed unchanged to the adapter's setItems. The adapter field is only assigned
     * in initViews, so this call needs the views to be initialised first.
     */
    public void setData(List<CheckGoodsBean.GoodsBean> goodsBeens) {
        adapter.setItems(goodsBeens);
    }

    class CommodityAdapter extends BaseListAdapter<CheckGoodsBean.GoodsBean> {

        public CommodityAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Rows are inflated without attaching them to the parent (false), so the RecyclerView
            // attaches them itself.
            View v = inflater.inflate(R.layout.commodity_pop_item_layout, parent, false);
            return new CommodityViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            CommodityViewHolder viewHolder = (CommodityViewHolder) holder;
            // items comes from BaseListAdapter and holds the list given to setItems; pos indexes
            // it directly.
            viewHolder.bindData(items.get(pos));
        }

        public class CommodityViewHolder extends RecyclerView.ViewHolder {

            public TextView titleTv;
            public TextView priceTv;
            public TextView countTv;
            public TextView specTv;
            public ImageView imageView;
            public View itemView;

            public CommodityViewHolder(View v) {
                super(v);
                itemView = v;
                imageView = (ImageView) v.findViewById(R.id.iv);
                titleTv = (TextView) v.findViewById(R.id.name_tv);
                specTv = (TextView) v.findViewById(R.id.spec_tv);
                priceTv = (TextView) v.findViewById(R.id.price_tv);
                countTv = (TextView) v.findViewById(R.id.count_tv);
            }

            public void bindData(CheckGoodsBean.GoodsBean data) {
                // The image address is the item's img value with ApiEndpoints.thumb240Suffix
                // appended, so the loader requests that suffixed variant instead of the bare img.
                imageLoader.displayImage(data.getImg()+ ApiEndpoints.thumb240Suffix,imageView);
                titleTv.setText(data.getTitle());
                // Each field gets a fixed prefix by string concatenation. A price of 12.5 shows as
                // "¥ 12.5" and a number of 3 as "x3"; a null value would print as the text null.
                specTv.setText("规格:"+data.getSpec());
                priceTv.setText("¥ "+data.getPrice());
                countTv.setText("x"+data.getNumber());
            }
        }
    }
}
