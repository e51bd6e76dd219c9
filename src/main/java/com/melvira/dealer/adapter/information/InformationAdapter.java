/*
 * Feeds a RecyclerView with a mixed list of InformationArticleBean items: news in four layouts,
 * ads in three, picture or video posts, and buy requests. Each bean's integer type is returned as
 * the view type and compared with InformationType ordinals, first in onCreateViewHolder to pick a
 * holder and layout, then in onBindViewHolder to cast and bind. The row listener from
 * setItemActionListener and the flag from setEnabled are stored here and pushed into holders on
 * each bind, so a change reaches a row only when it is next bound. The position helpers read
 * single bean fields for callers that get a position from a tap.
 */
package com.melvira.dealer.adapter.information;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.discover.holder.EmptyHolder;
import com.melvira.dealer.information.viewholder.AdBigPictureViewHolder;
import com.melvira.dealer.information.viewholder.AdRightPictureViewHolder;
import com.melvira.dealer.information.viewholder.AdThreePictureViewHolder;
import com.melvira.dealer.information.viewholder.BaseInformationViewHolder;
import com.melvira.dealer.information.viewholder.BaseInformationViewHolder.OnItemActionListener;
import com.melvira.dealer.information.viewholder.BuyHolder;
import com.melvira.dealer.information.viewholder.DynamicViewHolder;
import com.melvira.dealer.information.viewholder.InformationTypeFourHolder;
import com.melvira.dealer.information.viewholder.InformationTypeOneHolder;
import com.melvira.dealer.information.viewholder.InformationTypeThreeHolder;
import com.melvira.dealer.information.viewholder.InformationTypeTwoHolder;
import com.melvira.dealer.bean.InformationArticleBean;

public class InformationAdapter extends BaseListAdapter<InformationArticleBean> {
    /**
     * Handed to every holder on each bind; while it is null, holders get no row listener.
     */
    private OnItemActionListener listener;
    /**
     * Used only by BuyHolder rows, through setCheckEnabled before their bind.
     */
    private boolean enabled;

