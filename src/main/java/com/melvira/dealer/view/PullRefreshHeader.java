/*
 * Provides a header for the smartrefresh layout that shows one frame-animated image centered in
 * the header. onReleasing starts the animation, getView returns this view itself, and
 * getSpinnerStyle reports Translate. The remaining callbacks are empty or fixed: onFinish returns
 * 0 and horizontal drag is reported as unsupported.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvira.dealer.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class PullRefreshHeader extends RelativeLayout implements RefreshHeader{
    private AnimationDrawable loadingAnimation;

    public PullRefreshHeader(Context context) {
        this(context,null);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        ImageView animImg = new ImageView(context);
        LayoutParams lp = new LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // These margins are raw pixels, not dp, so the 40 px gap above and below the image looks
        // smaller on denser screens.
        lp.setMargins(0, 40, 0, 40);
        animImg.setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        animImg.setBackgroundResource(R.drawable.pull_refresh_anim);

        // The cast requires pull_refresh_anim to be an animation-list drawable. The same object is
        // kept so that onReleasing can start it.
        loadingAnimation = (AnimationDrawable) animImg.getBackground();

        addView(animImg);
    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int maxDragHeight) {
    }
    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
        // Calling start on an AnimationDrawable that is already running does nothing, so repeated
        // release callbacks do not restart the frames.
        loadingAnimation.start();
    }
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }
    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }
    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }
    @Override
    public void onRefreshReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Forwards the same arguments to onStartAnimator, whose body is empty.
        onStartAnimator(refreshLayout,height,maxDragHeight);
    }
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
    @Override
    @NonNull
    public View getView() {
        return this;
    }
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }
}
