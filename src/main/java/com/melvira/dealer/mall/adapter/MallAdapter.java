/*
 * Builds the mall home page as a single RecyclerView whose rows are sections of different kinds,
 * and also serves as the Router those rows use to navigate. getItemViewType turns each section's
 * type string into an integer code, and onCreateViewHolder inflates the layout and holder for that
 * code. onBindViewHolder works the code out again, casts the holder to bind the section, and then
 * gives the holder this adapter as its router. The remaining methods turn a target class and its
 * arguments into an Intent, a static start helper, a web page or an EventBus post.
 */
package com.melvira.dealer.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.CommoditySearchActivity;
import com.melvira.dealer.activity.EventListActivity;
import com.melvira.dealer.activity.InfoDetailsActivity;
import com.melvira.dealer.activity.SpecialActivity;
import com.melvira.dealer.activity.WebViewActivity;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.navigation.ListItemHolder;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.discover.holder.EmptyHolder;
import com.melvira.dealer.mall.holder.BannerHolder;
import com.melvira.dealer.mall.holder.CategoryHolder;
import com.melvira.dealer.mall.holder.FlipperHolder;
import com.melvira.dealer.mall.holder.GoodsHolder;
import com.melvira.dealer.mall.holder.GridHolder;
import com.melvira.dealer.mall.holder.IconHolder;
import com.melvira.dealer.mall.holder.ImageHolder;
import com.melvira.dealer.mall.holder.LineHolder;
import com.melvira.dealer.mall.holder.PictureHolder;
import com.melvira.dealer.mall.holder.SeckillViewHolder;
import com.melvira.dealer.mall.holder.SpecialZoneViewHolder;
import com.melvira.dealer.mall.holder.TitleViewHolder;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.fragment.InformationFragment;
import com.melvira.dealer.model.ShowInformationEvent;

import java.util.List;

public class MallAdapter extends BaseListAdapter<MallBean> implements Router {

