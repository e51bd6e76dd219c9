/*
 * Lists the apps the user owns as rows in the shared item layout and reports row taps to the
 * inherited click listener. Each tap passes the row's current adapter position, and getIdAt turns
 * that position back into the app id.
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
import com.melvira.dealer.bean.appstore.MyAppListBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;

public class MyAppListAdapter extends BaseListAdapter<MyAppListBean.ListBean> {
    public MyAppListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_application_item_layout, parent, false);
        return new MyAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyAppViewHolder appHolder = (MyAppViewHolder) holder;
        MyAppListBean.ListBean bean = items.get(position);
        appHolder.bind(bean);
    }

    public class MyAppViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView productImage;
        public TextView nameText;
        public TextView specText;
        public TextView timeText;
        public TextView priceText;
        public TextView labelOne;
        public TextView labelTwo;

        public MyAppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.productImage = (ImageView) itemView.findViewById(R.id.product_iv);
            this.nameText = (TextView) itemView.findViewById(R.id.product_name_tv);
            this.specText = (TextView) itemView.findViewById(R.id.product_spec_tv);
            this.timeText = (TextView) itemView.findViewById(R.id.product_time_tv);
            this.priceText = (TextView) itemView.findViewById(R.id.price_tv);
            labelOne = (TextView) itemView.findViewById(R.id.label_1);
            labelTwo = (TextView) itemView.findViewById(R.id.label_2);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getAdapterPosition is read at click time, so the reported position
                        // follows later inserts or removals rather than the position at bind time.
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

        }

        public void bind(MyAppListBean.ListBean bean) {
            imageLoader.display(bean.getIcon() + ApiEndpoints.thumb160Suffix, productImage);
            nameText.setText(bean.getTitle());
            specText.setText(bean.getSynopsis());
            // Apps whose app_type is "1" show a fixed purchased label. Every other type shows its
            // expiry date, with end_time in seconds padded to milliseconds by the "000" suffix.
            if(!bean.getApp_type().equals("1")) {
                timeText.setText("有效期至: " + DateUtils.format(bean.getEnd_time() + "000", "yyyy/MM/dd"));
            } else {
                timeText.setText("已购买");
            }
            // Same price format as the purchase rows in BuyRecordAdapter, e.g. "¥ 99/1年".
            priceText.setText("¥ " + bean.getPrice() + "/" + bean.getBuy_number() + bean.getBuy_unit());
        }

    }

    /**
     * i must be an index into items, such as the position passed to onItemClick; any other value
     * makes the list's get throw.
     */
    public String getIdAt(int i) {
        return items.get(i).getId();
    }
}
