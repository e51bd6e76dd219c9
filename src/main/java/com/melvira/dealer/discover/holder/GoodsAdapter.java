/*
 * Shows a brand's goods as a grid of small thumbnails. When one is tapped, it reports the list of
 * larger image URLs, the tapped index, the thumbnail's screen bounds and the goods ids to an
 * OnImageClickListener. setItems builds the URL and id lists once, in item order, so one grid
 * position indexes all three lists alike.
 */
package com.melvira.dealer.discover.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.DiscoverTotalBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.zenvidex.imlib.enity.FullImageInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseListAdapter<DiscoverTotalBean.GoodsBean> {

    /**
     * Larger image URLs rebuilt by setItems, one for each item in order.
     */
    private List<String> images;
    private List<FullImageInfo> imageInfos;
    /**
     * Goods ids in the same order as images, handed to the viewer with them.
     */
    private ArrayList<String> ids;
    public GoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.discover_brands_picture_item_layout, parent, false);
        return new GoodsViewHolder(v);
    }

    @Override
    public void setItems(List<DiscoverTotalBean.GoodsBean> items) {
        // The base class stores the list first, so the loop reads this.items and the URL and id
        // lists match what the grid will show.
        super.setItems(items);
        images = new ArrayList<>();
        imageInfos = new ArrayList<>();
        ids = new ArrayList<>();
        for (int i = 0; i < this.items.size(); i++) {
             DiscoverTotalBean.GoodsBean bean = this.items.get(i);
             // The viewer gets the 480 thumb suffix, while the grid itself loads the 160 one in
             // bind.
             images.add(bean.getImg() + ApiEndpoints.thumb480Suffix);
            ids.add(bean.getId());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverTotalBean.GoodsBean bean = items.get(position);
        ((GoodsViewHolder) holder).bind(bean);
    }

    public interface OnImageClickListener{
        void onImageClick(List<String> images, int position, FullImageInfo info, List<String> ids);
    }

    private OnImageClickListener listener;

    public void setImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView image;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) root.findViewById(R.id.brand_picture);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        // The tapped thumbnail's screen position and size go into FullImageInfo: x
                        // as it is, y moved up by 210 and height doubled. A 100-pixel-tall image
                        // at y 500 reports y 290 and height 200.
                        int[] location = new int[2];
                        image.getLocationOnScreen(location);
                        FullImageInfo info = new FullImageInfo();
                        info.setLocationX(location[0]);
                        info.setLocationY(location[1]-210); //高度矫正
                        info.setWidth(image.getWidth());
                        info.setHeight(image.getHeight() * 2);
                        // images and ids are the lists built by setItems, and the position is read
                        // at tap time.
                        listener.onImageClick(images,getAdapterPosition(),info,ids);
                    }
                }
            });
        }

        /**
         * Bind only reloads the thumbnail. The click handler set in the constructor reads the
         * position and lists when tapped, so it stays correct for recycled holders.
         */
        public void bind(DiscoverTotalBean.GoodsBean bean) {
            imageLoader.load(bean.getImg() + ApiEndpoints.thumb160Suffix, 8, image);
        }
    }
}
