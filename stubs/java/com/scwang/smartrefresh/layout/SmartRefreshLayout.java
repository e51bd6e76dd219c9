// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a pull-to-refresh / pull-up-to-load layout around one content view.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Children: any child implementing {@link RefreshHeader} is the header (laid out above the top edge),
 * the first other child is the content (laid out at full size), a further child is the footer (below
 * the bottom edge). Pulling the content down past its top starts a refresh, pulling it up past its
 * bottom (or scrolling a RecyclerView content to its end) starts a load-more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private View contentView;
    private View headerView;
    private RefreshHeader refreshHeader;
    private View footerView;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean noMoreData = false;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private RefreshState state = RefreshState.None;
    /** Offset of the content from its rest position: positive while pulled down, negative while pulled up. */
    private int spinner;
    private int initializedHeaderHeight = -1;
    private RecyclerView watchedRecycler;

    private final int touchSlop;
    private final int defaultTriggerHeight;
    private float downX;
    private float downY;
    /** 1 = pulling down, -1 = pulling up, 0 = not dragging. */
    private int dragDirection;

    /**
     * Headers get a kernel with no methods here, so a header cannot move the content or change the
     * state through it as it can through the library's kernel.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            resetSpinner();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- settings -------------------------------------------------------------------------

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    // ---- triggers and finishing ---------------------------------------------------------------

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        // The refresh starts at once and the content jumps straight to the header height, where
        // the library first animates the pull down.
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (!enableLoadmore || noMoreData || state != RefreshState.None) {
            return false;
        }
        startLoadmore();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int delay = refreshHeader != null ? refreshHeader.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            removeCallbacks(resetRunnable);
            if (delay > 0) {
                postDelayed(resetRunnable, delay);
            } else {
                resetSpinner();
            }
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            resetSpinner();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        noMoreData = true;
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    private void startRefresh() {
        removeCallbacks(resetRunnable);
        int headerHeight = getHeaderHeight();
        setState(RefreshState.Refreshing);
        moveSpinner(refreshHeader != null ? headerHeight : 0);
        if (refreshHeader != null) {
            refreshHeader.onRefreshReleased(this, headerHeight, headerHeight);
            refreshHeader.onStartAnimator(this, headerHeight, headerHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            // With no listener the refresh ends in the same call; the library installs a default
            // listener that finishes the refresh only after a fixed delay.
            finishRefresh();
        }
    }

    private void startLoadmore() {
        removeCallbacks(resetRunnable);
        setState(RefreshState.Loading);
        moveSpinner(footerView != null ? -footerView.getMeasuredHeight() : 0);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
    }

    private void resetSpinner() {
        moveSpinner(0);
        setState(RefreshState.None);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            // Only the header hears of state changes; the footer here is a plain view and gets no
            // callbacks, while the library also drives a RefreshFooter through its pulling and
            // state changes.
            refreshHeader.onStateChanged(this, oldState, newState);
        }
    }

    private void moveSpinner(int offset) {
        if (spinner != offset) {
            spinner = offset;
            requestLayout();
        }
    }

    private int getHeaderHeight() {
        return headerView != null ? headerView.getMeasuredHeight() : 0;
    }

    private int refreshTrigger() {
        int headerHeight = getHeaderHeight();
        return headerHeight > 0 ? headerHeight : defaultTriggerHeight;
    }

    private int loadmoreTrigger() {
        int footerHeight = footerView != null ? footerView.getMeasuredHeight() : 0;
        return footerHeight > 0 ? footerHeight : defaultTriggerHeight;
    }

    // ---- children, measuring and layout --------------------------------------------------------

    private void findViews() {
        contentView = null;
        headerView = null;
        refreshHeader = null;
        footerView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && refreshHeader == null) {
                refreshHeader = (RefreshHeader) child;
                headerView = refreshHeader.getView();
            } else if (contentView == null) {
                contentView = child;
            } else if (footerView == null) {
                footerView = child;
            }
        }
        RecyclerView recycler = findRecycler(contentView);
        if (recycler != watchedRecycler) {
            if (watchedRecycler != null) {
                watchedRecycler.removeOnScrollListener(autoLoadmoreWatcher);
            }
            watchedRecycler = recycler;
            if (recycler != null) {
                recycler.addOnScrollListener(autoLoadmoreWatcher);
            }
        }
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private final RecyclerView.OnScrollListener autoLoadmoreWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && enableAutoLoadmore && loadmoreListener != null && !recyclerView.canScrollVertically(1)) {
                autoLoadmore();
            }
        }
    };

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findViews();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            contentView.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding, LayoutParams.MATCH_PARENT),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, LayoutParams.MATCH_PARENT));
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
        }
        measureEdge(headerView, widthMeasureSpec, horizontalPadding);
        measureEdge(footerView, widthMeasureSpec, horizontalPadding);
        setMeasuredDimension(resolveSize(width + horizontalPadding, widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));

        int headerHeight = getHeaderHeight();
        if (refreshHeader != null && headerHeight != initializedHeaderHeight) {
            initializedHeaderHeight = headerHeight;
            refreshHeader.onInitialized(kernel, headerHeight, headerHeight);
        }
    }

    private void measureEdge(View view, int widthMeasureSpec, int horizontalPadding) {
        if (view == null || view.getVisibility() == GONE) {
            return;
        }
        LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding, LayoutParams.MATCH_PARENT), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + spinner;
        int contentHeight = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            contentHeight = contentView.getMeasuredHeight();
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentHeight);
        } else {
            contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        }
        if (headerView != null && headerView.getVisibility() != GONE) {
            headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        }
        if (footerView != null && footerView.getVisibility() != GONE) {
            int footerTop = top + contentHeight;
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
        }
    }

    // ---- dragging -------------------------------------------------------------------------------

    private boolean canScroll(View view, int direction, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x + group.getScrollX() - child.getLeft();
                float childY = y + group.getScrollY() - child.getTop();
                if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()
                        && canScroll(child, direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Decides from a vertical move whether a drag starts; returns the direction or 0. */
    private int dragStart(float x, float y) {
        float dy = y - downY;
        float dx = x - downX;
        if (state != RefreshState.None || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return 0;
        }
        float contentX = x - (contentView != null ? contentView.getLeft() : 0);
        float contentY = y - (contentView != null ? contentView.getTop() : 0);
        if (dy > 0 && enableRefresh && !canScroll(contentView, -1, contentX, contentY)) {
            return 1;
        }
        if (dy < 0 && enableLoadmore && !noMoreData && !canScroll(contentView, 1, contentX, contentY)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = dragStart(ev.getX(), ev.getY());
                    if (dragDirection != 0) {
                        downY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = dragStart(ev.getX(), ev.getY());
                    if (dragDirection != 0) {
                        downY = ev.getY();
                    }
                } else {
                    // The content follows half the finger's travel in a straight line, with no
                    // upper limit, for example a 300 px drag moves it 150 px; the library slows
                    // the pull more and more past the header height and caps it.
                    onDrag((int) ((ev.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    onRelease();
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private void onDrag(int offset) {
        if (dragDirection > 0) {
            offset = Math.max(0, offset);
            int trigger = refreshTrigger();
            setState(offset >= trigger ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            moveSpinner(offset);
            if (refreshHeader != null) {
                int headerHeight = getHeaderHeight();
                refreshHeader.onPullingDown(offset / (float) trigger, offset, headerHeight, headerHeight);
            }
        } else {
            offset = Math.min(0, offset);
            setState(-offset >= loadmoreTrigger() ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
            moveSpinner(offset);
        }
    }

    private void onRelease() {
        if (state == RefreshState.ReleaseToRefresh || state == RefreshState.PullDownToRefresh) {
            if (refreshHeader != null) {
                int headerHeight = getHeaderHeight();
                refreshHeader.onReleasing(spinner / (float) refreshTrigger(), spinner, headerHeight, headerHeight);
            }
            if (state == RefreshState.ReleaseToRefresh) {
                startRefresh();
                return;
            }
            setState(RefreshState.PullDownCanceled);
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadmore();
            return;
        } else if (state == RefreshState.PullToUpLoad) {
            setState(RefreshState.PullUpCanceled);
        }
        resetSpinner();
    }
}
