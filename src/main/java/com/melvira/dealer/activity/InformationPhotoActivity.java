/*
 * Shows a list of photo URLs full screen in a swipeable pager. It opens with an animation from the
 * tapped thumbnail and closes back into the thumbnail of the photo then shown. start packs the
 * URLs, the start index, the thumbnail's screen rectangle (FullImageInfo) and optional ids into
 * the intent; initData reads them and builds one PhotoView per URL, which PhotoPagerAdapter serves
 * as pages. computeStartTransform writes offsetX, offsetY, scaleX and scaleY, which
 * playEnterAnimation and playExitAnimation read, so it must run before either. currentIndex
 * follows the selected page and picks both the photo to close and the id for the more button.
 */
package com.melvira.dealer.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.PhotoViewPager;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenvidex.imlib.util.CommonUtil;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图页面  大图间切换
 */
public class InformationPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent keys. The ids extra uses the literal "ids" in both start and initData, so the two
     * must match.
     */
    private static final String URLS = "photo_urls";
    private static final String POSITION = "position";
    private static final String FULL_IMAGE = "fullImageInfo";
    private PhotoViewPager viewPager;
    private List<PhotoView> photoViews = new ArrayList<>();
    private TextView indicatorTv;
    /**
     * Set by computeStartTransform: the offset from the photo's screen position to the
     * thumbnail's, and the thumbnail size divided by the photo size.
     */
    private int offsetX;
    private int offsetY;
    private float scaleX;
    private float scaleY;
    /**
     * The page now shown, updated by the page listener; it starts at 0.
     */
    private int currentIndex;
    /**
     * Columns of the thumbnail grid, which closeToThumbnail uses to find the current photo's
     * thumbnail from the start one.
     */
    private int columns;
    private int position;
    private TextView moreTv;
    private List<String> photoUrls;
    private List<String> ids;

    /**
     * Without ids, so a page started here leaves the "more" button hidden.
     */
    public static void start( Context context, List<String> photoUrls, int position, FullImageInfo fullImageInfo) {
        start(context, photoUrls, position, fullImageInfo, null);
    }

    /**
     * With the goods' ids, index for index with the pictures, "more" opens the goods of the picture shown.
     */
    public static void start(Context context, List<String> photoUrls, int position, FullImageInfo fullImageInfo, List<String> ids) {
        Intent intent = new Intent(context, InformationPhotoActivity.class);
        // The lists are cast to Serializable, so a list type that isn't Serializable makes the
        // cast throw.
        intent.putExtra(InformationPhotoActivity.URLS, (Serializable) photoUrls);
        intent.putExtra(InformationPhotoActivity.POSITION, position);
        intent.putExtra(FULL_IMAGE, fullImageInfo);
        intent.putExtra("ids", (Serializable) ids);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_information_photo);
        initData();
        bindViews();
    }

    private void initData(){
        photoUrls = (List<String>) getIntent().getSerializableExtra(URLS);
        // Exactly four photos are treated as a 2-column grid, and any other count as 3 columns.
        // photoUrls must not be null, since size() is called on it.
        if (photoUrls.size() ==4){
            columns = 2;
        } else{
            columns = 3;
        }
        ids = (List<String>) getIntent().getSerializableExtra("ids");
        position = getIntent().getIntExtra(POSITION,0);
        loadPhotos();
    }
    /**
     * load全部图片从网络
     */
    private void loadPhotos() {

        // Captured by every pre-draw listener, so each view computes from the same thumbnail
        // rectangle.
        FullImageInfo fullImageInfo = (FullImageInfo) getIntent().getSerializableExtra(FULL_IMAGE);
        for (int i = 0; i < photoUrls.size(); i++) {
            final int index = i;
            final PhotoView photoView = new PhotoView(this);
            photoView.setOnClickListener(this);
            Picasso.with(this)
                    .load(photoUrls.get(i))
                    .placeholder(getResources().getDrawable(R.drawable.loading))
                    .error(getResources().getDrawable(R.drawable.loading_error))
                    .into(photoView);


            // The transform needs the view's laid-out screen position and size, so it is computed
            // just before the first draw. The listener removes itself, so this runs once per view,
            // and only the page at the start position animates. Returning true lets the frame
            // draw.
            photoView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (position == index) {
                                computeStartTransform(fullImageInfo, photoView);
                                playEnterAnimation();
                            }
                            return true;
                        }
                    });
            photoViews.add(photoView);
        }
    }

    /**
     * 图片移动动画计算
     *
     * @param fullImageInfo
     * @param startView
     */
    private void computeStartTransform(FullImageInfo fullImageInfo, PhotoView startView) {
        int[] location = new int[2];
        int startX = fullImageInfo.getLocationX();
        int startY = fullImageInfo.getLocationY();
        int startW = fullImageInfo.getWidth();
        int startH = fullImageInfo.getHeight();
        startView.getLocationOnScreen(location);
        offsetX = startX - location[0];
        offsetY = startY - location[1];
        // Float ratios: a 270-pixel-wide thumbnail over a 1080-pixel-wide view gives scaleX 0.25.
        // A thumbnail at x 100 over a view at x 0 gives offsetX 100.
        scaleX = startW * 1.0f / startView.getWidth();
        scaleY = startH * 1.0f / startView.getHeight();
        LogUtils.log(offsetX+"   "+offsetY+"   "+scaleX+"   "+scaleY);
    }

    /**
     * 进入动画：从缩略图位置放大到全屏
     */
    private void playEnterAnimation() {
        PhotoView photoView = photoViews.get(position);
        // With the pivot at the top-left corner, the scaled view's corner lands at the
        // translation. The photo therefore starts exactly over the thumbnail rectangle and grows
        // to full screen in 300 ms.
        photoView.setPivotX(0);
        photoView.setPivotY(0);
        photoView.setScaleX(scaleX);
        photoView.setScaleY(scaleY);
        photoView.setTranslationX(offsetX);
        photoView.setTranslationY(offsetY);
        photoView.animate()
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();


        // The black background fades in from alpha 0 over the same 300 ms as the photo; the exit
        // does the reverse.
        ColorDrawable background = new ColorDrawable(0xff000000);
        viewPager.setBackgroundDrawable(background);
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        bgAnim.setInterpolator(new DecelerateInterpolator());
        bgAnim.setDuration(300).start();
    }

    /**
     * 退出动画：缩小回缩略图位置
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void playExitAnimation(Runnable endAction) {
        PhotoView photoView = photoViews.get(currentIndex);
        photoView.setPivotX(0);
        photoView.setPivotY(0);
        // endAction runs when the scale-down finishes, so the activity closes only after the photo
        // has shrunk into the thumbnail.
        photoView.animate()
                .scaleX(scaleX)
                .scaleY(scaleY)
                .translationX(offsetX)
                .translationY(offsetY)
                .withEndAction(endAction)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        ColorDrawable background = new ColorDrawable(0xff000000);
        viewPager.setBackgroundDrawable(background);
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(background, "alpha", 255, 0);
        bgAnim.setInterpolator(new DecelerateInterpolator());
        bgAnim.setDuration(300).start();

    }

    @Override
    public void onBackPressed() {
        // Back goes through the same shrink animation as a tap instead of finishing at once.
        closeToThumbnail(photoViews.get(currentIndex));
    }

    @Override
    public void onClick(View v) {
        // Only moreTv and the PhotoViews have this listener, so any other view clicked here is a
        // photo. ids holds one id per photo, so currentIndex picks the goods of the photo shown.
        if (v.getId() == R.id.photo_more_tv) {
           ProductDetailsActivity.start(InformationPhotoActivity.this,ids.get(currentIndex));
        } else {
            closeToThumbnail((PhotoView) v);
        }
    }

    /**
     * 缩小回网格
     *
     * @param photoView
     */
    private void closeToThumbnail(PhotoView photoView) {
        // The overlay texts are hidden before the photo shrinks.
        moreTv.setVisibility(View.INVISIBLE);
        indicatorTv.setVisibility(View.INVISIBLE);
        FullImageInfo fullImageInfo = (FullImageInfo) getIntent().getSerializableExtra(FULL_IMAGE);
        // Shifts the stored thumbnail rectangle to the current photo's grid cell. With 3 columns,
        // start position 1 and currentIndex 5, the row goes from 0 to 1 and the column from 1 to
        // 2. A 200x200 thumbnail then gives dy = 1 × (100 + 15) = 115 and dx = 1 × (200 + 15) =
        // 215. Rows step by half the thumbnail height plus the 15-pixel margin; columns step by
        // the full width plus the margin.
        int sy = fullImageInfo.getHeight() / 2;
        int marge = 15;
        int startRow = position / columns;
        int currentRow = currentIndex / columns;
        int dy = (currentRow - startRow) * (sy + marge);
        int startColumn = position % columns;
        int currentColumn = currentIndex % columns;
        int dx = (currentColumn - startColumn) * (fullImageInfo.getWidth() + marge);
        int startX = fullImageInfo.getLocationX();
        fullImageInfo.setLocationX(startX + dx);
        int startY = fullImageInfo.getLocationY();
        fullImageInfo.setLocationY(startY + dy);
        computeStartTransform(fullImageInfo, photoView);
        // The rectangle is restored after the transform is computed, so the stored origin stays at
        // the start thumbnail.
        fullImageInfo.setLocationX(startX);
        fullImageInfo.setLocationY(startY);
        playExitAnimation(new Runnable() {
            @Override
            public void run() {
                finish();
                // Zero animation resources suppress the window transition, which would otherwise
                // play over the shrink.
                overridePendingTransition(0, 0);
            }
        });
    }

    private void updateIndicator(int position) {
        // Shows, for example, "2/5" for the second of five photos; with a single photo the counter
        // is hidden.
        if (photoViews.size() > 1) {
            indicatorTv.setVisibility(View.VISIBLE);
            indicatorTv.setText((position + 1) + "/" + photoViews.size());
        } else {
            indicatorTv.setVisibility(View.INVISIBLE);
        }
    }

    private void bindViews() {
        moreTv = (TextView) findViewById(R.id.photo_more_tv);
        moreTv.setOnClickListener(this);
        viewPager = (PhotoViewPager) findViewById(R.id.photo_view_pager);
        indicatorTv = (TextView) findViewById(R.id.photo_indicator_tv);

        viewPager.setAdapter(new PhotoPagerAdapter());
        // The listener is added before setCurrentItem so that moving to the start page can update
        // currentIndex and the counter.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateIndicator(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(position);
        // The more button is made visible only when ids were passed.
        if (ids!=null){
            moreTv.setVisibility(View.VISIBLE);
        }
        // Called directly so the counter is correct even when no page-change event fires, as with
        // start position 0.
        updateIndicator(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtil.fixInputMethodLeak(this);
    }

    /**
     * 正常适配器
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
            // Pages are the PhotoViews built in loadPhotos. Each is added to the container and
            // returned as its own key, which isViewFromObject compares by identity.
            PhotoView photoView = photoViews.get(position);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; it stays in photoViews and is added again when its page
            // comes back.
            container.removeView((View) object);
        }
    }
}
