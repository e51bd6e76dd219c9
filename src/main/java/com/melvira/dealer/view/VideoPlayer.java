/*
 * Customised jzvd standard player that adds a play-count or time label, a thumbnail, and its own
 * start layout and start button. The library's state callbacks switch these views: the label and
 * thumbnail show in the idle and completed states and hide once preparing or starting, and the
 * library's controls hide during playback. Starting, playing, pausing and completing also post
 * IndexHolder events on the default EventBus. Clicks on the start button flip a local started flag
 * and swap its play or pause image, and a click on the label is passed on to the library's start
 * button.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.melvira.dealer.R;
import com.melvira.dealer.model.IndexHolder;
import com.melvira.dealer.utils.LogUtils;

public class VideoPlayer extends JZVideoPlayerStandard {
    /**
     * Shows elapsed playback time as minutes'seconds'' once progress updates arrive.
     */
    private TextView playCountText;
    public ImageView thumbImage; // 视频截图
    private LinearLayout startLayout;
    private ImageView startButton;
    /**
     * This flips on every click of the start view; isStarted() returns it, not the player's own
     * state.
     */
    private boolean started;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtils.log("MyVideoPlayer", "VideoPlayer");
    }

    @Override
    public int getLayoutId() {
        // Supplies the custom layout in which init() looks up its views by id.
        return R.layout.video_player_layout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        thumbImage = (ImageView) findViewById(R.id.iv);
        startLayout = (LinearLayout) findViewById(R.id.start_layout);
        startButton = (ImageView) findViewById(R.id.start);
        // The label uses this class's onClick, which passes the click on to the library's start
        // button.
        playCountText.setOnClickListener(this);
        // currentState is set to CURRENT_STATE_NORMAL here, and again in onStateNormal() and
        // onStateAutoComplete().
        currentState = CURRENT_STATE_NORMAL;
        LogUtils.log("MyVideoPlayer", "init");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.log("MyVideoPlayer", "onTouch");
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only taps released during playback change startLayout; in every other state the
                // touch goes straight to the library.
                if (currentState == CURRENT_STATE_PLAYING) {
                    // startLayout takes the opposite of bottomContainer's visibility as it stands before
                    // super.onTouch runs; both branches still call super.onTouch.
                    if (bottomContainer.getVisibility() == VISIBLE) {
                        startLayout.setVisibility(GONE);
                    } else {
                        startLayout.setVisibility(VISIBLE);
                    }
                    return super.onTouch(v, event);
                }
                break;

        }
        return super.onTouch(v, event);
    }

    public boolean isStarted() {
        return started;
    }

    // 设置控件的状态
    @Override
    public void onStateNormal() {
        // The label and thumbnail come back each time the player returns to idle.
        super.onStateNormal();
        playCountText.setVisibility(VISIBLE);
        thumbImage.setVisibility(VISIBLE);
        currentState = CURRENT_STATE_NORMAL;
        LogUtils.log("MyVideoPlayer", "onStateNormal");
    }

    @Override
    public void onStatePreparing() {
        // Play count and thumbnail are hidden before super.onStatePreparing() runs; startVideo()
        // does the same before super.startVideo().
        playCountText.setVisibility(GONE);
        thumbImage.setVisibility(GONE);
        super.onStatePreparing();
        LogUtils.log("MyVideoPlayer", "onStatePreparing");
    }

    @Override
    public void startVideo() {
        playCountText.setVisibility(GONE);
        thumbImage.setVisibility(GONE);
        // IndexHolder(2) is passed here and in onStatePlaying(); onStatePause() and
        // onStateAutoComplete() pass IndexHolder(1).
        org.greenrobot.eventbus.EventBus.getDefault().post(new IndexHolder(2));
        super.startVideo();
        LogUtils.log("MyVideoPlayer", "startVideo");
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // All seven control groups passed to the library are hidden while playing.
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE);
        org.greenrobot.eventbus.EventBus.getDefault().post(new IndexHolder(2));
        LogUtils.log("MyVideoPlayer", "onStatePlaying");
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Only the third of the seven control groups is shown while paused.
        setAllControlsVisiblity(GONE, GONE, VISIBLE, GONE,
                GONE, GONE, GONE);
        org.greenrobot.eventbus.EventBus.getDefault().post(new IndexHolder(1));
        LogUtils.log("MyVideoPlayer", "onStatePause");
    }

    @Override
    public void onStateError() {
        super.onStateError();
        LogUtils.log("MyVideoPlayer", "onStateError");
    }

    @Override
    public void setProgressAndText(int progress, long secProgress, long currentPosition) {
        // For example, a currentPosition of 125000 ms gives 2 minutes and 5 seconds, shown as
        // 2'5''; the seconds are not zero-padded.
        long minutes = currentPosition / 1000 / 60;
        long seconds = currentPosition / 1000 % 60;
        playCountText.setText(minutes + "'" + seconds + "''");
        // The label is set before the library updates its own progress views.
        super.setProgressAndText(progress, secProgress, currentPosition);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        currentState = CURRENT_STATE_NORMAL;
        // After completion the controls, replay text and start layout are hidden and the label and
        // thumbnail return, matching the idle state.
        setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE);
        playCountText.setVisibility(VISIBLE);
        thumbImage.setVisibility(VISIBLE);
        replayTextView.setVisibility(GONE);
        startLayout.setVisibility(GONE);
        org.greenrobot.eventbus.EventBus.getDefault().post(new IndexHolder(1));
        LogUtils.log("MyVideoPlayer", "onStateAutoComplete");
    }

    // END 设置控件的状态

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        LogUtils.log("MyVideoPlayer", "onInfo");
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        LogUtils.log("MyVideoPlayer", "onError");
    }

    @Override
    public void startWindowFullscreen() {
        // super is not called, so a fullscreen request only logs and the player stays in its
        // current window.
        LogUtils.log("MyVideoPlayer", "startWindowFullscreen");
    }

    @Override
    public void startWindowTiny() {
        super.startWindowTiny();
        LogUtils.log("MyVideoPlayer", "startWindowTiny");
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the icon is chosen from currentState as it stands
        // afterwards; CURRENT_STATE_PLAYING shows the pause image.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start:
                started = !started;
                if (currentState == CURRENT_STATE_PLAYING) {
                    startButton.setBackgroundResource(R.drawable.jz_pause_normal);
                } else {
                    startButton.setBackgroundResource(R.drawable.jz_play_normal);
                }
                break;
            case R.id.tv_play_count:
                // A click on the play count text is forwarded as a click on the player's start button.
                super.startButton.performClick();
                break;
        }
    }
}
