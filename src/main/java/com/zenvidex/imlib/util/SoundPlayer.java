/*
 * Eagerly created singleton that plays audio from a file descriptor through one MediaPlayer and
 * reports when playback ends. The finish listener runs on natural completion and also at the start
 * of each new play. That lets the caller wrap up the previous clip before the next one starts.
 * stop clears the listener.
 */
package com.zenvidex.imlib.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class SoundPlayer {

    private static SoundPlayer instance = new SoundPlayer();
    private MediaPlayer player;
    private OnPlayFinishListener completionListener;

    private SoundPlayer() {
        player = new MediaPlayer();
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    /**
     * The listener is wrapped in a MediaPlayer completion callback and also stored for play to
     * call directly.
     */
    public void setCompletionListener(final OnPlayFinishListener listener) {
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
        }
        completionListener = listener;
    }

    public void play(FileInputStream inputStream) {
        try {
            if (completionListener != null) {
                completionListener.onFinished();
            }
            // reset returns the player to idle so a new source can be set even while a clip is
            // playing.
            player.reset();
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("MediaUtil", "play error:" + e);
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // Passing null replaces the completion callback with one that does nothing and clears the
        // stored listener.
        setCompletionListener(null);
    }

    public interface OnPlayFinishListener {
        void onFinished();
    }
}
