/*
 * Shows the details of one review: one row per reviewed good, with its image, star score, text and
 * a nested grid of review photos, followed by a single footer row with three more star ratings.
 * getItemCount adds the footer slot, getItemViewType marks the last position as the footer, and
 * onCreateViewHolder and onBindViewHolder branch on that type. The image click listener given to
 * setListener is handed to each nested photo adapter when a goods row is bound.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.discover.holder.GoodsAdapter;
import com.melvira.dealer.bean.CommentDetailsBean;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.view.StarView;

public class CommentDetailsAdapter extends BaseListAdapter<CommentDetailsBean> {
    /**
     * goodsType and footType serve only as view type ids, so they just need to differ.
     */
    private int goodsType = 1;
    private int footType = 2;
    private GoodsAdapter.OnImageClickListener listener;

    public CommentDetailsAdapter(Context context){
        super(context);
    }

    @Override
    public int getItemCount() {
        // one extra row for the rating footer
        if (items != null && !items.isEmpty()){
            // A null or empty list gives zero rows and no footer. A non-empty list always gets
            // the footer.
            return items.size() + 1;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three goods, getItemCount is 4. Position 3 is the footer, and positions 0 to 2 are
        // goods rows that match indexes in items.
        if (position == getItemCount() - 1){
            return footType;
        }else {
            return goodsType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == goodsType){
            return new GoodsViewHolder(inflater.inflate(R.layout.comment_details_goods_layout,parent,false));
        }else {
            return new FootViewHolder(inflater.inflate(R.layout.comment_details_foot_layout,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == goodsType){
            // Goods rows only occur below items.size(), so this get stays in range.
            CommentDetailsBean detailsBean = items.get(position);
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
            viewHolder.bind(detailsBean);
        }else {
            FootViewHolder viewHolder = (FootViewHolder) holder;
            // The footer has no item of its own. Its three ratings come from the first item, so
            // they are the same however many goods there are.
            CommentDetailsBean detailsBean = items.get(0);
            viewHolder.bind(detailsBean);
        }
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public ImageView goodsImage;
        public StarView scoreStar;
        public TextView contentText;
        public RecyclerView imageList;

        /**
         * Replaced on every bind, so a recycled holder drops its earlier photo list.
         */
        private CommentImageAdapter imageAdapter;
        public GoodsViewHolder(View itemView){
            super(itemView);
            rootView = itemView;
            goodsImage = (ImageView) itemView.findViewById(R.id.commodity_iv);
            scoreStar = (StarView) itemView.findViewById(R.id.comment_details_star_view);
            contentText = (TextView) itemView.findViewById(R.id.comment_details_content_tv);
            imageList = (RecyclerView) itemView.findViewById(R.id.comment_details_rv);
        }

        public void bind(CommentDetailsBean detailsBean){
            imageLoader.displayImage(detailsBean.getGoods_img() + ApiEndpoints.thumb160Suffix,goodsImage);
            scoreStar.reset();
            // The score is a string parsed with Integer.valueOf. A non-numeric value throws
            // NumberFormatException.
            scoreStar.setStar(Integer.valueOf(detailsBean.getScore()));
            // Null is tested before empty. Either case shows the fixed placeholder text instead of
            // the content.
            if (detailsBean.getContent() == null || "".equals(detailsBean.getContent())){
                contentText.setText("此用户暂未填写评论!");
            }else {
                contentText.setText(detailsBean.getContent());
            }

            // A new 3-column grid layout manager and a new photo adapter are created on each bind.
            // setItems then fills the adapter and builds its full-size URL list.
            imageList.setLayoutManager(new MyGridLayoutManager(context,3));
            imageAdapter = new CommentImageAdapter(context);
            imageList.setAdapter(imageAdapter);
            imageAdapter.setItems(detailsBean.getImg());
            imageAdapter.setListener(listener);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public StarView costPerformanceStar;
        public StarView serviceStar;
        public StarView deliverSpeedStar;

        public FootViewHolder(View itemView){
            super(itemView);
            rootView = itemView;
            costPerformanceStar = (StarView) itemView.findViewById(R.id.xingjiabi_star);
            serviceStar = (StarView) itemView.findViewById(R.id.service_star);
            deliverSpeedStar = (StarView) itemView.findViewById(R.id.deliver_speed_star);
        }

        public void bind(CommentDetailsBean detailsBean){
            costPerformanceStar.reset();
            // All three footer ratings are strings parsed with Integer.valueOf, with the same
            // NumberFormatException risk as the score.
            costPerformanceStar.setStar(Integer.valueOf(detailsBean.getRank()));
            serviceStar.reset();
            serviceStar.setStar(Integer.valueOf(detailsBean.getService()));
            deliverSpeedStar.reset();
            deliverSpeedStar.setStar(Integer.valueOf(detailsBean.getInvoice()));
        }
    }

    /**
     * The listener is copied into each photo adapter at bind time. Setting it after rows are bound
     * affects only rows bound later.
     */
    public void setListener(GoodsAdapter.OnImageClickListener listener){
        this.listener = listener;
    }
}
