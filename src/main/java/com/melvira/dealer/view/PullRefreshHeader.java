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
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.c;

/**
 * Refresh header showing one centred frame animation.
 */
public class PullRefreshHeader extends RelativeLayout implements com.scwang.smartrefresh.layout.a.e{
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

        // Margins are raw pixels, not dp, so the 40 px gap above and below looks smaller on denser
        // screens.
        lp.setMargins(0, 40, 0, 40);
        animImg.setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        animImg.setBackgroundResource(R.drawable.pull_refresh_anim);

        // The drawable must be an animation-list, or this cast fails. It is kept so it can be
        // started later.
        loadingAnimation = (AnimationDrawable) animImg.getBackground();

        addView(animImg);
    }

    @Override
    public void a(float percent, int offset, int height, int maxDragHeight) {
    }
    @Override
    public void b_(float percent, int offset, int height, int maxDragHeight) {
        // Starting an AnimationDrawable that is already running has no effect, so repeated calls
        // are harmless.
        loadingAnimation.start();
    }
    @Override
    public void a(g kernel, int height, int maxDragHeight) {
    }
    @Override
    public void a(float percentX, int offsetX, int offsetMax) {
    }
    @Override
    public void b(h refreshLayout, int height, int maxDragHeight) {
    }
    @Override
    public void a_(h refreshLayout, int height, int maxDragHeight) {
        // Forwards the same arguments to b, whose body is empty.
        b(refreshLayout,height,maxDragHeight);
    }
    @Override
    public int a(h refreshLayout, boolean success) {
        return 0;
    }
    @Override
    public boolean a() {
        return false;
    }
    @Override
    public void a(h refreshLayout, b oldState, b newState) {
    }
    @Override
    @NonNull
    public View getView() {
        // The header is its own view.
        return this;
    }
    @Override
    public c getSpinnerStyle() {
        return c.Translate;
    }
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }
}
