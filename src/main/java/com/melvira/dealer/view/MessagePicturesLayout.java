/*
 * Lays out thumbnails in a grid of square cells, three across, using nine ImageViews created once
 * and reused. setPictures shows and loads the first pictures, hides the rest, and records the
 * shown views in order, so a view's index in shownViews is its picture's index in both url lists.
 * onMeasure and onLayout size cells from the width, and a lone picture gets a larger cell. A tap
 * calls both callback methods: first showImage with the thumbnail views, then onImagePreview with
 * the tapped view's screen position and size.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.utils.ImageLoader;
import com.zenvidex.imlib.enity.FullImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of a post, comment or offer: up to nine thumbnails, three to a row (a single
 * picture is shown larger). A tap hands the tapped thumbnail, the shown thumbnails and the
 * full-size urls to the callback.
 */
public class MessagePicturesLayout extends ViewGroup implements View.OnClickListener {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * Gap between cells: 4 dp in pixels.
     */
    private final int spacing;
    /**
     * All nine views are added once here and only toggled between VISIBLE and GONE afterwards.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * Views showing pictures, in picture order. Measure, layout and tap lookup use only these.
     */
    private final List<ImageView> shownViews = new ArrayList<>();
    /**
     * Stored as passed, without a copy, so later changes by the caller show through.
     */
    private List<String> thumbUrls = new ArrayList<>();
    private List<String> fullUrls = new ArrayList<>();
    private OnPictureClickListener callback;

    public interface OnPictureClickListener {
        /**
         * For an in-place viewer that zooms out of the tapped thumbnail.
         */
        void showImage(ImageView thumb, List<ImageView> thumbViews, List<String> urls);

        /**
         * For a full-screen viewer; info holds where the tapped thumbnail sits on screen.
         */
        void onImagePreview(int position, List<String> urls, FullImageInfo info);
    }

    public MessagePicturesLayout(Context context) {
        this(context, null);
    }

    public MessagePicturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        // Every view starts GONE, so the layout measures as empty until setPictures.
        for (int i = 0; i < MAX_COUNT; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(this);
            imageView.setVisibility(GONE);
            imageViews.add(imageView);
            addView(imageView);
        }
    }

    public void setCallback(OnPictureClickListener callback) {
        this.callback = callback;
    }

    /**
     * Both lists are read by index, so thumbnail i and full-size url i must be the same picture.
     * Pictures past the ninth are not shown.
     */
    public void setPictures(List<String> thumbs, List<String> fulls) {
        // Null is treated as an empty list, so a null thumbnail list hides every view.
        thumbUrls = thumbs == null ? new ArrayList<String>() : thumbs;
        fullUrls = fulls == null ? new ArrayList<String>() : fulls;
        shownViews.clear();
        // Thumbnails decide the count. The full-size list may be shorter; onClick checks before
        // reading it.
        int count = Math.min(thumbUrls.size(), MAX_COUNT);
        for (int i = 0; i < MAX_COUNT; i++) {
            ImageView imageView = imageViews.get(i);
            if (i < count) {
                imageView.setVisibility(VISIBLE);
                ImageLoader.getInstance(getContext()).displayImage(thumbUrls.get(i), imageView);
                shownViews.add(imageView);
            } else {
                imageView.setVisibility(GONE);
                // Hidden views drop their drawable, so a reused view shows no stale picture when
                // it is made visible again.
                imageView.setImageDrawable(null);
            }
        }
        requestLayout();
    }

    private int shownCount() {
        return shownViews.size();
    }

    /**
     * A single picture takes roughly two columns' width. With content 300 and spacing 4, one
     * picture gets (300-4)*2/3 = 197, otherwise (300-8)/3 = 97.
     */
    private int cellSize(int width) {
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        if (shownCount() == 1) {
            return (contentWidth - spacing) * 2 / COLUMNS;
        }
        return (contentWidth - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec as given, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = shownCount();
        // With no pictures the view takes no height.
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width);
        // Exact square cells, so every thumbnail is cropped to the same size.
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (ImageView imageView : shownViews) {
            imageView.measure(cellSpec, cellSpec);
        }
        // Rounds up: 4 pictures need 2 rows. The height is then rows*cell plus one gap between
        // each pair of rows plus padding, so 2 rows of 97 give 198 plus padding.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the laid-out width rather than kept from onMeasure.
        int cell = cellSize(r - l);
        for (int i = 0; i < shownViews.size(); i++) {
            // Picture i goes to column i % 3 and row i / 3, each step being one cell plus one gap.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            shownViews.get(i).layout(left, top, left + cell, top + cell);
        }
    }

    @Override
    public void onClick(View v) {
        // Hidden views are not in shownViews, so only shown thumbnails give a position.
        int position = shownViews.indexOf(v);
        if (callback == null || position < 0) {
            return;
        }
        // The callback gets a copy of the view list, so changing it does not affect this layout.
        callback.showImage((ImageView) v, new ArrayList<>(shownViews), fullUrls);

        int[] location = new int[2];
        // Screen coordinates let a full-screen viewer start its animation from where the thumbnail
        // appears.
        v.getLocationOnScreen(location);
        FullImageInfo info = new FullImageInfo();
        info.setLocationX(location[0]);
        info.setLocationY(location[1]);
        info.setWidth(v.getWidth());
        info.setHeight(v.getHeight());
        // The url is left unset when the full-size list has no entry at this position.
        if (position < fullUrls.size()) {
            info.setImageUrl(fullUrls.get(position));
        }
        callback.onImagePreview(position, fullUrls, info);
    }
}