    public InformationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type must equal one of the InformationType ordinals for a matching holder to
        // be created.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: a bean whose type is AD_BIG_PICTURE.ordinal() gets an AdBigPictureViewHolder
        // over ad_big_layout, while a value matching no branch gets an EmptyHolder over the
        // no-data layout.
        RecyclerView.ViewHolder viewHolder;
        if (viewType == InformationArticleBean.InformationType.NEWS_RIGHT_PICTURE.ordinal()) {
            viewHolder = new InformationTypeThreeHolder(inflater.inflate(R.layout.information_item_type_three_layout, parent, false));
        } else if (viewType == InformationArticleBean.InformationType.NEWS_BIG_PICTURE.ordinal()) {
            viewHolder = new InformationTypeTwoHolder(inflater.inflate(R.layout.information_item_type_two_layout, parent, false));
        } else if (viewType == InformationArticleBean.InformationType.NEWS_THREE_PICTURE.ordinal()) {
            viewHolder = new InformationTypeOneHolder(inflater.inflate(R.layout.information_item_type_one_layout, parent, false));
        } else if (viewType == InformationArticleBean.InformationType.NEWS_VIDEO_PICTURE.ordinal()) {
            viewHolder = new InformationTypeFourHolder(inflater.inflate(R.layout.information_sub_video_layout, parent, false));
        } else if (viewType == InformationArticleBean.InformationType.AD_RIGHT_PICTURE.ordinal()) {
            viewHolder = new AdRightPictureViewHolder(inflater.inflate(R.layout.ad_right_layout, parent, false));
        } else if (viewType == InformationArticleBean.InformationType.AD_BIG_PICTURE.ordinal()) {
            viewHolder = new AdBigPictureViewHolder(inflater.inflate(R.layout.ad_big_layout, parent, false));
        } else if (viewType == InformationArticleBean.InformationType.AD_THREE_PICTURE.ordinal()) {
            viewHolder = new AdThreePictureViewHolder(inflater.inflate(R.layout.ad_three_layout, parent, false));
        } else if (viewType == InformationArticleBean.InformationType.DYNAMIC_PICTURE.ordinal()) {
            // Picture and video posts share one holder class and one layout;
            // DynamicViewHolder.bind chooses grid or video cover from the bean type.
            // picturesListener comes from BaseListAdapter.
            viewHolder = new DynamicViewHolder(inflater.inflate(R.layout.dynamic_item_layout, parent, false), picturesListener);
        } else if (viewType == InformationArticleBean.InformationType.DYNAMIC_VIDEO.ordinal()) {
            viewHolder = new DynamicViewHolder(inflater.inflate(R.layout.dynamic_item_layout, parent, false), picturesListener);
        } else if (viewType == InformationArticleBean.InformationType.QIUGOU.ordinal()) {
            viewHolder = new BuyHolder(inflater.inflate(R.layout.ask_to_buy_item_layout, parent, false), picturesListener);
        } else {
            viewHolder = new EmptyHolder(inflater.inflate(R.layout.no_data_layout, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InformationArticleBean bean = items.get(position);
        int type = getItemViewType(position);
        ((BaseInformationViewHolder) holder).setListener(listener);
        // The branch order mirrors onCreateViewHolder, so each cast matches the holder created for
        // the same type. The buy-request branch sets the check flag before bind so bind sees the
        // current value.
        if (type == InformationArticleBean.InformationType.NEWS_RIGHT_PICTURE.ordinal()) {
            ((InformationTypeThreeHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.NEWS_BIG_PICTURE.ordinal()) {
            ((InformationTypeTwoHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.NEWS_THREE_PICTURE.ordinal()) {
            ((InformationTypeOneHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.NEWS_VIDEO_PICTURE.ordinal()) {
            ((InformationTypeFourHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.AD_RIGHT_PICTURE.ordinal()) {
            ((AdRightPictureViewHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.AD_BIG_PICTURE.ordinal()) {
            ((AdBigPictureViewHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.AD_THREE_PICTURE.ordinal()) {
            ((AdThreePictureViewHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.DYNAMIC_PICTURE.ordinal()) {
            ((DynamicViewHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.DYNAMIC_VIDEO.ordinal()) {
            ((DynamicViewHolder) holder).bind(bean);
        } else if (type == InformationArticleBean.InformationType.QIUGOU.ordinal()) {
            ((BuyHolder)holder).setCheckEnabled(enabled);
            ((BuyHolder) holder).bind(bean);
        }
    }

    /**
     * Returns the dealer id of the item at that position; a negative position returns an empty
     * string without touching the list.
     */
    public String getDealerId(int position) {
        return position <= getItemCount() && position >= 0 ? items.get(position).getDealer_id() : "";
    }

    public void setItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Same lookup as getDealerId, reading the dtype field.
     */
    public String getDtypeAt(int position) {
        return position <= getItemCount() && position >= 0 ? items.get(position).getDtype() : "";
    }

    /**
     * True only for NEWS_VIDEO_PICTURE items; DYNAMIC_VIDEO items and negative positions give
     * false.
     */
    public boolean isVideoAt(int position) {
        return position <= getItemCount() && position >= 0 ? items.get(position).getType() == InformationArticleBean.InformationType.NEWS_VIDEO_PICTURE.ordinal() : false;
    }

    public String getIdAt(int position) {
        return position <= getItemCount() && position >= 0 ? items.get(position).getId() : "";
    }

    /**
     * Appending an empty string turns the ad id into its text form.
     */
    public String getAdidAt(int position) {
        return position <= getItemCount() && position >= 0 ? items.get(position).getAdid() + "" : "";
    }

    /**
     * Changes the stored like state and count in place and redraws only that row; positions
     * outside 0 to count minus one are ignored. isLiked is stored as text, so 1 becomes "1", the
     * value DynamicViewHolder treats as liked.
     */
    public void updateLikes(int position, int isLiked, String likesCount) {
        if (position < getItemCount() && position >= 0) {
            items.get(position).setLiked(isLiked + "");
            items.get(position).setLikes(likesCount);
            notifyItemChanged(position);
        }
    }

    /**
     * Reaches BuyHolder rows on their next bind; rows already on screen keep the old flag until
     * they are rebound.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
