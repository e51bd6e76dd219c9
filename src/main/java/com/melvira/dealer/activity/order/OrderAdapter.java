/*
 * Binds order cards in the order list: shop name, a status label whose text and color come from
 * OrderStatusText and the order state, countdown and final-payment handling for orders with ext
 * type 2, a nested goods list, the total and goods count, and an action button labelled per state.
 * Every tap on a card, whether on the shop name, card body, action button, delay button, a touch
 * release on the goods list or a tap inside it, reaches the inherited clickListener with the
 * card's position. The action button carries the state string as its tag and the delay button the
 * parsed delay object. getBidAt, getOrderSnAt and getTotalAt let the handler look up the order at
 * that position.
 */
package com.melvira.dealer.activity.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.order.OrderBean;
import com.melvira.dealer.bean.order.OrderDelayBean;
import com.melvira.dealer.bean.order.OrderExtBean;
import com.melvira.dealer.config.OrderStatusText;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.JsonUtils;
import com.melvira.dealer.utils.MyLinearLayoutManager;

import java.util.List;

/**
 * @DESCRIPTION 订单列表适配器
 */
public class OrderAdapter extends BaseListAdapter<OrderBean> {
    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.order_item_layout, parent, false);
        return new OrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder vh = (OrderViewHolder) holder;
        vh.bind(items.get(position));
    }

    // 获取机构ID
    public String getBidAt(int position) {
        return items.get(position).getBid();
    }

    // 获取订单ID
    public String getOrderSnAt(int position) {
        return items.get(position).getOrder_sn();
    }

    // 获取总金额
    public String getTotalAt(int position) {
        return items.get(position).getTotal();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public TextView nameText;
        public TextView statusText;
        public TextView totalText;
        public TextView totalPriceText;
        public TextView countText;
        public TextView actionBtn;
        public TextView delayBtn;
        public RecyclerView goodsList;
        private TextView timeStateText;
        private ImageView successImage;
        /**
         * Set only when the order has a delay string; onClick tags the delay button with it.
         */
        private OrderDelayBean delay;
        /**
         * Replaced on each bind, so a recycled card never keeps another order's goods or listener.
         */
        private OrderGoodsAdapter goodsAdapter;

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.order_head_name_tv);
            statusText = (TextView) itemView.findViewById(R.id.order_head_status_tv);
            goodsList = (RecyclerView) itemView.findViewById(R.id.order_item_goods_rv);
            totalPriceText = (TextView) itemView.findViewById(R.id.order_total_price_tv);
            totalText = (TextView) itemView.findViewById(R.id.order_total_tv);
            countText = (TextView) itemView.findViewById(R.id.order_total_count_tv);
            actionBtn = (TextView) itemView.findViewById(R.id.order_btn);
            delayBtn = (TextView) itemView.findViewById(R.id.order_delay_btn);
            timeStateText = (TextView) itemView.findViewById(R.id.time_state_tv);
            successImage = (ImageView) itemView.findViewById(R.id.success_iv);
            nameText.setOnClickListener(this);
            // Returning false leaves the event unconsumed, so the inner list still scrolls and
            // delivers its own item clicks; the outer listener is called on every ACTION_UP it
            // sees, with this card's position.
            goodsList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (clickListener != null) {
                                clickListener.onItemClick(view, getAdapterPosition());
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        // 绑定数据
        public void bind(final OrderBean bean) {
            // A null or empty delay string hides the delay button; anything else is parsed as
            // OrderDelayBean JSON and shows it.
            String delayString = bean.getDelay();
            if (delayString == null || "".equals(delayString)) {
                delayBtn.setVisibility(View.GONE);
            } else {
                delay = JsonUtils.fromJson(delayString, OrderDelayBean.class);
                delayBtn.setVisibility(View.VISIBLE);
            }

            // bind requires getState() and its state string to be non-null, because every state
            // check below dereferences them. State 901 swaps the status text for the success
            // image.
            if (bean.getState().getState().equals("901")) {
                successImage.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
            } else {
                successImage.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
            }

            if (bean.getState().getState().equals("1")){
                timeStateText.setVisibility(View.VISIBLE);

                long currentTimeMillis = System.currentTimeMillis();
                // The invalid time is in seconds and becomes milliseconds by appending three zeros
                // to its string form before parsing.
                long deadline = Long.valueOf(bean.getInvalid() + "000");
                long remaining = deadline - currentTimeMillis;
                // Integer division truncates: remaining = 5,400,000 ms gives h = 1 and m = 30,
                // while a past deadline gives zero or negative values.
                long h = remaining / 1000 / 60 / 60;
                long m = remaining / 1000 / 60 % 60;


                timeStateText.setText(h+"时"+m+"后自动取消");

                timeStateText.setVisibility(View.GONE);
            }else {
                timeStateText.setVisibility(View.GONE);
            }

            // Reset before the state branches because holders are recycled and the 304 branch may
            // disable the button.
            actionBtn.setEnabled(true);
            nameText.setText(bean.getBname());
            // Ext type 2 orders have their own handling for states 304, 305 and 101; all other
            // states and ext types share the generic label and color logic.
            if (bean.getExtType() == 2) {

                if (bean.getState().getState().equals("304")) {

                    // The ext JSON supplies start and end times in seconds, converted to
                    // milliseconds the same way as the invalid time.
                    OrderExtBean extBean = JsonUtils.fromJson(bean.getExt(), OrderExtBean.class);

                    long currentTimeMillis = System.currentTimeMillis();

                    long paymentStart=Long.valueOf(extBean.getStart() + "000");
                    long paymentEnd = Long.valueOf(extBean.getEnd() + "000");

                    statusText.setText("待付尾款");
                    timeStateText.setVisibility(View.VISIBLE);
                    timeStateText.setText(DateUtils.format("" + paymentStart, "yyyy-MM-dd") + "开始付尾款");

                    // Before the start time the button is disabled and after it enabled; at
                    // exactly the start millisecond neither test passes and the true set earlier
                    // stays.
                    if (currentTimeMillis< paymentStart ){
                        actionBtn.setEnabled(false);
                    }
                    if (currentTimeMillis > paymentStart){
                        actionBtn.setEnabled(true);
                    }
                    statusText.setTextColor(getColor(R.color.mainColor));
                } else if (bean.getState().getState().equals("305")) {
                    statusText.setText("待付尾款");
                    actionBtn.setEnabled(true);
                    statusText.setTextColor(context.getResources().getColor(R.color.mainColor));
                }else if (bean.getState().getState().equals("101")) {
                    long deadline = Long.valueOf(bean.getInvalid() + "000");
                    statusText.setText("待付定金");
                    timeStateText.setVisibility(View.VISIBLE);
                    long remaining = deadline - System.currentTimeMillis();
                    long h = remaining / 1000 / 60 / 60;
                    long m = remaining / 1000 / 60 % 60;
                    timeStateText.setText(h + "时" + m + "后自动取消");

                    timeStateText.setVisibility(View.GONE);

                } else {
                    statusText.setText(OrderStatusText.getStatusLabel(bean.getState().getState()));
                    String state = bean.getState().getState();
                    // States 6, 7 and 8 are shown in dark grey; every other state uses the main
                    // color.
                    if (state.equals("6") || state.equals("7") || state.equals("8")) {
                        statusText.setTextColor(context.getResources().getColor(R.color.fontDarkGrey));
                    } else {
                        statusText.setTextColor(context.getResources().getColor(R.color.mainColor));

                    }
                    actionBtn.setEnabled(true);
                    timeStateText.setVisibility(View.GONE);
                }

            } else {
                statusText.setText(OrderStatusText.getStatusLabel(bean.getState().getState()));
                String state = bean.getState().getState();
                // Same label and color rules as the ext-type-2 fallback above, without touching
                // the countdown line.
                if (state.equals("6") || state.equals("7") || state.equals("8")) {
                    statusText.setTextColor(context.getResources().getColor(R.color.fontDarkGrey));
                } else {
                    statusText.setTextColor(context.getResources().getColor(R.color.mainColor));

                }
                actionBtn.setEnabled(true);

            }


            // 商品列表
            List<OrderBean.GoodsBean> goods = bean.getGoods();
            // A new adapter per bind keeps recycled cards from showing another order's goods, and
            // the click forwarding set at the end attaches to this instance.
            goodsAdapter = new OrderGoodsAdapter(context);
            goodsList.setAdapter(goodsAdapter);
            // More than one item lays out as a horizontal strip; one or none uses
            // MyLinearLayoutManager. getGoods() must not be null.
            if (goods.size() > 1) {
                goodsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            } else {
                goodsList.setLayoutManager(new MyLinearLayoutManager(context));
            }
            goodsAdapter.setItems(goods);

            totalPriceText.setText(bean.getTotal());
            // The count comes from getGoodsNum, not from the size of the goods list.
            countText.setText("共" + bean.getGoodsNum() + "件商品");
            // 根据不同的状态显示不同的按钮
            actionBtn.setText(OrderStatusText.getStatusAction(bean.getState().getState()));
            // The tag is set at click time from the bean captured here, so the handler can choose
            // the action by state.
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        v.setTag(bean.getState().getState());
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // The delay button and the card body share this holder's onClick; the name text was
            // attached in the constructor.
            delayBtn.setOnClickListener(this);
            // 注册事件
            this.itemView.setOnClickListener(this);
            goodsAdapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // 点击子商品item时，触发父item点击事件
                    if (clickListener != null) {
                        // The child's own position is dropped and the parent card's position is
                        // reported.
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Only the delay button gets a tag; the name text and card body pass through
                // untagged.
                switch (v.getId()) {
                    case R.id.order_delay_btn:
                        v.setTag(delay);
                        break;
                }
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
