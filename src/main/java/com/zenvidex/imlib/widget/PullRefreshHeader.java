/*
 * Supplies a SmartRefreshLayout header that shows a frame animation centred in the header area.
 * The animation starts when the user releases the drag, and most other callbacks are left empty.
 * The header reports a translating spinner style and no horizontal drag support.
 */
package com.zenvidex.imlib.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvidex.imlib.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 刷新头部view
 */
public class PullRefreshHeader extends RelativeLayout implements RefreshHeader {

    private AnimationDrawable animation;

    public PullRefreshHeader(Context context) {
        this(context, null);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 40 margins are raw pixels, not dp, so the space above and below the image is not
        // scaled by screen density.
        params.setMargins(0, 40, 0, 40);
        imageView.setLayoutParams(params);
        setGravity(Gravity.CENTER);
        imageView.setBackgroundResource(R.drawable.pull_refresh_anim);
        // pull_refresh_anim must be an animation-list drawable, otherwise this cast throws
        // ClassCastException.
        animation = (AnimationDrawable) imageView.getBackground();
        addView(imageView);
    }


    @Override
    public void onPullingDown(float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int footerHeight, int extendHeight) {
        // Runs while the released header is settling, so the animation starts once the user lets
        // go.
        animation.start();
    }

    @Override
    public void onRefreshReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Forwards to onStartAnimator with the same arguments, and that override is empty.
        onStartAnimator(refreshLayout, height, maxDragHeight);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int headHeight, int extendHeight) { }

    @NonNull
    @Override
    public View getView() {
        // The header returns itself, so the ImageView added in initView is what the layout shows.
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percent, int headHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returns 0 and changes nothing when refreshing ends.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, com.scwang.smartrefresh.layout.constant.RefreshState oldState, com.scwang.smartrefresh.layout.constant.RefreshState newState) {
    }
}
