/*
 * Shows a full-screen, swipeable gallery of images loaded from URLs. It opens by growing the
 * chosen picture out of the on-screen spot and size passed in a FullImageInfo, and on close it
 * shrinks back there. readIntent builds one PhotoView per URL up front, and the pager adapter only
 * attaches and detaches those same views, so photoViews is shared state indexed by page position.
 * The starting page's first pre-draw measures it and fills the offset and scale fields, which both
 * playEnterAnimation and playExitAnimation read. currentIndex follows page changes and picks the
 * view that is saved or animated out.
 */
package com.melvira.dealer.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.utils.ImageSaver;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.PhotoViewPager;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommodityDetailsPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys, shared by start and the reading side in readIntent and createPhotoViews.
     */
    private static String URL_LIST_EXTRA = "url_list";
    private static String POSITION_EXTRA = "position";
    private static String FULL_IMAGE_INFO_EXTRA = "fullimageinfo";
    private PhotoViewPager photoViewPager;
    private TextView indicatorTextView;

    private List<String> imageUrls;
    /**
     * One view per URL, in URL order; page position N always shows photoViews.get(N).
     */
    private List<PhotoView> photoViews = new ArrayList<>();
    private int initialPosition;
    private int currentIndex;

    /**
     * Pixel distance from this view's screen position to the thumbnail's, set in
     * calculateStartTransform.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Thumbnail size divided by full view size, used as the start scale for entering and the end
     * scale for exiting.
     */
    private float scaleXStart;
    private float scaleYStart;
    private ImageView loadPhotoImageView;

    public static void start(Context context, List<String> imageUrls, int initialPosition,
                             FullImageInfo fullImageInfo) {
        Intent intent = new Intent(context, CommodityDetailsPhotoActivity.class);
        // The cast needs a List class that is also Serializable, such as ArrayList; any other list
        // makes this cast throw ClassCastException.
        intent.putExtra(URL_LIST_EXTRA, (Serializable) imageUrls);
        intent.putExtra(POSITION_EXTRA, initialPosition);
        // Read back with getSerializableExtra in createPhotoViews.
        intent.putExtra(FULL_IMAGE_INFO_EXTRA, fullImageInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes full screen before the layout is set, so the pager fills the whole
        // display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_commodity_details_photo_layout);
        // readIntent fills photoViews before initViews attaches the adapter, because getCount
        // reads photoViews.size().
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The URL list must be present, since createPhotoViews calls size() on it directly.
        imageUrls = (List<String>) intent.getSerializableExtra(URL_LIST_EXTRA);
        // With no position extra, the gallery opens on the first image.
        initialPosition = intent.getIntExtra(POSITION_EXTRA, 0);
        createPhotoViews();
    }

    private void createPhotoViews() {
        FullImageInfo fullImageInfo = (FullImageInfo) getIntent().
                getSerializableExtra(FULL_IMAGE_INFO_EXTRA);
        for (int i = 0; i < imageUrls.size(); i++) {
            final int index = i;
            final PhotoView photoView = new PhotoView(this);
            // Each image uses the activity as its click listener, so tapping a picture goes to the
            // exit branch of onClick.
            photoView.setOnClickListener(this);
            Picasso.with(this)
                    .load(imageUrls.get(i))
                    .placeholder(getResources().getDrawable(R.drawable.loading))
                    .error(getResources().getDrawable(R.drawable.loading_error))
                    .into(photoView);
            // Screen position and size are only valid once the view is laid out, so they are read
            // at pre-draw rather than now. The listener removes itself at once, so it runs at most
            // once per view.
            photoView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Only the page the user tapped gets the enter transform. The other
                            // pages just drop the listener.
                            if (initialPosition == index) {
                                calculateStartTransform(fullImageInfo, photoView);
                                playEnterAnimation();
                            }
                            // Returning true lets this frame draw, already in the start transform
                            // that playEnterAnimation set.
                            return true;
                        }
                    });
            photoViews.add(photoView);
        }
    }

    private void initViews() {
        photoViewPager = (PhotoViewPager) findViewById(R.id.photo_view_pager);
        loadPhotoImageView = (ImageView) findViewById(R.id.load_photo_iv);
        loadPhotoImageView.setOnClickListener(this);
        indicatorTextView = (TextView) findViewById(R.id.indicator_tv);
        // The adapter is set after photoViews is full, so getCount already sees every URL.
        photoViewPager.setAdapter(new PhotoPagerAdapter());
        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        photoViewPager.setCurrentItem(initialPosition);
        // Called here as well, because onPageSelected does not run when the pager starts on page
        // 0.
        updateIndicator(initialPosition);
    }

    /**
     * Shows a 1-based counter; for example, position 2 of 5 images reads "3/5". With one image it
     * is hidden but still keeps its layout space.
     */
    private void updateIndicator(int position) {
        if (photoViews.size() > 1) {
            indicatorTextView.setVisibility(View.VISIBLE);
            indicatorTextView.setText(position + 1 + "/" + photoViews.size());
        } else {
            indicatorTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.load_photo_iv) {
            showLoading();
            // Saves the page now on screen, not the one the gallery opened on.
            PhotoView photoView = photoViews.get(currentIndex);
            Bitmap bitmap = captureView(photoView);
            //图片保存
            ImageSaver.save(CommodityDetailsPhotoActivity.this, bitmap);
            // The drawing cache is turned off only after ImageSaver.save has used the bitmap.
            photoView.setDrawingCacheEnabled(false);
            hideLoading();
        } else {
            // Any click that is not the save button comes from a PhotoView and closes the gallery.
            // finish waits for the shrink animation to end, and the zero transitions stop a window
            // animation from playing on top of it.
            playExitAnimation(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    /**
     * Turns on the view's drawing cache and returns its bitmap; the caller must turn the cache off
     * again.
     */
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishing is left to the end action, so back plays the same shrink
        // as a tap.
        playExitAnimation(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * 计算起始点转换数据，即小图的布局按屏幕坐标与大图布局的缩放
     * 和位移，起始点 <a>就是</a> 进入全屏浏览Activity前的那个布局。
     */
    private void calculateStartTransform(FullImageInfo fullImageInfo, PhotoView photoView) {
        // Example: a thumbnail at (100, 400) sized 270x270, and a view at (0, 0) sized 1080x1920,
        // give offsets 100 and 400 and scales 0.25 and about 0.14.
        int viewLocation[] = new int[2];
        int locationX = fullImageInfo.getLocationX();
        int locationY = fullImageInfo.getLocationY();
        int width = fullImageInfo.getWidth();
        int height = fullImageInfo.getHeight();
        photoView.getLocationOnScreen(viewLocation);
        offsetX = locationX - viewLocation[0];
        offsetY = locationY - viewLocation[1];
        //计算缩放比例
        scaleXStart = width * 1f / photoView.getWidth();
        scaleYStart = height * 1f / photoView.getHeight();
        LogUtils.log(offsetX + "   " + offsetY + "   " + scaleXStart + "   " + scaleYStart);
    }

    private void playEnterAnimation() {
        PhotoView photoView = photoViews.get(initialPosition);
        // A pivot at the top-left corner keeps that corner fixed while scaling, so the translation
        // alone lines it up with the thumbnail's corner.
        photoView.setPivotX(0);
        photoView.setPivotY(0);
        photoView.setScaleX(scaleXStart);
        photoView.setScaleY(scaleYStart);
        photoView.setTranslationX(offsetX);
        photoView.setTranslationY(offsetY);
        // Animates from the thumbnail transform to the identity over 300 ms. The black background
        // fades from alpha 0 to 255 over the same time.
        photoView.animate().scaleX(1).scaleY(1).translationX(0)
                .translationY(0).setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        ColorDrawable background = new ColorDrawable(Color.BLACK);
        photoViewPager.setBackgroundDrawable(background);
        ObjectAnimator anim = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    /**
     * withEndAction needs API 16. The current page returns to the start transform measured for the
     * initial page, and the background fades from alpha 255 to 0 as it shrinks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void playExitAnimation(Runnable endAction) {
        PhotoView photoView = photoViews.get(currentIndex);
        photoView.setPivotX(0);
        photoView.setPivotY(0);
        photoView.animate().scaleX(scaleXStart).scaleY(scaleYStart).translationX(offsetX)
                .translationY(offsetY).withEndAction(endAction).setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        ColorDrawable background = new ColorDrawable(Color.BLACK);
        photoViewPager.setBackgroundDrawable(background);
        ObjectAnimator anim = ObjectAnimator.ofInt(background, "alpha", 255, 0);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    /**
     * Views are created once and never rebuilt. Each page's key object is its view, so
     * isViewFromObject is an identity check.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = photoViews.get(position);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; it stays in photoViews so the page can be attached again
            // later.
            container.removeView((View) object);
        }
    }

}
