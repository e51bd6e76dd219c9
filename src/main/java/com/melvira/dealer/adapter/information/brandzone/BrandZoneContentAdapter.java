/*
 * Shows brand-zone cards, each with a brand logo, up to two goods thumbnails and a background
 * color chosen by position. Images load through Picasso under an optional request tag set by
 * setRequestTag, so a caller can pause or cancel this adapter's loads as a group. Cards report
 * taps through the clickListener inherited by the adapter, and getSellerIdAt maps a tapped
 * position back to its seller id.
 */
package com.melvira.dealer.adapter.information.brandzone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.BrandZoneContentBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BrandZoneContentAdapter extends BaseListAdapter<BrandZoneContentBean> {
    /**
     * Four color resources; card colors cycle through them by position.
     */
    private List<Integer> itemBackgroundColors;
    /**
     * Four drawable resources, indexed by position modulo the list size for the decoded
     * background.
     */
    private List<Integer> itemBackgroundDrawables;
    /**
     * Tag attached to every Picasso request made in onBindViewHolder.
     */
    private Object requestTag;

    public BrandZoneContentAdapter(Context context) {
        super(context);
        itemBackgroundColors = new ArrayList<>();
        itemBackgroundColors.add(R.color.brandItemBg1);
        itemBackgroundColors.add(R.color.brandItemBg2);
        itemBackgroundColors.add(R.color.brandItemBg3);
        itemBackgroundColors.add(R.color.brandItemBg4);

        itemBackgroundDrawables = new ArrayList<>();
        itemBackgroundDrawables.add(R.drawable.brand_zone_content_item_bg1);
        itemBackgroundDrawables.add(R.drawable.brand_zone_content_item_bg2);
        itemBackgroundDrawables.add(R.drawable.brand_zone_content_item_bg3);
        itemBackgroundDrawables.add(R.drawable.brand_zone_content_item_bg4);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set instead of failing on null.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.brand_zone_content_item_layout, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        final BrandZoneContentBean bean = items.get(position);

        // requestTag stays null until setRequestTag is called.
        Picasso.with(context).load(bean.getLogo() + ApiEndpoints.width264Suffix).tag(requestTag).into(viewHolder.logoView);

        // The goods list must not be null, and the first loop indexes the holder's slots by goods
        // index, so at most two goods fit the two slots.
        List<BrandZoneContentBean.GoodsBean> commodity = bean.getGoods();

        for(int i = 0; i < commodity.size(); i++) {
            Picasso.with(context).load(commodity.get(i).getImg() + ApiEndpoints.thumb120Suffix).tag(requestTag).into(viewHolder.commodityImages.get(i));
        }
        // Empties slots this bean does not use and cancels their pending loads, so a recycled card
        // does not show a previous card's goods; with one goods item, slot 0 loads and slot 1 is
        // emptied.
        for(int i = commodity.size(); i < viewHolder.commodityImages.size(); i++) {
            Picasso.with(context).cancelRequest(viewHolder.commodityImages.get(i));
            viewHolder.commodityImages.get(i).setImageDrawable(null);
        }
        // Example: position 5 gives 5 % 4 = 1, the second drawable; the color on the last line
        // cycles the same way, so both use the same index.
        final int index = position % itemBackgroundDrawables.size();
        // The drawable is decoded at 166 by 210 dp converted to pixels, and the resulting bitmap's
        // size in bytes is logged below.
        Bitmap source = BitmapUtils.decodeBitmap(context.getResources(), itemBackgroundDrawables.get(index), ScreenUtils.dpToPx(context, 166.0F), ScreenUtils.dpToPx(context, 210.0F));
        new BitmapDrawable(source);

        LogUtils.log(source.getByteCount() + "    字节");

        // getColor turns the color resource id into an ARGB value before it is applied.
        viewHolder.backgroundRelative.setBackgroundColor(context.getResources().getColor(itemBackgroundColors.get(position%itemBackgroundColors.size())));
    }

    /**
     * Positions at or past the end of the list yield an empty string.
     */
    public String getSellerIdAt(int position) {
        return position < items.size() ? items.get(position).getSeller_id() : "";
    }

    /**
     * Set this before rows are bound so the tag covers every request.
     */
    public void setRequestTag(Object tag) {
        requestTag = tag;
    }

    /**
     * Keeps the card's views; commodityImages holds the two goods slots in order, commodity1View
     * first.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CircleImageView commodity1View;
        public CircleImageView commodity2View;
        public List<CircleImageView> commodityImages;
        public ImageView logoView;
        public LinearLayout backgroundLayout;
        public RelativeLayout backgroundRelative;

        public ContentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            commodityImages = new ArrayList<>();
            backgroundLayout = rootView.findViewById(R.id.brand_zone_content_item_bg_ll);
            backgroundRelative = rootView.findViewById(R.id.brand_zone_content_item_bg_rl);
            commodity1View = rootView.findViewById(R.id.brand_zone_content_item_commodity1_iv);
            commodity2View = rootView.findViewById(R.id.brand_zone_content_item_commodity2_iv);
            logoView = rootView.findViewById(R.id.brand_zone_content_item_logo_iv);
            commodityImages.add(commodity1View);
            commodityImages.add(commodity2View);
            // Reports the card's current adapter position, which can differ from the position it
            // was bound at after inserts or removals.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
