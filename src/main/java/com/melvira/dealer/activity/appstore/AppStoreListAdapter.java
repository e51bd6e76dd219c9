/*
 * Feeds a RecyclerView with a mixed list of banner rows and product rows, choosing the row type
 * from each item's data-type field. Product rows show the icon, title, synopsis, optional trial
 * badge, up to two labels and a price line, and they report taps to the click listener with the
 * row's current position. A banner row pushes its banner list into the gallery only on the first
 * bind after setItems. This works through the adapter-wide hasBanner flag, which setItems raises
 * and the banner holder lowers. getAppId lets callers map a tapped position back to the item's id.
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
import com.melvira.dealer.mall.holder.MallHolder;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.bean.appstore.AppStoreListBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.view.newgallery.GalleryView;

import java.util.List;

public class AppStoreListAdapter extends BaseListAdapter<AppStoreListBean.ListBean> {
    /**
     * Row type for banner items. onCreateViewHolder and onBindViewHolder both compare against it
     * to pick the holder class.
     */
    private int bannerViewType=1;
    /**
     * Row type for every item whose data-type field is not 1.
     */
    private int productViewType=2;
    /**
     * Raised by setItems and cleared by the first banner bind. Later rebinds of the banner row,
     * such as after scrolling, leave the gallery's list as it is.
     */
    private boolean hasBanner;
    public AppStoreListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // An item with data type 1 is a banner row, and any other value is a product row. The base
        // class decides only when the list is empty.
        if (0<items.size()){
            if(items.get(position).getisDataType()==1){
                return bannerViewType;
            }else {
                return productViewType;
            }

        }
        return super.getItemViewType(position);
    }

    @Override
    public void setItems(List<AppStoreListBean.ListBean> items) {
        super.setItems(items);
        // This is raised after the new items are stored, so the next banner bind applies the new
        // banner list.
        hasBanner=true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        // Any view type other than the banner type gets a product holder, including whatever the
        // base class returns.
        if (viewType==bannerViewType){
            viewHolder=new BannerViewHolder(inflater.inflate(R.layout.app_store_banner_layout,parent,false));
        }else{
            viewHolder=new ProductViewHolder(inflater.inflate(R.layout.app_store_item_layout,parent,false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This uses the same type test as creation, so the cast matches the holder built for this
        // position.
        if (getItemViewType(position)==bannerViewType){
            ((BannerViewHolder)holder).bind(items.get(position));
        }else{
            ((ProductViewHolder)holder).bind(items.get(position));
        }
    }

    /**
     * Returns the id of the item at the given adapter position. The position must lie within the
     * current items.
     */
    public String getAppId(int position){
        return items.get(position).getId();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public ImageView productIv;
        public TextView productNameTv;
        public TextView productSpecTv;
        public TextView priceTv;
        public TextView label1Tv;
        public TextView label2Tv;
        public TextView tryOutTv;
        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            productIv= (ImageView) itemView.findViewById(R.id.product_iv);
            productNameTv= (TextView) itemView.findViewById(R.id.product_name_tv);
            productSpecTv= (TextView) itemView.findViewById(R.id.product_spec_tv);
            priceTv= (TextView) itemView.findViewById(R.id.price_tv);
            label1Tv= (TextView) itemView.findViewById(R.id.label_1);
            label2Tv= (TextView) itemView.findViewById(R.id.label_2);
            tryOutTv= (TextView) itemView.findViewById(R.id.tyr_tv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at the time of the tap rather than at
            // bind time.
            if(clickListener!=null)clickListener.onItemClick(v,getAdapterPosition());
        }
        public void bind(AppStoreListBean.ListBean commodity){
            // The icon URL gets the 160 thumbnail suffix appended before it is loaded into the
            // image view.
            imageLoader.displayImage(commodity.getIcon()+ ApiEndpoints.thumb160Suffix,productIv);
            productNameTv.setText(commodity.getTitle());
            productSpecTv.setText(commodity.getSynopsis());
            // The trial badge shows only when can_try_out is the string "1". For example, a
            // try_out_time of 7 gives "试用7天", and any other value hides the badge.
            if(commodity.getCan_try_out().equals("1")){
                tryOutTv.setVisibility(View.VISIBLE);
                tryOutTv.setText("试用"+commodity.getTry_out_time()+"天");
            }else{
                tryOutTv.setVisibility(View.GONE);
            }

            List<String> labelList = commodity.getApp_label();
            // Both labels are hidden first so a recycled holder keeps no labels from its previous
            // item. The loop then shows one label for index 0 and one for index 1 and ignores any
            // further entries, so an empty list leaves both hidden.
            label1Tv.setVisibility(View.GONE);
            label2Tv.setVisibility(View.GONE);
            for(int i=0;i<labelList.size();i++){
                switch (i){
                    case 0:
                        label1Tv.setText(labelList.get(i));
                        label1Tv.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        label2Tv.setText(labelList.get(i));
                        label2Tv.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // The price line joins price, quantity and unit. For example, price 9.9, buy_number 12
            // and buy_unit "月" give "¥ 9.9/12月".
            priceTv.setText("¥ "+commodity.getPrice()+"/"+commodity.getBuy_number()+commodity.getBuy_unit());
        }
    }

    public class BannerViewHolder extends MallHolder {
        public View itemView;
        public GalleryView bannerGallery;
        public BannerViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            bannerGallery = (GalleryView) itemView.findViewById(R.id.commodity_ad_vp);
        }

        public void bind(AppStoreListBean.ListBean commodityInfo) {
            // The banner list is read on every bind but is passed to the gallery only while
            // hasBanner is set.
            List<DiscoverTotalBean.BannerBean> banner = commodityInfo.getBanner();
            // the banner list is only applied once after new items are set
            if(hasBanner) {
                // hasBanner belongs to the enclosing adapter, so the first banner bind after
                // setItems consumes it for all banner holders.
                bannerGallery.setViewList(banner);
                hasBanner=false;
            }
        }
    }
}
