/*
 * Builds the pages of a product gallery pager. When a video with a non-empty path is given, page 0
 * is a square video player that uses the first URL as its thumbnail, and every other URL becomes
 * an image page. Image pages are built once in the constructor and reused. Tapping one hands the
 * listener the full-size URL list, the tapped image's index in it and its on-screen bounds.
 * handlePageSelected is meant for the pager's page-change callback, so the video is resumed or
 * paused as page 0 is entered or left.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jzvd.JZVideoPlayer;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.model.IndexHolder;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.VideoPlayer;
import com.zenvidex.imlib.enity.FullImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommodityImagePagerAdapter extends PagerAdapter {
    private final List<String> pageUrls;
    private OnImageClickListener listener;
    private Context context;
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();
    private View videoView;
    private VideoPlayer videoPlayer;
    // Becomes 1 once the video page has taken position 0, shifting the image pages by one
    private int videoOffset = 0;

    public CommodityImagePagerAdapter(Context context, List<String> urls, CommodityDetailsBean.VideoBean video) {
        imageViews.clear();
        this.context = context;
        this.pageUrls = urls;
        for (int i = 0; i < this.pageUrls.size(); i++) {
            // Only the first URL can become the video page. Its image becomes the player thumbnail
            // and is left out of imageUrls, so with a video, three URLs give two image pages.
            if (i == 0 && video != null && video.getPath() != null && !video.getPath().equals("")) {
                videoView = LayoutInflater.from(context).inflate(R.layout.video_layout, null);
                // Width and height are both the screen width, which makes the video page square.
                videoView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context)));
                videoPlayer = (VideoPlayer) videoView.findViewById(R.id.jz);
                videoPlayer.setUp(video.getPath(), 0);
                ImageLoader.getInstance(context).displayImage(urls.get(i) + ApiEndpoints.descSuffix, videoPlayer.thumbImageView);

            } else {
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                ImageLoader.getInstance(context).displayImage(this.pageUrls.get(i) + ApiEndpoints.thumb480Suffix, imageView);

                // imageUrls holds the descSuffix variants passed to the listener, while the page
                // itself loads the thumb480 variant.
                imageUrls.add(this.pageUrls.get(i) + ApiEndpoints.descSuffix);

                // index is the imageUrls index, not the pageUrls index. With a video page, the
                // first image is imageUrls entry 0.
                final int index = imageUrls.size() - 1;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            int[] location = new int[2];
                            imageView.getLocationOnScreen(location);
                            FullImageInfo fullImageInfo = new FullImageInfo();
                            fullImageInfo.setLocationX(location[0]);
                            fullImageInfo.setLocationY(location[1] - 420);
                            fullImageInfo.setWidth(imageView.getWidth());
                            fullImageInfo.setHeight(imageView.getHeight() * 2);

                            listener.onImageClick(imageUrls, index, fullImageInfo);
                        }
                    }
                });
                imageViews.add(imageView);
            }
        }
    }

    @Override
    public int getCount() {
        // Counts every URL, the video page included, because the video takes the place of the
        // first URL rather than adding a page.
        return pageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageView;
        if (position == 0 && videoView != null) {
            imageView = videoView;
            container.addView(imageView);
            videoOffset = 1;
        } else {
            // With a video, page p maps to imageViews entry p - 1; for example, page 2 of three
            // URLs is imageViews[1]. Without a video the offset stays 0 and page p is
            // imageViews[p].
            imageView = imageViews.get(position - videoOffset);
            container.addView(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position == 0 && videoView != null) {
            container.removeView(videoView);
            videoOffset = 1;
        } else {
            container.removeView(imageViews.get(position - videoOffset));
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless a video page exists. Returning to page 0 calls the library's resume only
     * when the player's state is 5 and it reports not started. Selecting any other page pauses the
     * player when its state is 3, then posts IndexHolder(1) on the default EventBus every time.
     */
    public void handlePageSelected(int position) {
        if (videoView != null && videoPlayer != null) {
            if (position == 0) {
                switch (videoPlayer.currentState) {
                    case 5:
                        if (!videoPlayer.isStarted()) {
                            JZVideoPlayer.goOnPlayOnResume();
                        }
                        break;
                }
            } else {
                if (videoPlayer.currentState == 3) {
                    JZVideoPlayer.goOnPlayOnPause();
                }
                EventBus.getDefault().post(new IndexHolder(1));
            }
        }
    }

    public interface OnImageClickListener {
        void onImageClick(List<String> urls, int index, FullImageInfo fullImageInfo);
    }
}
