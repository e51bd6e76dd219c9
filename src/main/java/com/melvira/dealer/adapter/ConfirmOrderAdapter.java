/*
 * Shows an order's goods in a RecyclerView, where each item with a null name becomes a store row
 * showing the brand name and every other item becomes a commodity row. Commodity rows are laid out
 * by the order status stored through setOrderInfo, so that call has to come before any commodity
 * row is bound, because binding calls equals on orderStatus. Clicks from both row kinds go to the
 * inherited clickListener with the clicked view and adapter position. The listener can then turn
 * the position back into data with getGoodsId or getGoodsBean.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.OrderDetailsObjectBean;
import com.melvira.dealer.config.ApiEndpoints;

public class ConfirmOrderAdapter extends BaseListAdapter<OrderDetailsObjectBean.GoodsBean> {

    /**
     * Order-level state set together by setOrderInfo. Of these four, only orderStatus is read by
     * the binding code here.
     */
    private String orderId;
    private String payStatus;
    private String orderStatus;
    private String shippingStatus;

    public ConfirmOrderAdapter(Context context) {
        super(context);
    }

    /**
     * A null name marks a store/brand header item, so a GoodsBean with name null gives 1 and one
     * with any name gives 2. An empty list gives -1.
     */
    @Override
    public int getItemViewType(int position) {

        return 0 < items.size() ? items.get(position).getName() == null ? 1 : 2 : -1;
    }

    /**
     * Store row: shows the brand name and a service icon whose click is reported as an item click
     * at this row's position.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public TextView storeNameText;
        public ImageView serviceButton;

        public StoreViewHolder(View view) {
            super(view);

            rootView = view;

            storeNameText = (TextView) view.findViewById(R.id.store_name);
            serviceButton = (ImageView) view.findViewById(R.id.order_details_kefu);

            serviceButton.setOnClickListener(new View.OnClickListener() {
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
     * Commodity row; the after-sale button and the whole row share one onClick, so the listener
     * tells them apart by the id of the view it receives.
     */
    public class CommodityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;

        public ImageView stockoutImage;//缺货
        public ImageView image;
        public TextView name;
        public TextView typeText;
        public TextView specText;
        public TextView afterSaleSpecText;
        public TextView priceText;
        public TextView countText;
        public TextView afterSaleButton;
        public TextView afterSalingText;

        public CommodityViewHolder(View view) {
            super(view);

            rootView = view;

            stockoutImage = (ImageView) view.findViewById(R.id.quehuo_iv);
            image = (ImageView) view.findViewById(R.id.order_item_iv);
            name = (TextView) view.findViewById(R.id.order_item_name_tv);
            typeText = (TextView) view.findViewById(R.id.order_item_type_tv);
            specText = (TextView) view.findViewById(R.id.order_item_specification_tv);
            afterSaleSpecText = (TextView) view.findViewById(R.id.order_item_specification_shouhou_tv);
            priceText = (TextView) view.findViewById(R.id.order_item_price_tv);
            countText = (TextView) view.findViewById(R.id.order_item_count_tv);
            afterSaleButton = (TextView) view.findViewById(R.id.order_details_shouhou_tv);
            afterSalingText = (TextView) view.findViewById(R.id.order_details_shouhouing_tv);

            afterSaleButton.setOnClickListener(this);
            rootView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Only types 1 and 2 have a layout; any other type leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View view;

        switch (viewType) {

            case 1: //store
                view = inflater.inflate(R.layout.confirm_order_store_item_layout, parent, false);

                holder = new StoreViewHolder(view);

                break;

            case 2: //commodity
                view = inflater.inflate(R.layout.confirm_order_commodity_item_layout, parent, false);

                holder = new CommodityViewHolder(view);

                break;

        }

        return holder;
    }

    /**
     * Every branch sets the visibility of each optional view, because recycled holders keep
     * whatever visibility the previous row left behind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 1: {

                OrderDetailsObjectBean.GoodsBean itemBean = items.get(position);

                ((StoreViewHolder) holder).storeNameText.setText(itemBean.getBrandName());

                break;
            }
            case 2: {

                OrderDetailsObjectBean.GoodsBean itemBean = items.get(position);

                CommodityViewHolder commodityViewHolder = ((CommodityViewHolder) holder);

                // Status "9" switches the row into after-sale mode. The spec moves to the
                // after-sale spec view, and the count is hidden.
                if (orderStatus.equals("9")) {

                    // Rstate "0" or "4" offers the after-sale button, "1" or "2" shows the
                    // in-progress text instead, and any other value shows neither. For example,
                    // rstate "2" hides the button and shows the text.
                    if (itemBean.getRstate().equals("0") || itemBean.getRstate().equals("4")) {

                        commodityViewHolder.afterSaleButton.setVisibility(View.VISIBLE);
                        commodityViewHolder.afterSalingText.setVisibility(View.GONE);

                    } else if (itemBean.getRstate().equals("1") || itemBean.getRstate().equals("2")) {

                        commodityViewHolder.afterSaleButton.setVisibility(View.GONE);
                        commodityViewHolder.afterSalingText.setVisibility(View.VISIBLE);
                    } else {

                        commodityViewHolder.afterSaleButton.setVisibility(View.GONE);
                        commodityViewHolder.afterSalingText.setVisibility(View.GONE);
                    }

                    commodityViewHolder.afterSaleSpecText.setVisibility(View.VISIBLE);
                    commodityViewHolder.afterSaleSpecText.setText("规格:" + itemBean.getSpec());
                    commodityViewHolder.countText.setVisibility(View.GONE);
                    commodityViewHolder.specText.setVisibility(View.GONE);

                } else {
                    // In any other order status, both after-sale views are hidden and the normal
                    // spec and count views are shown.
                    commodityViewHolder.afterSaleSpecText.setVisibility(View.GONE);
                    commodityViewHolder.afterSaleButton.setVisibility(View.GONE);
                    commodityViewHolder.afterSalingText.setVisibility(View.GONE);

                    commodityViewHolder.specText.setText("规格:" + itemBean.getSpec());

                    commodityViewHolder.countText.setVisibility(View.VISIBLE);
                    commodityViewHolder.specText.setVisibility(View.VISIBLE);

                }

                // The thumbnail URL is the item's image path with the 240 thumbnail suffix
                // appended.
                imageLoader.loadImage(itemBean.getImg() + ApiEndpoints.thumb240Suffix, commodityViewHolder.image);

                commodityViewHolder.name.setText(itemBean.getName());
                // The spec text is written here on both paths, even when specText is hidden in
                // after-sale mode.
                commodityViewHolder.specText.setText("规格:" + itemBean.getSpec());
                commodityViewHolder.typeText.setText("型号:" + itemBean.getModel());
                commodityViewHolder.priceText.setText("¥ " + itemBean.getPrice());

                break;
            }
        }

    }

    /**
     * Replaces all four values at once. Call it before the list is bound or refreshed so commodity
     * rows read the current order status.
     */
    public void setOrderInfo(String orderId, String payStatus, String orderStatus, String shippingStatus) {
        this.orderId = orderId;
        this.payStatus = payStatus;
        this.orderStatus = orderStatus;
        this.shippingStatus = shippingStatus;
    }

    /**
     * Position is an adapter position, so it must be within the items list; these accessors do no
     * bounds check.
     */
    public String getGoodsId(int position) {
        return items.get(position).getId();
    }

    public OrderDetailsObjectBean.GoodsBean getGoodsBean(int position) {
        return items.get(position);
    }
}
