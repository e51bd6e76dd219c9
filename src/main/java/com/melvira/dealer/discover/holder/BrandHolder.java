/*
 * Binds a brand row with a logo, a name, a last update time, three counters, a follow button and a
 * three-column grid of the brand's goods pictures. Tapping the row opens one of two brand screens
 * depending on the mall flag. Tapping the follow button reports the brand id and position to an
 * OnCollectListener. The grid gets a new GoodsAdapter on every bind, so setGoodsClickListener must
 * be called after bind to reach the adapter in use.
 */
package com.melvira.dealer.discover.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.InformationBrandActivity;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;

import java.util.List;

public class BrandHolder extends BaseHolder {

    /**
     * Receives the brand id and holder position when the follow button is tapped.
     */
    public interface OnCollectListener {
        void onCollect(String brandId,int position);
    }

    private OnCollectListener collectListener;

    private final RecyclerView goodsList;
    public View root;
    public ImageView logo;
    public TextView collect;
    public TextView brandName;
    public TextView time;
    public TextView newTag;
    public TextView replyCount;
    public TextView saleCount;
    private GoodsAdapter goodsAdapter;


    public BrandHolder(View view) {
        super(view);
        root = view;
        logo = (ImageView) root.findViewById(R.id.logo);
        collect = (TextView) root.findViewById(R.id.collect_tv);
        brandName = (TextView) root.findViewById(R.id.brand_name);
        time = (TextView) root.findViewById(R.id.brand_time);
        newTag = (TextView) root.findViewById(R.id.brand_new);
        replyCount = (TextView) root.findViewById(R.id.brand_reple);
        saleCount = (TextView) root.findViewById(R.id.brand_sale);

        goodsList = (RecyclerView)root.findViewById(R.id.discover_brands_rv);
    }


    public void bind(final DiscoverTotalBean bean) {
        // The row counts as followed only when isfav is 1. The label is then picked from the
        // selected state just set: "已关注" when followed, "+ 关注" otherwise.
        collect.setSelected(bean.getIsfav() == 1);
        collect.setText(collect.isSelected() ? "已关注" : "+ 关注");
        imageLoader.load(bean.getLogo() + ApiEndpoints.width264Suffix, logo);
        brandName.setText(bean.getName());
        String timeDes = "最后更新时间 ";
        // lasttime is read as seconds: appending "000" turns it into a millisecond string before
        // formatting, so 1700 becomes "1700000".
        String times = DateUtils.formatDate(bean.getLasttime() + "000");
        time.setText(timeDes + times);  //最后更新时间
        newTag.setText(bean.getTotal());
        replyCount.setText(bean.getFavorites());
        saleCount.setText(bean.getSale());
        List<DiscoverTotalBean.GoodsBean> goods = bean.getGoods();
        // A new layout manager and adapter are made on every bind, so a recycled row never shows
        // the previous brand's goods.
        goodsList.setLayoutManager(new MyGridLayoutManager(context, 3));
        goodsAdapter = new GoodsAdapter(context);
        goodsList.setAdapter(goodsAdapter);
        goodsAdapter.setItems(goods);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mall 1 opens the information brand screen with the sid and mall 0 opens the
                // brand screen with the id; any other value does nothing.
                if (bean.getMall() == 1) {
                    InformationBrandActivity.start(context, bean.getSid());
                }
                if (bean.getMall() == 0) {
                    BrandActivity.start(context, bean.getId());
                }
            }
        });

        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectListener != null) {
                    // The position is read at tap time, so it matches the row's current place in
                    // the list.
                    collectListener.onCollect(bean.getId(),getAdapterPosition());
                }
            }
        });
    }

    /**
     * Must follow bind: before the first bind goodsAdapter is null and this call throws.
     */
    public void setGoodsClickListener(GoodsAdapter.OnImageClickListener imageClickListener) {

        goodsAdapter.setImageClickListener(imageClickListener);
    }
}
