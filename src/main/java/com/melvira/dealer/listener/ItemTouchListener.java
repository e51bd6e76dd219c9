/*
 * Turns raw touches on a RecyclerView into per-item callbacks. Every event goes to a gesture
 * detector. Its listener finds the child view under the touch point and passes that child's
 * ViewHolder to the abstract onItemDown or onItemSingleTap. The RecyclerView given to the
 * constructor is kept so those coordinates can be resolved. Touches on empty space produce no
 * callback.
 */
package com.melvira.dealer.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * OnItemTouchListener
 * 只点击，若出现冲突则需改为点击弹起
 */

public abstract class ItemTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;


    public ItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never claims the gesture, so scrolling and child clicks carry on.
        // RecyclerView calls onTouchEvent only after an intercept returns true, so this is the
        // path that feeds the detector.
        gestureDetector.onTouchEvent(e);
        return false;
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * 点击触摸事件
     */
    public abstract void onItemSingleTap(RecyclerView.ViewHolder holder);

    public abstract void onItemDown(RecyclerView.ViewHolder holder);


    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View itemView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (itemView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                onItemSingleTap(holder);
            }
            return true;
        }

        /**
         * Left empty, so a long press reports nothing, and the detector then skips onSingleTapUp
         * for that release.
         */
        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (e.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                //获取当前点击view
                View itemView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (itemView != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                    onItemDown(holder);
                }
            }
            return false;

        }
    }
}
