/*
 * Two matching half-second animations: one moves a view sideways and dims it, the other moves it
 * back.
 */
package com.melvira.dealer.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class  SlideAnimator {

    public static void slideOut(View v) {
        // Moves the view right by half its measured width (integer division: 301 px gives 150)
        // while alpha drops to half. A view that has not been measured has width 0, so it only
        // fades.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(v, "translationX", 0, v.getMeasuredWidth() / 2);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(transAnimator).with(alphaAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    public static void slideIn(View v) {
        // Reverses slideOut: the view starts shifted and half transparent, and ends at translation
        // 0 with full opacity.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(v, "translationX", v.getMeasuredWidth() / 2, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 0.5f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(transAnimator).with(alphaAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
    }
}
