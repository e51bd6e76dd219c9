/*
 * Lists order items that may go through after-sale, one ApplySaleBean per row, in the same
 * after_sale_item_layout that AfterSaleListAdapter uses. Each ApplySaleViewHolder caches its
 * views. Its bind method fills in the order number, the formatted creation time, the thumbnail,
 * name, spec, price and quantity, then sets the apply button from the numeric state. Row and
 * button clicks both reach the inherited clickListener with the adapter position, and the host
 * reads getOrderId and getGoodsId for that position.
 */
package com.melvira.dealer.activity.aftersale;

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
import com.melvira.dealer.bean.aftersale.ApplySaleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.ImageLoader;

public class ApplySaleAdapter extends BaseListAdapter<ApplySaleBean> {

    public ApplySaleAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.after_sale_item_layout, parent, false);
        return new ApplySaleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ApplySaleViewHolder) holder).bind(items.get(position));
    }

    /**
     * Both getters read the bean at the given position from the inherited items list, so the
     * position must be in range; getGoodsId returns the goods id rather than the bean id.
     */
    public String getOrderId(int position) {
        return items.get(position).getId();
    }

    public String getGoodsId(int position) {
        return items.get(position).getGoods_id();
    }

    /**
     * Caches the row's views and handles clicks for both the row and the apply button through one
     * onClick.
     */
    public class ApplySaleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public TextView orderNumberTv;
        public TextView createdTimeTv;
        public ImageView goodsImageIv;
        public TextView goodsNameTv;
        public TextView goodsSpecTv;
        public TextView priceTv;
        public TextView countTv;
        public TextView afterSaleBtn;
        public RelativeLayout goodsRl;

        public ApplySaleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            orderNumberTv = (TextView) itemView.findViewById(R.id.order_number_tv);
            // The same view shows the request type in AfterSaleListAdapter; here it shows the
            // order creation time.
            createdTimeTv = (TextView) itemView.findViewById(R.id.order_time_tv);
            goodsImageIv = (ImageView) itemView.findViewById(R.id.order_goods_iv);
            goodsNameTv = (TextView) itemView.findViewById(R.id.order_goods_name_tv);
            goodsSpecTv = (TextView) itemView.findViewById(R.id.order_goods_type_tv);
            priceTv = (TextView) itemView.findViewById(R.id.goods_price_tv);
            countTv = (TextView) itemView.findViewById(R.id.order_goods_count_tv);
            afterSaleBtn = (TextView) itemView.findViewById(R.id.after_sale_tv);
            goodsRl = (RelativeLayout) itemView.findViewById(R.id.order_item_goods_rl);
            itemView.setOnClickListener(this);
            afterSaleBtn.setOnClickListener(this);
        }

        public void bind(ApplySaleBean order) {
            orderNumberTv.setText("订单编号:" + order.getOrder_sn());
            // appending "000" turns the seconds value into milliseconds
            Long createdMillis = Long.valueOf(order.getCreated()+"000");
            // The millisecond value goes back to a string, because DateUtils.formatTime is called
            // with a string here.
            createdTimeTv.setText("下单时间:" + DateUtils.formatTime("" + createdMillis));
            ImageLoader.getInstance(context).displayImage(order.getGoods_img() + ApiEndpoints.thumb240Suffix, goodsImageIv);
            goodsNameTv.setText(order.getGoods_name());
            goodsSpecTv.setText(order.getGoods_spec());
            priceTv.setText("¥ " + order.getGoods_price());
            countTv.setText("数量:" + order.getGoods_number());
            // The nested StateBean's int getState() drives the switch below.
            int state = order.getState().getState();
            // States 0, 6 and 7 enable the apply button. 1 and 9 show it disabled, and 8 shows the
            // expired label. Other states hide the button.
            switch (state) {
                case 0:
                case 6:
                case 7:
                    afterSaleBtn.setVisibility(View.VISIBLE);
                    afterSaleBtn.setEnabled(true);
                    afterSaleBtn.setText("申请售后");
                    // Each case sets visibility, enabled state and background itself, because a
                    // recycled holder still carries whatever an earlier row left on the button.
                    afterSaleBtn.setBackground(context.getResources().getDrawable(R.drawable.apply_sale_btn_selector));
                    break;
                case 1:
                case 9:
                    afterSaleBtn.setVisibility(View.VISIBLE);
                    afterSaleBtn.setEnabled(false);
                    afterSaleBtn.setText("申请售后");
                    afterSaleBtn.setBackground(context.getResources().getDrawable(R.drawable.order_details_btn_bg));
                    break;
                case 8:
                    afterSaleBtn.setText("已超售后期");
                    afterSaleBtn.setVisibility(View.VISIBLE);
                    afterSaleBtn.setEnabled(false);
                    // An empty BitmapDrawable takes away the button look, so the expired text
                    // shows as a plain label.
                    afterSaleBtn.setBackground(new BitmapDrawable());
                    break;
                default:
                    // The text and background are left as a previous binding set them; they cannot
                    // be seen while the button is GONE.
                    afterSaleBtn.setVisibility(View.GONE);
                    afterSaleBtn.setEnabled(false);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks are dropped when the holder has no adapter position or no listener is set.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, position);
            }
        }
    }
}
