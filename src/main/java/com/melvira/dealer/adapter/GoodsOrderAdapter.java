/*
 * Renders a flat list of order entries, where each GoodsBean is flagged as a header, a goods line
 * or a footer and gets its own row layout. Headers show an order status line and brand name. Goods
 * rows show the product, and footers show the item count, the total and at most one action button.
 * The header and footer choices both come from the same cascade of order_status, pay_status,
 * shipping_status, refund_state and seller_state strings. Row clicks go to the inherited
 * clickListener, and footer button clicks go to the separate OnOrderActionListener. Both receive
 * the adapter position, which getOrderSn and getOrderTotal map back to order data.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.OrderBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;

import java.util.List;

public class GoodsOrderAdapter extends BaseListAdapter<OrderBean.GoodsBean> {

    public GoodsOrderAdapter(Context context) {
        super(context);
    }

    /**
     * Appends to the existing entries and never clears them. Loading 5 entries onto 10 leaves 15,
     * and the whole list is redrawn.
     */
    @Override
    public void addItems(List<OrderBean.GoodsBean> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        OrderBean.GoodsBean goodsBean = items.get(position);

        // The flags are tested in the order header, goods, footer, so an entry with more than one
        // flag set takes the first match. An entry with none of the flags gets the base class
        // type.
        return goodsBean.isHeader() ? 1 : goodsBean.isGoods() ? 2 : goodsBean.isFooter() ? 3 : super.getItemViewType(position);
    }

    public String getOrderSn(int position) {

        return items.get(position).getOrder_sn();
    }

    public String getOrderTotal(int position) {

        return items.get(position).getTotal();
    }

    /**
     * Header row; a tap anywhere on it is reported as an item click.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView stateText;
        public TextView brandNameText;

        public HeaderViewHolder(View view) {

            super(view);

            rootView = view;

            stateText = (TextView) view.findViewById(R.id.order_item_state_tv);

            brandNameText = (TextView) view.findViewById(R.id.order_item_brand_name_tv);

            rootView.setOnClickListener(new View.OnClickListener() {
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
     * Goods row; a tap on the row is reported as an item click with the row view.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public ImageView image;
        public TextView name;
        public TextView typeText;
        public TextView specText;
        public TextView priceText;
        public TextView countText;

        public GoodsViewHolder(View view) {
            super(view);

            rootView = view;

            image = (ImageView) view.findViewById(R.id.order_item_iv);
            name = (TextView) view.findViewById(R.id.order_item_name_tv);
            typeText = (TextView) view.findViewById(R.id.order_item_type_tv);
            specText = (TextView) view.findViewById(R.id.order_item_specification_tv);
            priceText = (TextView) view.findViewById(R.id.order_item_price_tv);
            countText = (TextView) view.findViewById(R.id.order_item_count_tv);

            view.setOnClickListener(new View.OnClickListener() {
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
     * Footer row with eight action buttons routed through this holder's onClick, plus a row-level
     * listener for taps outside them.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;

        public TextView commodityCountText;
        public TextView priceCountText;
        public TextView totalText;
        public TextView payButton;
        public TextView unpaidButton;
        public TextView commentButton;
        public TextView receiveButton;
        public TextView completeButton;
        public TextView afterSaleButton;
        public TextView refundButton;
        public TextView cancelRefundButton;

        public FooterViewHolder(View view) {
            super(view);

            rootView = view;

            commodityCountText = (TextView) view.findViewById(R.id.order_item_commodity_count_tv);
            priceCountText = (TextView) view.findViewById(R.id.order_item_price_count);
            totalText = (TextView) view.findViewById(R.id.order_item_price_count_tv);
            payButton = (TextView) view.findViewById(R.id.order_fukuan_btn);
            unpaidButton = (TextView) view.findViewById(R.id.order_weikuan_btn);
            commentButton = (TextView) view.findViewById(R.id.order_pinglun_btn);
            receiveButton = (TextView) view.findViewById(R.id.order_shouhuo_btn);
            completeButton = (TextView) view.findViewById(R.id.order_wancheng_btn);
            afterSaleButton = (TextView) view.findViewById(R.id.order_shouhou_btn);
            refundButton = (TextView) view.findViewById(R.id.order_tuikuan_btn);
            cancelRefundButton = (TextView) view.findViewById(R.id.order_tuikuan_cancel_btn);

            payButton.setOnClickListener(this);
            unpaidButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            receiveButton.setOnClickListener(this);
            completeButton.setOnClickListener(this);
            afterSaleButton.setOnClickListener(this);
            refundButton.setOnClickListener(this);
            cancelRefundButton.setOnClickListener(this);

            // Taps on the footer background go to clickListener. Each button has its own listener,
            // so the button handles its own click rather than this one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickListener != null) {

                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Only the eight button ids are forwarded; a click from any other view does nothing here.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.order_fukuan_btn:
                case R.id.order_weikuan_btn:
                case R.id.order_pinglun_btn:
                case R.id.order_shouhuo_btn:
                case R.id.order_wancheng_btn:
                case R.id.order_shouhou_btn:
                case R.id.order_tuikuan_btn:
                case R.id.order_tuikuan_cancel_btn:

                    // With no listener set, button clicks are dropped.
                    if (orderActionListener != null) {
                        orderActionListener.onAction(getAdapterPosition(), v);
                    }

                    break;
            }
        }
    }

    /**
     * Types 1, 2 and 3 map to the header, goods and footer layouts. Any other type leaves holder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        View view;

        switch (viewType) {

            case 1: //order header
                view = inflater.inflate(R.layout.order_header_item, parent, false);

                holder = new HeaderViewHolder(view);

                break;

            case 2: //order sub
                view = inflater.inflate(R.layout.order_sub_item_layout, parent, false);

                holder = new GoodsViewHolder(view);

                break;

            case 3: //order footer
                view = inflater.inflate(R.layout.order_foot_item, parent, false);

                holder = new FooterViewHolder(view);

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {

            case 1: {

                OrderBean.GoodsBean goodsBean = items.get(position);

                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                // Pay status "2" means a balance is due, and its header depends on where the
                // current time falls in the balance payment window.
                if (goodsBean.getPay_status().equals("2")) {

                    // The window bounds are in seconds and become milliseconds, so 60 becomes
                    // 60000. Long.valueOf throws NumberFormatException on a null or non-numeric
                    // string.
                    long startTime = Long.valueOf(goodsBean.getPay_bosse_start()) * 1000;
                    long endTime = Long.valueOf(goodsBean.getPay_bosse_end()) * 1000;

                    // Before the window, the header shows its start time plus "start paying
                    // balance". Inside it, the header shows the end time plus "end paying
                    // balance".
                    if (startTime > System.currentTimeMillis()) {

                        headerViewHolder.stateText.setText(DateUtils.formatDate(startTime + "", "yyyy-MM-dd HH:mm:ss") + "开始支付尾款");
                    } else if (startTime < System.currentTimeMillis() && endTime > System.currentTimeMillis()) {

                        headerViewHolder.stateText.setText(DateUtils.formatDate(endTime + "", "yyyy-MM-dd HH:mm:ss") + "结束支付尾款");
                    } else {

                        // After the window, or when the time equals either bound exactly, the
                        // general status text is used instead.
                        headerViewHolder.stateText.setText(getStatusText(goodsBean));
                    }

                    headerViewHolder.brandNameText.setText(goodsBean.getBname());

                } else {

                    headerViewHolder.stateText.setText(getStatusText(goodsBean));

                    headerViewHolder.brandNameText.setText(goodsBean.getBname());
                }

                break;
            }
            // Goods row: image thumbnail, name, optional model, price, quantity and spec.
            case 2: {

                OrderBean.GoodsBean goodsBean = items.get(position);

                GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;

                imageLoader.loadImage(goodsBean.getImg() + ApiEndpoints.thumb240Suffix, goodsViewHolder.image);

                goodsViewHolder.name.setText(goodsBean.getName());

                // The model line is hidden when the model is null or empty, so rows without a
                // model do not show a blank line.
                goodsViewHolder.typeText.setVisibility(goodsBean.getModel() == null || goodsBean.getModel().equals("") ? View.GONE : View.VISIBLE);

                goodsViewHolder.typeText.setText(goodsBean.getModel());

                goodsViewHolder.priceText.setText("¥ " + goodsBean.getPrice());

                // Quantity is shown with an "x" prefix, so num "3" reads "x3".
                goodsViewHolder.countText.setText("x" + goodsBean.getNum());
                goodsViewHolder.specText.setText(goodsBean.getSpec());

                break;
            }
            // Footer row: item count, total and the single action button for the order's state.
            case 3: {

                OrderBean.GoodsBean goodsBean = items.get(position);

                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

                // Wraps the count in "total N items", so 4 reads as a four-item order.
                footerViewHolder.commodityCountText.setText("共" + goodsBean.getTotalCommodity() + "件商品");

                footerViewHolder.totalText.setText("¥ " + goodsBean.getTotal());

                // Buttons follow order_status, then pay, shipping and refund states, in the same
                // order as getStatusText. Passing -1 hides every button setButtonVisibility
                // controls. All are hidden first, so unlisted states show none.
                setButtonVisibility(footerViewHolder, -1);
                // Status "1" offers payment. Status "3" branches on the payment state. Status "9"
                // offers a review only while is_comment is "0". Statuses "0", "2", "6", "7", "8"
                // and any other value leave all buttons hidden.
                switch (goodsBean.getOrder_status()) {

                    case "0":
                        break;

                    case "1":
                        setButtonVisibility(footerViewHolder, R.id.order_fukuan_btn);
                        break;

                    case "2":
                        break;

                    // Pay status "0" offers payment. Pay status "1", or any value not tested here,
                    // leaves all buttons hidden.
                    case "3": //根据支付状态显示按钮

                        if (goodsBean.getPay_status().equals("0")) {

                            setButtonVisibility(footerViewHolder, R.id.order_fukuan_btn);

                        } else if (goodsBean.getPay_status().equals("2")) {

                            // The same second-to-millisecond window as the header. The balance
                            // button shows only strictly inside it.
                            long currentTime = System.currentTimeMillis();

                            long startTime = Long.valueOf(goodsBean.getPay_bosse_start()) * 1000;
                            long endTime = Long.valueOf(goodsBean.getPay_bosse_end()) * 1000;

                            if (startTime < currentTime && currentTime < endTime) {

                                setButtonVisibility(footerViewHolder, R.id.order_weikuan_btn);
                            } else {

                                setButtonVisibility(footerViewHolder, -1);
                            }

                        } else if (goodsBean.getPay_status().equals("9")) {

                            // Before shipping (status "0" or "1"), refund state "0" offers a
                            // refund and "1" offers cancelling it.
                            if (goodsBean.getShipping_status().equals("0") || goodsBean.getShipping_status().equals("1")) {

                                if (goodsBean.getRefund_state().equals("0")) {

                                    setButtonVisibility(footerViewHolder, R.id.order_tuikuan_btn);

                                } else if (goodsBean.getRefund_state().equals("1")) {

                                    setButtonVisibility(footerViewHolder, R.id.order_tuikuan_cancel_btn);

                                } else if (goodsBean.getRefund_state().equals("2")) {

                                    // Refund state "2" with seller state "2" or "4" is a refused
                                    // refund, which the status text calls failed, so a new refund
                                    // can be requested.
                                    if (goodsBean.getSeller_state().equals("2") || goodsBean.getSeller_state().equals("4")) {

                                        setButtonVisibility(footerViewHolder, R.id.order_tuikuan_btn);

                                    } else {

                                        setButtonVisibility(footerViewHolder, -1);
                                    }
                                }

                            } else if (goodsBean.getShipping_status().equals("2") || goodsBean.getShipping_status().equals("3")) {

                                // Once shipped, partly or fully (status "2" or "3"), receipt can
                                // be confirmed unless a refund is in progress (refund state "1").
                                if (goodsBean.getRefund_state().equals("0") || goodsBean.getRefund_state().equals("2")) {
                                    setButtonVisibility(footerViewHolder, R.id.order_shouhuo_btn);
                                } else {
                                    setButtonVisibility(footerViewHolder, -1);
                                }
                            }
                        }

                        break;

                    // Cancelled, invalid and closed orders show no buttons.
                    case "6":
                        setButtonVisibility(footerViewHolder, -1);
                        break;

                    case "7":
                        setButtonVisibility(footerViewHolder, -1);
                        break;

                    case "8":
                        setButtonVisibility(footerViewHolder, -1);
                        break;

                    // Completed orders offer a review only if one has not been written.
                    case "9":
                        if (goodsBean.getIs_comment().equals("0")) {
                            setButtonVisibility(footerViewHolder, R.id.order_pinglun_btn);
                        } else {
                            setButtonVisibility(footerViewHolder, -1);
                        }
                        break;

                    default:
                        break;
                }

                break;
            }
        }
    }

    /**
     * Builds the header status text by walking the same state strings in order. Any combination
     * not matched returns an empty string. For example, order "3", pay "9", shipping "0", refund
     * "2" and seller "0" gives "". A null field hit along the way throws NullPointerException.
     */
    private String getStatusText(OrderBean.GoodsBean goodsBean) {

        String str = "";

        // Top level: "1" awaiting payment, "2" awaiting review, "3" in progress, "6" cancelled,
        // "7" invalid, "8" closed, "9" completed.
        if (goodsBean.getOrder_status().equals("0")) {

            str = "";

        } else if (goodsBean.getOrder_status().equals("1")) {

            str = "待付款";

        } else if (goodsBean.getOrder_status().equals("2")) {

            str = "等待审核";

        } else if (goodsBean.getOrder_status().equals("3")) {

            if (goodsBean.getPay_status().equals("0")) {

                str = "待付款";
            } else if (goodsBean.getPay_status().equals("1")) {

                str = "付款中";

            } else if (goodsBean.getPay_status().equals("2")) {

                str = "待付尾款";

            } else if (goodsBean.getPay_status().equals("9")) {

                // Once fully paid, the shipping status picks the text: "0" waits to ship or
                // reports a refund, "1" preparing stock, "2" partly shipped, "3" shipped, and "9"
                // received or after-sale.
                if (goodsBean.getShipping_status().equals("0")) {

                    if (goodsBean.getRefund_state().equals("0")) {

                        str = "待发货";
                    } else if (goodsBean.getRefund_state().equals("1")) {

                        str = "退款中";
                    } else if (goodsBean.getRefund_state().equals("2")) {

                        // Refund state "2" is settled by the seller state: "2"/"4" mean failed,
                        // "1"/"3" still refunding, and "9" refund complete.
                        if (goodsBean.getSeller_state().equals("2") || goodsBean.getSeller_state().equals("4")) {

                            str = "退款失败";

                        } else if (goodsBean.getSeller_state().equals("1") || goodsBean.getSeller_state().equals("3")) {

                            str = "退款中";

                        } else if (goodsBean.getSeller_state().equals("9")) {

                            str = "退款完成";
                        }
                    }

                } else if (goodsBean.getShipping_status().equals("1")) {

                    str = "备货中";

                } else if (goodsBean.getShipping_status().equals("2")) {

                    str = "部分发货";

                } else if (goodsBean.getShipping_status().equals("3")) {

                    str = "已发货";

                } else if (goodsBean.getShipping_status().equals("9")) {

                    // After receipt, refund state "0" shows received, "1" after-sale in progress,
                    // and "2" after-sale complete.
                    if (goodsBean.getRefund_state().equals("0")) {

                        str = "已收货";
                    } else if (goodsBean.getRefund_state().equals("1")) {

                        str = "售后中";
                    } else if (goodsBean.getRefund_state().equals("2")) {

                        str = "售后完成";
                    }
                }
            }

        } else if (goodsBean.getOrder_status().equals("6")) {

            str = "已取消";

        } else if (goodsBean.getOrder_status().equals("7")) {

            str = "无效";

        } else if (goodsBean.getOrder_status().equals("8")) {

            str = "关闭订单";

        } else if (goodsBean.getOrder_status().equals("9")) {
            str = "已完成";
        }

        return str;
    }

    /**
     * Makes only the button whose id equals id visible, so at most one shows at a time. -1 matches
     * no id and hides all of them. Hidden buttons are INVISIBLE rather than GONE, so the footer
     * keeps its layout width.
     */
    private void setButtonVisibility(FooterViewHolder footerViewHolder, int id) {
        footerViewHolder.payButton.setVisibility(R.id.order_fukuan_btn == id ? View.VISIBLE : View.INVISIBLE);
        footerViewHolder.unpaidButton.setVisibility(R.id.order_weikuan_btn == id ? View.VISIBLE : View.INVISIBLE);
        footerViewHolder.receiveButton.setVisibility(R.id.order_shouhuo_btn == id ? View.VISIBLE : View.INVISIBLE);
        footerViewHolder.commentButton.setVisibility(R.id.order_pinglun_btn == id ? View.VISIBLE : View.INVISIBLE);
        footerViewHolder.completeButton.setVisibility(R.id.order_wancheng_btn == id ? View.VISIBLE : View.INVISIBLE);
        footerViewHolder.refundButton.setVisibility(R.id.order_tuikuan_btn == id ? View.VISIBLE : View.INVISIBLE);
        footerViewHolder.afterSaleButton.setVisibility(R.id.order_shouhou_btn == id ? View.VISIBLE : View.INVISIBLE);
        footerViewHolder.cancelRefundButton.setVisibility(R.id.order_tuikuan_cancel_btn == id ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Receives footer button clicks. While it is null, those clicks are ignored.
     */
    private OnOrderActionListener orderActionListener;

    public void setOrderActionListener(OnOrderActionListener onOrderActionListener) {
        this.orderActionListener = onOrderActionListener;
    }

    /**
     * Called with the footer's adapter position and the tapped button, whose id identifies the
     * action.
     */
    public interface OnOrderActionListener {

        void onAction(int position, View v);

    }
}
