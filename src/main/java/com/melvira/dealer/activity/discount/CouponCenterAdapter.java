/*
 * Binds each coupon-center row. A row shows a brand logo, the name with a scope suffix, the share
 * already claimed as a ring and a percentage, the value as an amount or a discount, the spending
 * threshold and the validity period. getSelected picks one of three states, and the state sets the
 * button text, the badge, the colours and the row tag. CouponCenterActivity reads that tag to
 * decide what a click on the whole row means. getCouponId and getCouponTarget give it the values
 * for a claim or for opening the brand page.
 */
package com.melvira.dealer.activity.discount;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.coupon.CouponCenterBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.view.CircleProgressView;

public class CouponCenterAdapter extends BaseListAdapter<CouponCenterBean> {

    public CouponCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coupon_center_item_layout, parent, false);
        return new CouponCenterViewHolder(view);
    }

    public class CouponCenterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView logoView;
        public TextView nameView;
        public TextView rmbView;
        public TextView priceView;
        public TextView specView;
        public TextView timeView;
        public CircleProgressView progressView;
        public TextView progressText;
        public ImageView couponImage;
        public TextView actionButton;
        public TextView hintView;
        public View rootView;

        public CouponCenterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            logoView = (ImageView) itemView.findViewById(R.id.logo_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            rmbView = (TextView) itemView.findViewById(R.id.rmb_tv);
            priceView = (TextView) itemView.findViewById(R.id.price_tv);
            specView = (TextView) itemView.findViewById(R.id.spec_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            progressView = (CircleProgressView) itemView.findViewById(R.id.progress_view);
            progressText = (TextView) itemView.findViewById(R.id.pro_tv);
            couponImage = (ImageView) itemView.findViewById(R.id.coupon_iv);
            actionButton = (TextView) itemView.findViewById(R.id.btn);
            hintView = (TextView) itemView.findViewById(R.id.hint_tv);
            itemView.setOnClickListener(this);
        }

        public void bind(CouponCenterBean coupon) {
            imageLoader.loadImage(coupon.getLogo() + ApiEndpoints.thumb160Suffix, logoView);
            // Range "1" marks the coupon as valid for some products only; any other value marks it
            // as valid for the whole brand.
            if (coupon.getRange().equals("1")) {
                nameView.setText(coupon.getName() + "部分可用");
            } else {
                nameView.setText(coupon.getName() + "品牌通用");
            }
            // The ratio is shown as a percentage on two lines, so a ratio of 35 reads "已抢" over
            // "35%".
            progressText.setText("已抢\n" + coupon.getRatio() + "%");
            progressView.setProgress(coupon.getRatio());
            hintView.setVisibility(coupon.getRegion().equals("1") ? View.VISIBLE : View.GONE);

            // Type "1" shows a money amount behind the currency label; other types add the
            // discount suffix, so "8.5" becomes "8.5折".
            if (coupon.getType().equals("1")) {
                rmbView.setVisibility(View.VISIBLE);
                priceView.setText(coupon.getValue());
            } else {
                rmbView.setVisibility(View.GONE);
                priceView.setText(coupon.getValue() + "折");
            }
            specView.setText("满" + coupon.getTotal() + "可用");
            timeView.setText("有效期:  " + coupon.getTime());

            // 0可领取，1已领取，2已抢光
            switch (coupon.getSelected()) {
                // Each case sets the visibilities, colours and tag again because holders are
                // reused; a value other than 0, 1 or 2 leaves whatever the earlier row set.
                case 0:
                    actionButton.setText("立即领取");
                    // The tag goes on the row view because the row view is the one handed to
                    // onItemClick, and the activity switches on it.
                    rootView.setTag("立即领取");
                    actionButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    couponImage.setVisibility(View.GONE);
                    priceView.setTextColor(Color.parseColor("#ff4f50"));
                    specView.setTextColor(Color.parseColor("#ff4f50"));
                    specView.setEnabled(true);
                    rmbView.setTextColor(Color.parseColor("#ff4f50"));
                    break;
                case 1:
                    rmbView.setTextColor(Color.parseColor("#ff4f50"));
                    priceView.setTextColor(Color.parseColor("#ff4f50"));
                    specView.setTextColor(Color.parseColor("#ff4f50"));
                    specView.setEnabled(true);
                    couponImage.setBackground(context.getResources().getDrawable(R.drawable.icon_already_received));
                    actionButton.setText("可用商品");
                    rootView.setTag("可用商品");
                    actionButton.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the ring's space in the layout, while the percentage text is
                    // removed with GONE.
                    progressView.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.GONE);
                    couponImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Sold-out rows also carry the "available goods" tag, so tapping one still
                    // opens the brand page even though the button is hidden.
                    rootView.setTag("可用商品");
                    couponImage.setBackground(context.getResources().getDrawable(R.drawable.icon_snatched));
                    actionButton.setVisibility(View.GONE);
                    progressView.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.GONE);
                    couponImage.setVisibility(View.VISIBLE);
                    rmbView.setTextColor(context.getResources().getColor(R.color.aaaaaa));
                    priceView.setTextColor(context.getResources().getColor(R.color.aaaaaa));
                    specView.setTextColor(context.getResources().getColor(R.color.aaaaaa));
                    specView.setEnabled(false);
                    break;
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
        ((CouponCenterViewHolder) holder).bind(items.get(position));
    }

    /**
     * Supplies the id that the activity sends as the parameter of the claim request.
     */
    public String getCouponId(int position) {
        return items.get(position).getId();
    }

    /**
     * Returns the coupon's target, which the activity passes to BrandActivity.start.
     */
    public String getCouponTarget(int position) {
        return items.get(position).getTo();
    }
}
