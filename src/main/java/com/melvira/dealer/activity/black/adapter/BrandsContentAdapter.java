/*
 * Lists brands, each row showing a logo, a name and a horizontal strip of that brand's goods
 * through a nested BrandsProductAdapter. Every click inside a row reaches this adapter's click
 * listener with the brand row's position, whether it lands on the row itself or on a product in
 * its strip. The product's index within the strip is not passed on; only the clicked view is.
 */
package com.melvira.dealer.activity.black.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.black.BrandsContentBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.OnItemClickListener;

public class BrandsContentAdapter extends BaseListAdapter<BrandsContentBean> {
    private int defaultValue = 1;

    public BrandsContentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.black_brands_content_item_layout, parent, false);
        return new BrandsContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BrandsContentHolder) holder).bind(items.get(position));
    }

    public class BrandsContentHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView logo;
        public TextView name;
        public LinearLayout brandLayout;
        public RecyclerView productList;
        /**
         * Each holder owns one product adapter, created once in the constructor and refilled on
         * every bind, so recycled rows keep the same nested list setup.
         */
        private BrandsProductAdapter productAdapter;

        public BrandsContentHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            logo = (ImageView) itemView.findViewById(R.id.brand_logo_iv);
            name = (TextView) itemView.findViewById(R.id.brand_name_tv);
            brandLayout = (LinearLayout) itemView.findViewById(R.id.brand_ll);
            productList = (RecyclerView) itemView.findViewById(R.id.product_rv);

            // Horizontal and not reversed, so the goods scroll sideways starting from the first
            // one.
            productList.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false));
            productAdapter = new BrandsProductAdapter(context);
            productList.setAdapter(productAdapter);
        }

        public void bind(BrandsContentBean bean) {
            imageLoader.load(bean.getLogo() + ApiEndpoints.width264Suffix, logo);
            name.setText(bean.getName());
            // Replacing the goods on every bind keeps a recycled row from showing another brand's
            // products.
            productAdapter.setItems(bean.getGoods());
            // Fresh listeners are attached on each bind. getAdapterPosition is read at click time,
            // so the reported position follows the row even after items move.
            productAdapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

            // The row forwards taps the same way as the products, so the listener can tell a row
            // tap from a product tap only by the view it receives.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
