/*
 * Lists the user's coupons, one row per MineCouponBean.ListBean, with name and scope label, value,
 * spending threshold, validity text and a status stamp. Only the action button reports clicks, and
 * it passes the row position to clickListener; getTarget then gives that row's to value.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.coupon.MineCouponBean;

public class CouponAdapter extends BaseListAdapter<MineCouponBean.ListBean> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coupon_item_layout, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineCouponBean.ListBean listBean = items.get(position);
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        couponViewHolder.bind(listBean);
    }

    public String getTarget(int position) {
        // Returns the raw to field of the clicked coupon, for the caller to act on.
        return items.get(position).getTo();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView priceText;
        public TextView rmbText;
        public TextView rateText;
        public TextView specText;
        public RelativeLayout leftContent;
        public TextView nameText;
        public TextView button;
        public ImageView icon;
        public TextView timeText;
        public TextView hintText;

        public CouponViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
            rmbText = (TextView) itemView.findViewById(R.id.rmb_tv);
            rateText = (TextView) itemView.findViewById(R.id.rate_tv);
            specText = (TextView) itemView.findViewById(R.id.spec_tv);
            leftContent = (RelativeLayout) itemView.findViewById(R.id.left_content);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            icon = (ImageView) itemView.findViewById(R.id.iv);
            button = (TextView) itemView.findViewById(R.id.btn);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            hintText = (TextView) itemView.findViewById(R.id.hint_tv);

            button.setOnClickListener(this);
        }

        public void bind(MineCouponBean.ListBean listBean) {
            // Range "1" gets the partial-goods label; any other value gets the brand-wide label.
            // getRange must be non-null.
            if (listBean.getRange().equals("1")) {
                nameText.setText(listBean.getName() + "部分商品");
            } else {
                nameText.setText(listBean.getName() + "品牌通用");
            }
            // Status "1" shows the button and hides the stamp. "2" and "3" disable the left part
            // and hide the button while keeping its space (INVISIBLE), then show the used or the
            // expired stamp. Any other status leaves these views as the recycled holder last had
            // them.
            switch (listBean.getStatus()) {
                case "1":
                    leftContent.setEnabled(true);
                    button.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                    break;
                case "2":
                    leftContent.setEnabled(false);
                    button.setVisibility(View.INVISIBLE);
                    icon.setBackground(context.getResources().getDrawable(R.drawable.alreadyused));
                    icon.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    leftContent.setEnabled(false);
                    button.setVisibility(View.INVISIBLE);
                    icon.setBackground(context.getResources().getDrawable(R.drawable.expired));
                    icon.setVisibility(View.VISIBLE);
                    break;
            }

            // Type "1" shows the currency sign; any other type shows the rate sign instead.
            if (listBean.getType().equals("1")) {
                rmbText.setVisibility(View.VISIBLE);
                rateText.setVisibility(View.GONE);
            } else {
                rmbText.setVisibility(View.GONE);
                rateText.setVisibility(View.VISIBLE);
            }

            // getRegion must be non-null; only the value "1" shows the hint.
            hintText.setVisibility(listBean.getRegion().equals("1") ? View.VISIBLE : View.GONE);
            priceText.setText(listBean.getValue());
            // Wraps the total in the fixed threshold wording.
            specText.setText("满" + listBean.getTotal() + "可用");
            timeText.setText(listBean.getTime());
        }

        @Override
        public void onClick(View v) {
            // The button is the only view with this listener.
            if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public CouponAdapter(Context context) {
        super(context);
    }
}
