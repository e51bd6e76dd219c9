/*
 * Grid layout manager that sizes its RecyclerView to fit its items instead of the parent's space,
 * and that blocks vertical scrolling. onMeasure goes through every adapter position and calls
 * measureChild, which measures a recycled view and writes its size plus margins into the shared
 * mMeasuredDimension array. onMeasure then reads that array back and adds one item size per row
 * (vertical) or per column (horizontal). Since measureChild always measures the view for position
 * 0, only the item count changes the total.
 */
package com.melvira.dealer.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    /**
     * Output slot for measureChild: index 0 is the width and index 1 the height, both with
     * margins, and onMeasure reads them right after each call.
     */
    private int[] mMeasuredDimension = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        final int itemCount = getItemCount();

        final int columnCountTotal = getSpanCount();
        for (int i = 0; i < itemCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),mMeasuredDimension);

            if (getOrientation() == HORIZONTAL) {
                // Horizontal example with span 3 and seven items: positions 0, 3 and 6 start new
                // columns, so the width is three item widths.
                if (i % columnCountTotal == 0) {
                    width = width + mMeasuredDimension[0];    //第一列需要加上宽度
                }
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }

            } else {

                // Vertical example with span 3 and seven items 100 px tall including margins: rows
                // begin at 0, 3 and 6, so the height is 300.
                if (i % columnCountTotal == 0) {     //第一行才需要加上高度
                    height = height + mMeasuredDimension[1];
                }
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }

        // EXACTLY replaces the summed size with the parent's size. AT_MOST and UNSPECIFIED keep
        // the content size as it is, even when it is larger than an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;      //如果match_parent，或者精确值，以父控件的为准
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }


        setMeasuredHeight(height);
        setMeasuredWidth(width);
        setMeasuredDimension(width, height);

    }


    /**
     * Measures one view against the given specs, less this manager's padding, using the view's
     * layout params, and stores the result in measuredDimension. A position at or past the item
     * count is ignored, which leaves the array unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        if (position < getItemCount()) {
            try {
                //这个方法相当于onCreateViewHolder加+重复利用View;
                View view = recycler.getViewForPosition(0);//始终取第0个位置的View来测量
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);


                    // 子item通过自己测量得到的View的长和宽
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;


                    // Returns the view to the recycler, so the next call can take it from the pool
                    // instead of creating another one.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // On failure the array keeps its previous values (zeros before the first success),
                // and onMeasure adds those instead.
                e.printStackTrace();
            }


        }
    }


    @Override
    public boolean canScrollVertically() {
        // Returning false turns vertical scrolling off whatever the orientation or content size.
        return false; //禁止recyclerview滑动
    }
}
