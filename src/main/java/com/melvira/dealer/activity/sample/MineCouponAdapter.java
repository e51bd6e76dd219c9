/*
 * Lists the user's subsidy coupons, one row per ListBean showing a brand logo, a brand name, a
 * deduction rate and an amount. The holder binds rows from the shared items list. It forwards taps
 * on the row area and on the confirm text to the adapter's clickListener with the row position.
 * The listener can then call getCouponIdAt with that position to get the coupon id of the tapped
 * row.
 */
package com.melvira.dealer.activity.sample;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.sample.MineCouponListBean;
import com.melvira.dealer.config.ApiEndpoints;

/**
 * 我的补贴-adapter
 */

public class MineCouponAdapter extends BaseListAdapter<MineCouponListBean.ListBean> {

    public MineCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mine_coupon_item_layout, parent, false);
        return new MineCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MineCouponViewHolder)holder).bindData(items.get(position));
    }

    /**
     * Maps a position reported through onItemClick back to its coupon id; the position must lie
     * within items or get throws.
     */
    public String getCouponIdAt(int position) {
        return items.get(position).getId();
    }

    /******************************** view holder ********************************/
    public class MineCouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public RelativeLayout clickLayout;
        public ImageView logoBgView;
        public ImageView logoView;
        public TextView brandNameText;
        public TextView couponRateText;
        public LinearLayout priceLayout;
        public TextView priceText;
        public TextView checkDetailsText;
        public TextView useConfirmText;

        public MineCouponViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            clickLayout = (RelativeLayout) rootView.findViewById(R.id.click_rl);
            logoBgView = (ImageView) rootView.findViewById(R.id.logo_bg);
            logoView = (ImageView) rootView.findViewById(R.id.logo_iv);
            brandNameText = (TextView) rootView.findViewById(R.id.brand_name_tv);
            couponRateText = (TextView) rootView.findViewById(R.id.coupon_rate_tv);
            checkDetailsText = (TextView) rootView.findViewById(R.id.check_details_tv);
            priceText = (TextView) rootView.findViewById(R.id.price_tv);
            priceLayout = (LinearLayout) rootView.findViewById(R.id.price_ll);
            useConfirmText = (TextView) rootView.findViewById(R.id.use_confirm_tv);

            // Both views share this holder's onClick, so the listener tells them apart by the view
            // it receives.
            clickLayout.setOnClickListener(this);
            useConfirmText.setOnClickListener(this);
        }

        public void bindData(MineCouponListBean.ListBean bean) {
            // The loader gets the bean's logo address with ApiEndpoints.width264Suffix appended to
            // it.
            imageLoader.load(bean.getLogo() + ApiEndpoints.width264Suffix, logoView);
            brandNameText.setText(bean.getName() + "补贴金");
            // The discount is shown as given, followed by a percent sign; for example, discount
            // "30" gives 可抵扣:30%.
            couponRateText.setText("可抵扣" + ":" + bean.getDiscount() + "%");
            priceText.setText(bean.getMoney());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or before a
            // pending layout pass. Such taps are dropped instead of passing -1 to the listener.
            int position = getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, position);
            }
        }
    }
}