    public MallAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<MallBean> items) {
        // Delegates unchanged to the base adapter.
        super.setItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        if (items == null || items.size() == 0) {
            // Code 8 has no case of its own in onCreateViewHolder, so it falls to the default
            // empty holder.
            return 8;
        }
        MallBean bean = items.get(position);
        // A switch on a String throws NullPointerException when getType() returns null, so each
        // section needs a type.
        switch (bean.getType()) {
            case "carousel":
                itemType = 1;
                break;
            case "icon":
                itemType = 2;
                break;
            case "grid12":
                itemType = 3;
                break;
            case "grids":
                itemType = 4;
                break;
            case "line":
                itemType = 5;
                break;
            case "goods":
                itemType = 6;
                break;
            case "img":
                itemType = 9;
                break;
            case "seckill":
                // A seckill section with term "0" gets the seckill layout (0x10), and any other
                // term gets the special zone layout (0x13). getTerm() must not be null here.
                itemType = bean.getTerm().equals("0") ? 0x10 : 0x13;
                break;
            case "classify":
                itemType = 0x11;
                break;
            case "title":
                itemType = 0x12;
                break;
            case "headline":
                itemType = 0x14;
                break;
            default:
                // Unrecognised types get 7, which onCreateViewHolder also maps to the default
                // empty holder.
                itemType = 7;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemHolder holder = null;
        View view;
        // Each code must agree with the one getItemViewType returns and with the cast
        // onBindViewHolder uses for it; a mismatch fails with ClassCastException at bind time.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.mall_banner_item_layout, parent, false);
                holder = new BannerHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.mall_icon_item_layout, parent, false);
                holder = new IconHolder(view, this);
                break;
            case 3:
                view = inflater.inflate(R.layout.mall_gird12_item_layout, parent, false);
                holder = new PictureHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.mall_grid_item_layout, parent, false);
                holder = new GridHolder(view, this);
                break;
            case 5:
                view = inflater.inflate(R.layout.mall_line_item_layout, parent, false);
                holder = new LineHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.mall_goods_item_two_layout, parent, false);
                holder = new GoodsHolder(view, this);
                break;
            case 9:
                // Image sections use a bare ImageView built in code instead of an inflated layout.
                holder = new ImageHolder(new ImageView(context));
                break;
            case 0x10:
                view = inflater.inflate(R.layout.mall_seckill_item_layout, parent, false);
                holder = new SeckillViewHolder(view);
                break;
            case 0x11:
                view = inflater.inflate(R.layout.mall_classify_item_layout, parent, false);
                holder = new CategoryHolder(view, this);
                break;
            case 0x12:
                view = inflater.inflate(R.layout.mall_title_item_layout, parent, false);
                holder = new TitleViewHolder(view);
                break;
            case 0x13:
                view = inflater.inflate(R.layout.special_zone_item_layout, parent, false);
                holder = new SpecialZoneViewHolder(view);
                break;
            case 0x14:
                view = inflater.inflate(R.layout.headlines_item_layout, parent, false);
                holder = new FlipperHolder(view);
                break;
            case 0x603:
                view = inflater.inflate(R.layout.mall_goods_three_item_layout, parent, false);
                holder = new GoodsHolder(view, this);
                break;
            default: {
                // Reached for codes 7 and 8 and for any code without its own case.
                holder = new EmptyHolder(new View(context));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MallBean bean = items.get(position);
        // The code is worked out again from the bean, so it matches the holder created for this
        // position as long as the bean's type has not changed since.
        switch (getItemViewType(position)) {
            case 1:
                ((BannerHolder) holder).bind(bean);
                break;
            case 2:
                ((IconHolder) holder).bind(bean);
                break;
            case 5:
                ((LineHolder) holder).bind(bean);
                break;
            case 6:
                ((GoodsHolder) holder).bind(bean);
                break;
            case 7:
                ((EmptyHolder) holder).bind((DiscoverTotalBean) null);
                break;
            case 9:
                ((ImageHolder) holder).bind(bean);
                break;
            case 0x10:
                ((SeckillViewHolder) holder).bind(bean);
                break;
            case 0x11:
                ((CategoryHolder) holder).bind(bean);
                break;
            case 0x12:
                ((TitleViewHolder) holder).bind(bean);
                break;
            case 0x13:
                ((SpecialZoneViewHolder) holder).bind(bean);
                break;
            case 0x14:
                ((FlipperHolder) holder).bind(bean);
                break;
            case 0x603:
                ((GoodsHolder) holder).bind(bean);
                break;
            case 3:
                ((PictureHolder) holder).bind(bean);
                break;
            case 4:
                ((GridHolder) holder).bind(bean);
                break;
        }
        ((ListItemHolder) holder).setRouter(this);
    }

    /**
     * Callers pass at least one argument, and two for CommoditySearchActivity. EventListActivity
     * is started through its own helper with the first argument. Other classes get the first
     * argument as the content_details_key extra.
     */
    @Override
    public void startActivityWithArgs(Class clazz, String... args) {
        if (clazz.equals(EventListActivity.class)) {
            EventListActivity.start(context, args[0]);
        } else {
            Intent intent = new Intent(context, clazz);
            if (args != null) {
                intent.putExtra("content_details_key", args[0]);
            }
            // For InformationFragment no activity is started. A ShowInformationEvent is passed to
            // the main screen instead.
            if (clazz == InformationFragment.class) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ShowInformationEvent());
            } else if (clazz.equals(CommoditySearchActivity.class)) {
                // Search gets the first two arguments through its helper; the intent built above
                // is not used on this path.
                CommoditySearchActivity.startWithContent(context, args[0], args[1]);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * The extra key depends on the target: product details get cid, brands brand_id, info details
     * info_details_id and special pages id. For example, startActivity(BrandActivity.class, "42")
     * starts BrandActivity with brand_id "42". Any other class starts with no extra.
     */
    @Override
    public void startActivity(Class clazz, String content) {
        Intent intent = new Intent(context, clazz);
        if (clazz == ProductDetailsActivity.class) {
            intent.putExtra("cid", content);
        } else if (clazz == BrandActivity.class) {
            intent.putExtra("brand_id", content);
        } else if (clazz == InfoDetailsActivity.class) {
            intent.putExtra("info_details_id", content);
        } else if (clazz == CommoditySearchActivity.class) {
            // Search opens through its helper with the keyword and true, and the early return
            // skips the intent built above.
            CommoditySearchActivity.startWithKeyword(context, content, true);
            return;
        } else if (clazz == SpecialActivity.class){
            intent.putExtra("id", content);
        }
        context.startActivity(intent);
    }


    @Override
    public void openUrl(String url) {
        // Null or empty URLs open nothing.
        if (url != null && !"".equals(url)) {
            WebViewActivity.start(context, url);
        }
    }

    /**
     * clazz is not read; each call opens product details for cid through
     * ProductDetailsActivity.start.
     */
    @Override
    public void startActivityForResult(Class clazz, String cid) {
        ProductDetailsActivity.start(context, cid);
    }
}
