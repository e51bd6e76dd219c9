/*
 * Turns a RecyclerView with a LinearLayoutManager into a pager that always settles on whole pages,
 * where one page is one view width or height. onScrolled keeps the running offsets scrollX and
 * scrollY from each dx and dy it receives. The touch listener records the offset where a drag
 * began. When scrolling goes idle, the scroll listener turns the distance travelled into a fixed
 * velocity for FlingListener. FlingListener picks the target page and drives one shared
 * ValueAnimator whose updates call scrollBy, so the offsets stay in step through onScrolled.
 * attachToRecyclerView must run before any other method.
 */
package com.melvira.dealer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class PageSnapHelper {

    RecyclerView recyclerView = null;
    private ScrollListener scrollListener = new ScrollListener();
    private FlingListener flingListener = new FlingListener();
    /**
     * Running totals of every dx and dy passed to onScrolled, i.e. the offset from the point where
     * updateOrientation last zeroed them.
     */
    private int scrollY = 0;
    private int scrollX = 0;
    /**
     * Offsets taken at the first touch of a drag and after each finished animation; getSettledPage
     * divides these to find the page the next snap moves from.
     */
    int lastSnapY = 0;// 上次吸附之后的Y
    int lastSnapX = 0;// 上次吸附之后的X
    /**
     * Starts at 0, so onPageSelected first fires once the last visible position differs from 0.
     */
    private int lastPosition = 0;// 最后一个可见item的位置
    private Orientation orientation = Orientation.HORIZONTAL;
    /**
     * Created lazily by the first onFling and reused for every later snap.
     */
    ValueAnimator animator = null;
    private TouchListener touchListener = new TouchListener();
    private LinearLayoutManager layoutManager;
    /**
     * True between gestures; the first touch event after ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean idle = true;
    PageListener listener;

    // 附着到RecyclerView
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }
        this.recyclerView = recyclerView;
        // The cast requires a LinearLayoutManager, which onScrolled also needs for
        // findLastVisibleItemPosition; any other layout manager throws ClassCastException here.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setOnFlingListener(flingListener);
        // These setters hold one listener each, so a scroll or touch listener set earlier through
        // them is replaced.
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setOnTouchListener(touchListener);
        updateOrientation();
    }

    // 更新滚动方向并重置滚动位置
    public void updateOrientation() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Vertical wins if the manager allows both directions; NULL turns off snapping in both
            // onScrollStateChanged and onFling.
            if (layoutManager.canScrollVertically()) {
                orientation = Orientation.VERTICAL;
            } else if (layoutManager.canScrollHorizontally()) {
                orientation = Orientation.HORIZONTAL;
            } else {
                orientation = Orientation.NULL;
            }
            // Cancelling stops a snap in progress; its end listener still fires and copies the
            // current offsets, which the lines below then zero.
            if (animator != null) {
                animator.cancel();
            }
            // Zeroing treats the current position as page 0, so page numbers count from wherever
            // the list is now.
            lastSnapX = 0;
            lastSnapY = 0;
            scrollY = 0;
            scrollX = 0;
        }
    }

    // 吸附到指定页(page从0开始)
    public void snapToPage(int page) {
        // With no animator yet, a zero-velocity fling creates one and starts a snap back to the
        // settled page, so the block below has an animator to retarget; with NULL orientation none
        // is created and the call does nothing.
        if (animator == null) {
            flingListener.onFling(0, 0);
        }
        if (animator != null) {
            int currentPos = 0;
            int targetPos = 0;
            if (orientation == Orientation.VERTICAL) {
                currentPos = scrollY;
            } else {
                currentPos = scrollX;
            }
            if (orientation == Orientation.VERTICAL) {
                // Example: page 2 on a list 1920 pixels tall gives target 3840; the target is not
                // checked against the item count.
                targetPos = page * recyclerView.getHeight();
            } else {
                targetPos = page * recyclerView.getWidth();
            }
            // When the offset already equals the target, no new animation is started.
            if (currentPos != targetPos) {
                animator.setIntValues(currentPos, targetPos);
                animator.start();
            }
        }
    }

    // 获取当前页
    private int getCurrentPage() {
        int pos = 0;
        // Both sizes are checked so that neither division is by zero before layout; integer
        // division truncates, e.g. scrollX 1700 with width 1080 gives page 1.
        if (recyclerView.getHeight() != 0 && recyclerView.getWidth() != 0) {
            if (orientation == Orientation.VERTICAL) {
                pos = scrollY / recyclerView.getHeight();
            } else {
                pos = scrollX / recyclerView.getWidth();
            }
        }
        return pos;
    }

    // 获取最后吸附到的页
    private int getSettledPage() {
        int pos = 0;
        // Same division as getCurrentPage but on the last snap offsets, so during a drag it still
        // gives the page the gesture started from.
        if (recyclerView.getHeight() != 0 && recyclerView.getWidth() != 0) {
            if (orientation == Orientation.VERTICAL) {
                pos = lastSnapY / recyclerView.getHeight();
            } else {
                pos = lastSnapX / recyclerView.getWidth();
            }
        }
        return pos;
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && orientation != Orientation.NULL) {
                int velocityY = 0, velocityX = 0;
                if (orientation == Orientation.VERTICAL) {
                    // More than half a page from the last snap counts as a page turn: with height
                    // 1600, moving 900 gives velocity 1000 (next page) and moving 700 gives 0
                    // (back to the settled page).
                    boolean snap = Math.abs(scrollY - lastSnapY) > (recyclerView.getHeight() / 2);
                    if (snap) {
                        if (scrollY - lastSnapY >= 0) {
                            velocityY = 1000;
                        } else {
                            velocityY = -1000;
                        }
                    } else {
                        velocityY = 0;
                    }
                } else {
                    boolean snap = Math.abs(scrollX - lastSnapX) > (recyclerView.getWidth() / 2);
                    if (snap) {
                        if (scrollX - lastSnapX >= 0) {
                            velocityX = 1000;
                        } else {
                            velocityX = -1000;
                        }
                    } else {
                        velocityX = 0;
                    }
                }
                // Both velocities are passed, but FlingListener reads only the one for the current
                // orientation; a horizontal ±1000 is above its 400 threshold.
                flingListener.onFling(velocityX, velocityY);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The offsets stay correct only while every scroll passes through here, including the
            // animator's scrollBy calls.
            scrollY += dy;
            scrollX += dx;
            if (listener != null) {
                listener.onScrolled();
                // This reports the last visible adapter position, which changes as soon as the
                // next page starts to show, not when it settles.
                if (lastPosition != layoutManager.findLastVisibleItemPosition()) {
                    lastPosition = layoutManager.findLastVisibleItemPosition();
                    listener.onPageSelected(lastPosition);
                }
            }
        }
    }

    public class FlingListener extends RecyclerView.OnFlingListener {

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Returning true tells RecyclerView the fling is handled, so its own fling does not
            // run and the animator does the moving; with NULL orientation, false leaves the
            // default fling in place.
            boolean retVal = false;
            if (orientation != Orientation.NULL) {
                int startPoint = 0, targetPoint = 0;
                // Paging is counted from the last snap offset, so one fling moves at most one
                // page.
                int settledPage = getSettledPage();
                if (orientation == Orientation.VERTICAL) {
                    startPoint = scrollY;
                    // Vertical moves on any non-zero velocity, while horizontal needs more than
                    // 400 either way; e.g. settled page 2, velocityX 1000 and width 1080 give
                    // target 3240.
                    if (velocityY < 0) {
                        --settledPage;
                    } else if (velocityY > 0) {
                        ++settledPage;
                    }
                    targetPoint = settledPage * recyclerView.getHeight();
                } else {
                    startPoint = scrollX;
                    if (velocityX < -400) {
                        --settledPage;
                    } else if (velocityX > 400) {
                        ++settledPage;
                    }
                    targetPoint = settledPage * recyclerView.getWidth();
                }
                // Only the lower end is clamped, so the target never goes before page 0.
                if (targetPoint < 0) {
                    targetPoint = 0;
                }
                // The animator and its two listeners are built once; later flings only retarget
                // it.
                if (animator == null) {
                    animator = ValueAnimator.ofInt(startPoint, targetPoint);
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            int dy, dx;
                            if (orientation == Orientation.VERTICAL) {
                                // Scrolls by the gap between the animated value and the tracked
                                // offset, so each frame lands on the animated value once
                                // onScrolled has added the delta.
                                dy = value - scrollY;
                                recyclerView.scrollBy(0, dy);
                            } else {
                                dx = value - scrollX;
                                recyclerView.scrollBy(dx, 0);
                            }
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onSnapped(getCurrentPage());
                            }
                            // Stops any remaining motion and stores the reached offset as the new
                            // base for getSettledPage.
                            recyclerView.stopScroll();
                            lastSnapY = scrollY;
                            lastSnapX = scrollX;
                        }
                    });
                } else {
                    // Cancelling also fires onAnimationEnd, which updates the last snap offsets,
                    // but settledPage and the target were already computed above.
                    animator.cancel();
                    animator.setIntValues(startPoint, targetPoint);
                }
                animator.start();
                retVal = true;
            }
            return retVal;
        }

    }

    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first event of a gesture records the start offset, so getSettledPage
            // measures from where the finger went down, even if a snap was still running.
            if (idle) {
                idle = false;
                lastSnapY = scrollY;
                lastSnapX = scrollX;
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                idle = true;
            }
            // Returning false leaves the touch to RecyclerView's own scrolling.
            return false;
        }
    }

    public interface PageListener {
        void onSnapped(int page);
        void onScrolled();
        void onPageSelected(int pos);
    }

    public void setListener(PageListener pageListener) {
        listener = pageListener;
    }

    enum Orientation {
        HORIZONTAL, VERTICAL, NULL
    }

}
