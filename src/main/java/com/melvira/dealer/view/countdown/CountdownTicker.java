package com.melvira.dealer.view.countdown;

import android.os.CountDownTimer;

/**
 * Ticks every interval until millisInFuture has run out, then calls onFinish. cancel() stops it
 * without onFinish.
 */
public abstract class CountdownTicker extends CountDownTimer {

    public CountdownTicker(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
