/*
 * Fills the goods rows of an order's detail screen with each item's image, name, spec, price and
 * count, and sets up a per-item after-sales button from two inputs: the order state given through
 * setOrderState and the item's own state. Taps on the button or anywhere on the row go to the
 * inherited clickListener with the row position. The handler can tell the two apart by the view it
 * receives, read the item state from the button's tag, and look the item up with getGoodsIdAt or
 * getRidAt. bind reads orderState each time it runs, so the state must be set before rows are
 * bound to take effect.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.order.OrderDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;

/**
 * @DESCRIPTION 订单详情-商品列表适配器
 */
public class GoodsAdapter extends BaseListAdapter<OrderDetailsBean.GoodsBean> {
    /**
     * Null until setOrderState runs; null matches neither state checked in bind, so the button is
     * left as inflated.
     */
    private String orderState;

    public GoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.order_details_goods_layout, parent, false);
        return new GoodsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder vh = (GoodsViewHolder) holder;
        // items, inflater and context are inherited from BaseListAdapter; each row is bound from
        // the item at its position.
        vh.bind(items.get(position));
    }

    // 获取商品ID
    public String getGoodsIdAt(int position) {
        return items.get(position).getId();
    }

    // 获取售后ID
    public String getRidAt(int position) {
        return items.get(position).getRid();
    }

    /**
     * 设置订单当前的状态
     */
    public void setOrderState(String state) {
        // Only stores the value; rows already on screen keep their button until they are bound
        // again.
        this.orderState = state;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView thumbImage;
        public TextView nameText;
        public TextView typeText;
        public TextView priceText;
        public TextView countText;
        public TextView refundBtn;
        public RelativeLayout goodsLayout;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbImage = (ImageView) itemView.findViewById(R.id.order_goods_iv);
            nameText = (TextView) itemView.findViewById(R.id.order_goods_name_tv);
            typeText = (TextView) itemView.findViewById(R.id.order_goods_type_tv);
            priceText = (TextView) itemView.findViewById(R.id.goods_price_tv);
            countText = (TextView) itemView.findViewById(R.id.order_goods_count_tv);
            refundBtn = (TextView) itemView.findViewById(R.id.order_refund_tv);
            goodsLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_goods_rl);
            // The button and the whole row share one onClick, so both report the same position and
            // differ only in the view passed.
            refundBtn.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(OrderDetailsBean.GoodsBean bean) {
            // Appends ApiEndpoints.thumb160Suffix to the image address before loading it into the
            // thumbnail.
            ImageLoader.getInstance(context).displayImage(bean.getImg() + ApiEndpoints.thumb160Suffix, thumbImage);
            nameText.setText(bean.getName());
            typeText.setText("规格:" + bean.getSpec());
            priceText.setText("¥ " + bean.getPrice());
            countText.setText("x" + bean.getNum());
            // The refund button is only configured for order states 900 and 901. Outside these,
            // it keeps whatever the layout left; goods states that are missing or not listed
            // below hide it.
            if ("900".equals(orderState) || "901".equals(orderState)) {
                OrderDetailsBean.StateBean state = bean.getState();
                if (state == null || state.getState() == null) {
                    // Clearing the tag matters because holders are recycled: without it a hidden
                    // button could keep a previous item's state.
                    refundBtn.setTag(null);
                    refundBtn.setVisibility(View.GONE);
                    return;
                }
                // The goods state travels on the tag so a click handler can read it from the view
                // it receives.
                refundBtn.setTag(state.getState());
                switch (state.getState()) {
                    // States 0, 6 and 7 get an active after-sales button; 1 and 9 show the same
                    // label and background but disabled.
                    case "0":
                    case "6":
                    case "7":
                        refundBtn.setText("申请售后");
                        refundBtn.setVisibility(View.VISIBLE);
                        refundBtn.setBackground(context.getResources().getDrawable(R.drawable.order_goods_ret_selector));
                        refundBtn.setEnabled(true);
                        break;
                    case "1":
                    case "9":
                        refundBtn.setText("申请售后");
                        refundBtn.setVisibility(View.VISIBLE);
                        refundBtn.setBackground(context.getResources().getDrawable(R.drawable.order_goods_ret_selector));
                        refundBtn.setEnabled(false);
                        break;
                    case "8":
                        // State 8 shows a different label, also disabled.
                        refundBtn.setText("已超售后期");
                        refundBtn.setVisibility(View.VISIBLE);
                        // An empty BitmapDrawable replaces the selector, so this state's label has
                        // no button background.
                        refundBtn.setBackground(new BitmapDrawable());
                        refundBtn.setEnabled(false);
                        break;
                    default:
                        // Every other goods state hides the button; its tag still holds the state
                        // set above.
                        refundBtn.setVisibility(View.GONE);
                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before layout, and the listener gets that value unchanged.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
