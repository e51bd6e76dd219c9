/*
 * Plays one audio file at a time through a single MediaPlayer kept in a static field. Each call
 * resets and reuses that player, so starting a new file stops the current one. If setup fails, the
 * caller's completion listener is called at once.
 */
package com.zenvidex.imlib.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer {

    private static MediaPlayer player;

    public static void play(String path, MediaPlayer.OnCompletionListener listener) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A reset returns the shared player to idle, so the next play call can set a
                    // new source.
                    player.reset();
                    return false;
                }
            });
        } else {
            player.reset();
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(listener);
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Reporting the failure as a completion lets callers use one path for both finished
            // and failed playback.
            if (listener != null) {
                listener.onCompletion(player);
            }
        }
    }
}
