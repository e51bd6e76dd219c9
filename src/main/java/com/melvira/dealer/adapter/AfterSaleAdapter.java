/*
 * Shows after-sale (refund, return and exchange) requests as a flat list in which each request
 * spans a header row, one row per goods item and a footer row, all carried by the same GoodsBean
 * type. getItemViewType reads the bean's header, goods and footer flags, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder asks for the type again to choose the holder
 * cast and the fields to fill. Header rows get their status text from refundStatusText, which
 * combines the type, rstate, state and status codes. Each holder forwards row clicks to the
 * inherited click listener, and the position accessors let that listener look up the row's type,
 * rid and order number.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.AfterSaleListBean;
import com.melvira.dealer.config.ApiEndpoints;

public class AfterSaleAdapter extends BaseListAdapter<AfterSaleListBean.GoodsBean> {


    public AfterSaleAdapter(Context context) {
        super(context);
    }

    // 1: 头部, 2: 商品, 3: 底部
    @Override
    public int getItemViewType(int position) {
        // The flags are tested in the order header, goods, footer, so a bean with several flags
        // set is treated as the first one that matches; a bean with none falls back to the base
        // adapter's type.
        AfterSaleListBean.GoodsBean bean = items.get(position);
        if (bean.isHeader()) {
            return 1;
        } else if (bean.isGoods()) {
            return 2;
        } else if (bean.isFooter()) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.order_header_item, parent, false);
                holder = new OrderHeaderViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.order_sub_item_layout, parent, false);
                holder = new OrderGoodsViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.order_foot_item, parent, false);
                holder = new OrderFooterViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type here keeps the cast below in step with the holder that
        // onCreateViewHolder built for the same position.
        int type = getItemViewType(position);
        AfterSaleListBean.GoodsBean item;
        switch (type) {
            case 1:
                item = items.get(position);
                OrderHeaderViewHolder headerViewHolder = (OrderHeaderViewHolder) holder;
                headerViewHolder.brandNameText.setText(item.getBname());
                headerViewHolder.stateText.setText(refundStatusText(item));
                break;
            case 2:
                item = items.get(position);
                OrderGoodsViewHolder goodsViewHolder = (OrderGoodsViewHolder) holder;
                imageLoader.display(item.getImg() + ApiEndpoints.thumb240Suffix, goodsViewHolder.goodsImage);
                goodsViewHolder.nameText.setText(item.getName());
                // order_sub_item_layout is also used by AfterSaleDetailsAdapter; in this list its
                // type label is always hidden.
                goodsViewHolder.typeText.setVisibility(View.GONE);
                // Price and count are plain concatenations of the bean values, so a price of 99.00
                // and a number of 2 show "¥ 99.00" and "x2".
                goodsViewHolder.priceText.setText("¥ " + item.getPrice());
                goodsViewHolder.countText.setText("x" + item.getNumber());
                goodsViewHolder.specText.setText(item.getSpec());
                break;
            case 3:
                item = items.get(position);
                OrderFooterViewHolder footerViewHolder = (OrderFooterViewHolder) holder;

                // A total of 3 is shown as "共3件商品".
                footerViewHolder.commodityCountText.setText("共" + item.getTotalCommodity() + "件商品");
                // Type "2" gets the exchange wording in refundStatusText, and its footer hides the
                // amount and label; every other type shows them labelled "退款金额:". The else branch
                // has to make both views visible again because a recycled holder may last have
                // been bound to a type "2" row.
                if (item.getType().equals("2")) {
                    footerViewHolder.priceCountText.setVisibility(View.GONE);
                    footerViewHolder.priceCountLabel.setVisibility(View.GONE);
                } else {
                    footerViewHolder.priceCountLabel.setText("退款金额:");
                    footerViewHolder.priceCountLabel.setVisibility(View.VISIBLE);
                    footerViewHolder.priceCountText.setVisibility(View.VISIBLE);
                }
                // The amount is set even when hidden, so the view always holds this row's value
                // and not one left by a recycled row.
                footerViewHolder.priceCountText.setText("¥ " + item.getMoney());

                // INVISIBLE rather than GONE keeps the button's space in the footer while it is
                // never shown in this list.
                footerViewHolder.refundCancelButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * type selects refund ("0"), return ("1") or exchange ("2") wording. For rstate, "1" gives in
     * progress, "4" gives cancelled, and "3" defers to state, where "2" or "4" give failed and "9"
     * gives completed. An exchange with state "9" instead shows the shipping step for status "1"
     * to "4" and completed for any other status. Example: type "1", rstate "3", state "4" returns
     * "退货失败". Any combination not covered, such as an unknown type, returns the empty string.
     */
    private String refundStatusText(AfterSaleListBean.GoodsBean item) {
        String statusText = "";
        if (item.getType().equals("0")) {
            if (item.getRstate().equals("1")) {
                statusText = "退款中";
            } else if (item.getRstate().equals("3")) {
                if (item.getState().equals("2") || item.getState().equals("4")) {
                    statusText = "退款失败";
                } else if (item.getState().equals("9")) {
                    statusText = "退款完成";
                }
            } else if (item.getRstate().equals("4")) {
                statusText = "退款取消";
            }
        } else if (item.getType().equals("1")) {
            if (item.getRstate().equals("1")) {
                statusText = "退货中";
            } else if (item.getRstate().equals("3")) {
                if (item.getState().equals("2") || item.getState().equals("4")) {
                    statusText = "退货失败";
                } else if (item.getState().equals("9")) {
                    statusText = "退货完成";
                }
            } else if (item.getRstate().equals("4")) {
                statusText = "退货取消";
            }
        } else if (item.getType().equals("2")) {
            if (item.getRstate().equals("1")) {
                statusText = "换货中";
            } else if (item.getRstate().equals("3")) {
                if (item.getState().equals("2") || item.getState().equals("4")) {
                    statusText = "换货失败";
                } else if (item.getState().equals("9")) {
                    if (item.getStatus().equals("1")) {
                        statusText = "等待买家发货";
                    } else if (item.getStatus().equals("2")) {
                        statusText = "买家已发货";
                    } else if (item.getStatus().equals("3")) {
                        statusText = "等待商家发货";
                    } else if (item.getStatus().equals("4")) {
                        statusText = "商家已发货";
                    } else {
                        statusText = "换货完成";
                    }
                }
            } else if (item.getRstate().equals("4")) {
                statusText = "换货取消";
            }
        }
        return  statusText;
    }

    /**
     * Click listeners receive only a position, and these lookups turn it into bean fields. They
     * work on header, goods and footer rows alike, since every row carries the same bean type.
     */
    public String getTypeAt(int position) {
        return items.get(position).getType();
    }

    public String getRidAt(int position) {
        return items.get(position).getRid();
    }

    public String getOrderSnAt(int position) {
        return items.get(position).getOrder_sn();
    }

    public class OrderGoodsViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView goodsImage;
        public TextView nameText;
        public TextView typeText;
        public TextView priceText;
        public TextView countText;
        public TextView specText;

        public OrderGoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            goodsImage = (ImageView) itemView.findViewById(R.id.order_item_iv);
            nameText = (TextView) itemView.findViewById(R.id.order_item_name_tv);
            typeText = (TextView) itemView.findViewById(R.id.order_item_type_tv);
            specText = (TextView) itemView.findViewById(R.id.order_item_specification_tv);
            priceText = (TextView) itemView.findViewById(R.id.order_item_price_tv);
            countText = (TextView) itemView.findViewById(R.id.order_item_count_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so one set after the holder was
                    // created is still used. getAdapterPosition gives the row's current position,
                    // not the one it had at bind time.
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Holder for the header row; its click goes to the same listener as the other rows, so the
     * receiver tells row kinds apart by position through the accessors above.
     */
    public class OrderHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView brandNameText;
        public TextView stateText;
        public View itemView;

        public OrderHeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            brandNameText = (TextView) itemView.findViewById(R.id.order_item_brand_name_tv);
            stateText = (TextView) itemView.findViewById(R.id.order_item_state_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Holder for the footer row, whose order_foot_item layout carries the goods count, the amount
     * with its label and a set of order action buttons; taps on the row itself go to the shared
     * listener.
     */
    public class OrderFooterViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView commodityCountText;
        public TextView priceCountLabel;
        public TextView priceCountText;
        public TextView payButton;
        public TextView unpaidButton;
        public TextView reviewButton;
        public TextView receiveButton;
        public TextView completeButton;
        public TextView afterSaleButton;
        public TextView refundCancelButton;
        public TextView refundButton;

        public OrderFooterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            commodityCountText = (TextView) itemView.findViewById(R.id.order_item_commodity_count_tv);
            priceCountLabel = (TextView) itemView.findViewById(R.id.order_item_price_count);
            priceCountText = (TextView) itemView.findViewById(R.id.order_item_price_count_tv);
            payButton = (TextView) itemView.findViewById(R.id.order_fukuan_btn);
            unpaidButton = (TextView) itemView.findViewById(R.id.order_weikuan_btn);
            reviewButton = (TextView) itemView.findViewById(R.id.order_pinglun_btn);
            receiveButton = (TextView) itemView.findViewById(R.id.order_shouhuo_btn);
            completeButton = (TextView) itemView.findViewById(R.id.order_wancheng_btn);
            afterSaleButton = (TextView) itemView.findViewById(R.id.order_shouhou_btn);
            refundButton = (TextView) itemView.findViewById(R.id.order_tuikuan_btn);
            refundCancelButton = (TextView) itemView.findViewById(R.id.order_tuikuan_cancel_btn);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
