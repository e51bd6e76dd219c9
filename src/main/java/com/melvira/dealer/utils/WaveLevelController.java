/*
 * Drives a WaveView. The constructor starts two endless animations, one for the wave's sideways
 * motion and one for its amplitude. setWaterLevel animates the water level from the previous value
 * to the new one. Each call stores the old level, builds a new level animator and starts it
 * through startWave.
 */
package com.melvira.dealer.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * A controller that used to animate the water level.
 */
public class WaveLevelController {
    private float previousLevel = 0;
    private float currentLevel;
    private WaveView waveView;
    private AnimatorSet levelAnimator;

    public WaveLevelController(WaveView waveView) {

        this.waveView = waveView;

        // start wave shift and loop forever.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(this.waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(2000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        waveShiftAnim.start();

        // The amplitude swings from near zero to 0.05 and back, taking five seconds in each
        // direction.
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(this.waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        amplitudeAnim.start();
    }

    public void startWave() {
        waveView.setShowWave(true);
        // Before the first setWaterLevel there is no level animator, so this only shows the wave.
        if (levelAnimator != null) {
            levelAnimator.start();
        }
    }

    /**
     * Builds but does not start a 100 ms decelerating animation from previousLevel to
     * currentLevel, and replaces the previous animator.
     */
    private void animateLevel() {
        List<Animator> animators = new ArrayList<>();
        // water level animation
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", previousLevel, currentLevel);
        waterLevelAnim.setDuration(100);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        levelAnimator = new AnimatorSet();
        levelAnimator.playTogether(animators);
    }

    public void setWaterLevel(float level) {
        previousLevel = currentLevel;
        // The level is a percentage, so 75 becomes a ratio of 0.75; the first call animates up
        // from 0.
        currentLevel = level / 100;
        animateLevel();
        startWave();
    }
}
