/*
 * Lists the coupons on a product detail page, where the only tappable part is each row's action
 * button. setCoupons sets both the list and a mode string. In "点击领取" mode, isGet decides whether
 * the button offers to claim the coupon or shows the available-goods state with the received icon.
 * In "可用商品" mode, the button always shows available goods. The button's tag carries the same text,
 * so a listener can tell the two actions apart. After a claim succeeds, markGet flips the coupon
 * to claimed and rebinds its row.
 */
package com.melvira.dealer.activity.discount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.CommodityDetailsBean;

import java.util.List;

public class ProductCouponAdapter extends BaseListAdapter<CommodityDetailsBean.CouponListBean> {

    /**
     * Must be set through setCoupons before binding because bind calls mode.equals; other values
     * leave the button as the reused holder last had it.
     */
    private String mode;

    public ProductCouponAdapter(Context context) {
        super(context);
    }

    public void setCoupons(List<CommodityDetailsBean.CouponListBean> items, String type) {
        // Replaces the list reference without any notify call, so the caller must refresh the
        // view.
        this.items = items;
        mode = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.product_discount_item_layout, parent, false);
        return new ProductCouponViewHolder(view);
    }

    public class ProductCouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView priceView;
        public TextView specView;
        public RelativeLayout priceContainer;
        public TextView nameView;
        public TextView actionButton;
        public TextView timeView;
        public TextView rmbView;
        public TextView rateView;
        public TextView hintView;
        public ImageView iconView;
        public View rootView;

        public ProductCouponViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            priceView = (TextView) itemView.findViewById(R.id.price_tv);
            specView = (TextView) itemView.findViewById(R.id.spec_tv);
            priceContainer = (RelativeLayout) itemView.findViewById(R.id.price_container);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            actionButton = (TextView) itemView.findViewById(R.id.btn);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            rmbView = (TextView) itemView.findViewById(R.id.rmb_tv);
            rateView = (TextView) itemView.findViewById(R.id.rate_tv);
            hintView = (TextView) itemView.findViewById(R.id.hint_tv);
            iconView = (ImageView) itemView.findViewById(R.id.get_iv);
            // Only the button listens, so the view given to onItemClick is the button and carries
            // the action tag.
            actionButton.setOnClickListener(this);
        }

        public void bind(CommodityDetailsBean.CouponListBean couponListBean) {
            if (couponListBean.getType().equals("1")) {
                rmbView.setVisibility(View.VISIBLE);
                rateView.setVisibility(View.GONE);
            } else {
                rmbView.setVisibility(View.GONE);
                rateView.setVisibility(View.VISIBLE);
            }
            // Region "1" shows the hint line, and any other value hides it.
            hintView.setVisibility(couponListBean.getRegion().equals("1") ? View.VISIBLE : View.GONE);


            priceView.setText(couponListBean.getValue());
            specView.setText("满" + couponListBean.getTotal() + "可用");
            if (couponListBean.getRange().equals("1")) {
                nameView.setText(couponListBean.getName() + "部分商品");
            } else {
                nameView.setText(couponListBean.getName() + "品牌通用");
            }
            timeView.setText(couponListBean.getTime());
            if (mode.equals("点击领取")) {
                // A claimed coupon gets the unselected button style, the available-goods text and
                // tag, and the received icon.
                if (couponListBean.isGet()) {
                    actionButton.setSelected(false);
                    actionButton.setText("可用商品");
                    actionButton.setTag("可用商品");
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setSelected(true);
                    actionButton.setText("点击领取");
                    actionButton.setTag("点击领取");
                    iconView.setVisibility(View.GONE);
                }
            } else if (mode.equals("可用商品")) {
                actionButton.setSelected(false);
                actionButton.setText("可用商品");
                actionButton.setTag("可用商品");

            }

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ProductCouponViewHolder) holder).bind(items.get(position));
    }

    public String getCouponId(int position) {
        return items.get(position).getId();
    }

    /**
     * Marks the coupon as claimed and rebinds only that row, which in "点击领取" mode switches its
     * button to available goods.
     */
    public void markGet(int position) {
        items.get(position).setGet(true);
        notifyItemChanged(position);
    }

}
