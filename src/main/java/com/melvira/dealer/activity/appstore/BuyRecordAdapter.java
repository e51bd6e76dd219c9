/*
 * Shows the user's purchase records as list rows, one BuyRecordBean.ListBean per row, in the item
 * layout it shares with MyAppListAdapter. onCreateViewHolder inflates a row, and onBindViewHolder
 * passes the item at that position to the holder's bind. bind then picks the time label and the
 * price text by buy type.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.appstore.BuyRecordBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;

public class BuyRecordAdapter extends BaseListAdapter<BuyRecordBean.ListBean>{

    public BuyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_application_item_layout, parent, false);
        return new BuyRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BuyRecordViewHolder recordHolder = (BuyRecordViewHolder) holder;
        BuyRecordBean.ListBean bean = items.get(position);
        recordHolder.bind(bean);
    }

    /**
     * Looks up the row's views once, so bind only has to set their content.
     */
    public class BuyRecordViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView productImage;
        public TextView nameText;
        public TextView specText;
        public TextView timeText;
        public TextView priceText;
        public TextView countText;

        public BuyRecordViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.productImage = (ImageView) itemView.findViewById(R.id.product_iv);
            this.nameText = (TextView) itemView.findViewById(R.id.product_name_tv);
            this.specText = (TextView) itemView.findViewById(R.id.product_spec_tv);
            this.timeText = (TextView) itemView.findViewById(R.id.product_time_tv);
            this.priceText = (TextView) itemView.findViewById(R.id.price_tv);
            countText = (TextView) itemView.findViewById(R.id.count_tv);
        }

        public void bind(BuyRecordBean.ListBean bean) {
            imageLoader.display(bean.getIcon() + ApiEndpoints.thumb160Suffix, productImage);
            nameText.setText(bean.getTitle());
            specText.setText(bean.getSynopsis());
            // pay_time is in seconds. Appending "000" to its text turns it into milliseconds
            // before formatting, e.g. 1600000000 becomes 1600000000000.
            String time = DateUtils.format(bean.getPay_time() + "000","yyyy/MM/dd HH:mm");
            if(bean.getBuy_type().equals("2")) { // 购买
                timeText.setText("购买时间: " + time);
                // Example: price 99, buy_number 1 and buy_unit 年 show "¥ 99/1年". Opened records
                // show a zero price with the same period, and trials show only the day count.
                priceText.setText("¥ " + bean.getPrice() + "/" + bean.getBuy_number() + bean.getBuy_unit());
            } else if(bean.getBuy_type().equals("3")) {// 开通
                timeText.setText("开通时间: " + time);
                priceText.setText("¥ 0/" + bean.getBuy_number() + bean.getBuy_unit());
            } else { // 试用
                timeText.setText("试用时间: " + time);
                priceText.setText(bean.getTry_out_time() + "天");
            }

            // count_tv is made visible on every bind. MyAppListAdapter, which inflates the same
            // layout, never sets it.
            countText.setVisibility(View.VISIBLE);
            countText.setText("x" + bean.getNum());
        }
    }
}
