/*
 * Binds scene beans to grid cards that each show a cover image and a title and report taps to the
 * adapter's click listener. Each bind sizes the cover to half the screen width minus margins and
 * derives its height from a fixed ratio.
 */
package com.melvira.dealer.activity.scene;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.scene.SceneBean;
import com.melvira.dealer.utils.ScreenUtils;

public class SceneAdapter extends BaseListAdapter<SceneBean> {

    public SceneAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mine_scene_item_layout, parent, false);
        return new SceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SceneViewHolder) holder).bind(position);
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;

        public TextView titleText;

        public View rootView;

        public SceneViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.iv);
            titleText = (TextView) itemView.findViewById(R.id.tv);
        }

        public void bind(final int position) {

            int screenW = ScreenUtils.getScreenWidth(context);

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
            float heightScaleRatio = 1.7872341F;
            // Worked example: on a 1080px-wide screen where 40dp is 120px, the width is (1080 -
            // 120) / 2 = 480 and the height is 480 / 1.7872341, truncated to 268.
            llp.width = (screenW - ScreenUtils.dpToPx(context, 40.0F)) / 2;
            llp.height = (int) (llp.width / heightScaleRatio);
            coverImage.setLayoutParams(llp);
            // The numbered placeholder title is overwritten by the bean's title at the end of
            // bind.
            titleText.setText("场景名称" + (position + 1));

            // The position captured here is the one passed to onItemClick, which MineSceneActivity
            // uses to fetch the bean from the adapter.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });

            SceneBean sceneBean = items.get(position);
            imageLoader.displayImageSimple(sceneBean.getImg(), coverImage);
            titleText.setText(sceneBean.getTitle());
        }
    }
}
