/*
 * Lists brands behind one header row, so adapter positions are shifted by one against items:
 * position 0 is the header and position p shows items[p - 1]. Each brand row holds its own
 * horizontal RecyclerView driven by a nested GoodsAdapter4, which is given that brand's goods on
 * every bind. Taps on the logo, the store label and the nested goods images all go to the same
 * clickListener, which tells them apart by the view it receives.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BrandsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.ImageLoader;

public class BrandsAdapter extends BaseListAdapter<BrandsBean.ListsBean> {

    public BrandsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the header at position 0 and type 2 is every brand row;
        // onCreateViewHolder and onBindViewHolder switch on these same two numbers.
        return position == 0 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so the header never appears alone; 3 brands give 4
        // rows, and position 3 binds items[2].
        return items != null && items.size() != 0 ? items.size() + 1 : 0;
    }

    /**
     * 获取品牌id
     */
    public String getBrandId(int position) {
        // 注意：item列表的position要减1，因为第一个item是列表头
        return items.get(position - 1).getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.brands_item_head_layout, parent, false); // 注意这里的第二个参数
                holder = new BrandHeadHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.brands_item_content_layout, parent, false);
                holder = new BrandContentHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                BrandHeadHolder headHolder = (BrandHeadHolder) holder;
                headHolder.bindHead();
                break;
            case 2:
                BrandContentHolder contentHolder = (BrandContentHolder) holder;
                // 注意：item列表的position要减1，因为第一个item是列表头
                BrandsBean.ListsBean bean = items.get(position - 1);
                contentHolder.bindBrand(bean);
                break;
        }
    }

    public class BrandHeadHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView imageView;

        public BrandHeadHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.brands_item_head_iv);

        }

        public void bindHead() {

        }

    }

    public class BrandContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        public TextView nameView;
        public ImageView logoView;
        public TextView companyView;
        public TextView storeView;
        public RecyclerView goodsList;

        private final GoodsAdapter4 goodsAdapter;

        public BrandContentHolder(View view) {
            super(view);
            this.itemView = view;
            nameView = (TextView) view.findViewById(R.id.brands_item_name_tv);
            logoView = (ImageView) view.findViewById(R.id.brands_item_logo_iv);
            companyView = (TextView) view.findViewById(R.id.brands_item_company_tv);
            storeView = (TextView) view.findViewById(R.id.brands_item_store_tv);
            goodsList = (RecyclerView) view.findViewById(R.id.brands_item_goods_rv);
            // Horizontal layout, so each brand's goods scroll sideways inside its own row.
            goodsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            goodsAdapter = new GoodsAdapter4(context);
            goodsList.setAdapter(goodsAdapter);
            // The listener is copied when the holder is built, so setClickListener must run before
            // rows are created, or the goods images keep the older listener or none.
            goodsAdapter.setClickListener(clickListener);

            storeView.setOnClickListener(this);
            logoView.setOnClickListener(this);

        }

        public void bindBrand(BrandsBean.ListsBean item) {

            // Replacing the nested list on each bind redraws the goods when this holder is
            // recycled for another brand.
            goodsAdapter.setItems(item.getGoods());
            ImageLoader.getInstance(context).displayImage(item.getLogo() + ApiEndpoints.width264Suffix, logoView);
            companyView.setText(item.getDesc());
            nameView.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            // Positions passed here count the header, so callers turn them into a brand with
            // getBrandId, which subtracts one.
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition());
        }
    }

}
