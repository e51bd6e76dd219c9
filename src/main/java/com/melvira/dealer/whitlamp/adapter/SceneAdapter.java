/*
 * Shows scene thumbnails followed by one footer row that animates while more pages may come.
 * appendScenes adds a page and sets hasMore from whether it was empty, and updateLoadMore records
 * whether the latest page was full. Binding the footer reads both flags to show or hide it and
 * sets loadEnded, which isLoadEnded reports to the caller deciding whether to fetch again.
 * Thumbnail clicks reach clickListener with the adapter position, and the getters map that
 * position back to scene fields.
 */
package com.melvira.dealer.whitlamp.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.whitlamp.bean.SceneBean;

import java.util.List;

public class SceneAdapter extends BaseListAdapter<SceneBean> {
    /**
     * TYPE_SCENE and TYPE_LOADING are the two view types returned by getItemViewType and switched
     * on in onCreateViewHolder.
     */
    private final int TYPE_SCENE = 0;
    private final int TYPE_LOADING = 1;
    private boolean hasMore = true;
    private boolean loadEnded = false;
    private Handler handler = new Handler();
    private boolean hasFullPage;
    /**
     * A page counts as full only when it holds exactly this many scenes.
     */
    private final int PAGE_SIZE = 10;

    public SceneAdapter(Context context) {
        super(context);
    }

    /*如果items为null，返回的是0；items.size() + 1：最后一个用来显示加载更多        */
    @Override
    public int getItemCount() {
        // With 10 scenes the count is 11 and position 10 is the footer; with null items there are
        // no rows, not even the footer.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so scene positions equal indexes in items.
        return position == getItemCount() - 1 ? TYPE_LOADING : TYPE_SCENE;
    }

    public void updateLoadMore(int dataSize) {
        // A page of 7 sets hasFullPage false, and the footer hides on its next bind.
        hasFullPage = dataSize == PAGE_SIZE;
        // The footer is rebound here only for a page of at least PAGE_SIZE with one or more scenes
        // present; after a short page its hiding waits for the next full refresh.
        if (dataSize >= PAGE_SIZE && getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case TYPE_SCENE:
                itemView = inflater.inflate(R.layout.scen_pop_scen_item_layout, null);
                holder = new SceneHolder(itemView);
                break;
            case TYPE_LOADING:
                itemView = inflater.inflate(R.layout.whit_lamp_load_more, null);
                holder = new LoadMoreHolder(itemView);
                break;
        }
        // An unknown view type returns null.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SceneHolder) {
            SceneBean scene = items.get(position);
            SceneHolder sceneHolder = (SceneHolder) holder;
            imageLoader.loadImage(scene.getThumb(), sceneHolder.imageView);
        } else {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            loadMoreHolder.loadContainer.setVisibility(hasFullPage ? View.VISIBLE : View.GONE);
            // hasMore comes from the last appendScenes, so the animation runs while pages keep
            // arriving.
            if (hasMore) {
                loadEnded = false;
                if (getItemCount() > 0) {
                    loadMoreHolder.loadAnimation.start();
                }
            } else if (getItemCount() > 0) {
                // After an empty page the footer hides and loadEnded turns true, so isLoadEnded
                // changes only once the footer is rebound after that append.
                loadMoreHolder.loadContainer.setVisibility(View.GONE);
                loadEnded = true;
            }
        }
    }

    public boolean isLoadEnded() {
        return loadEnded;
    }

    public void appendScenes(List<SceneBean> scenes) {
        // A null or empty page marks the end without touching items; either way
        // notifyDataSetChanged rebinds the footer so it picks up the new hasMore.
        if (scenes == null || scenes.size() == 0) {
            hasMore = false;
        } else {
            items.addAll(scenes);
            hasMore = true;
        }
        notifyDataSetChanged();
    }

    public String getImageUrl(int position) {
        return items.get(position).getImg();
    }

    public String getSceneId(int position) {
        return items.get(position).getId();
    }

    public String getGoodsCommonId(int position) {
        return items.get(position).getGoods_common_id();
    }

    //SCENE
    public class SceneHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SceneHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.scen_pop_item_iv);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    //LOADING
    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView loadIcon;
        public RelativeLayout loadContainer;
        public AnimationDrawable loadAnimation;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            loadIcon = (ImageView) itemView.findViewById(R.id.load_more_iv);
            loadContainer = (RelativeLayout) itemView.findViewById(R.id.loadMoreLayout);
            loadIcon.setBackgroundResource(R.drawable.pull_refresh_anim);
            // The animation is read from the icon's background, so pull_refresh_anim must be set
            // first; the cast requires that resource to be an animation list.
            loadAnimation = (AnimationDrawable) loadIcon.getBackground();
        }
    }
}
