/*
 * Wires the views of the chat input bar and switches between typing with the keyboard, the emoji
 * panel, and voice mode with a hold-to-talk area. Views and callbacks are set through the chained
 * setters and listeners attach in build, so every view except refreshLayout must be set first.
 * Swaps between keyboard and emoji panel are wrapped in lockContentHeight and
 * unlockContentHeightDelayed to freeze the message list's height briefly. Voice mode needs
 * microphone and storage permissions, asked one at a time through PermissionRequester and resumed
 * by onPermissionGranted; text and recordings leave as MessageInfo events on the default EventBus.
 */
package com.zenvidex.imlib.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.imlib.enity.MessageInfo;
import com.zenvidex.imlib.util.AudioRecorder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * The chat input bar: text field with send button, emoji panel and hold-to-talk voice input. A
 * typed or recorded message is posted on the EventBus as a {@link MessageInfo} for the chat screen
 * to send. Built with {@link #with(Activity)}, the setters and {@link #build()}.
 */
public class InputPanel implements View.OnClickListener {
    /**
     * Request codes handed to PermissionRequester; the screen answers by calling
     * onPermissionGranted.
     */
    public static final int REQUEST_RECORD_AUDIO = 9;
    public static final int REQUEST_STORAGE = 10;
    /**
     * Milliseconds the message list's height stays fixed after a keyboard and emoji panel swap.
     */
    private static final long UNLOCK_DELAY = 200;

    private final Activity activity;
    private final InputMethodManager inputManager;
    private View emotionLayout;
    private ViewPager viewPager;
    private View emotionAddView;
    private View refreshLayout;
    private EditText editText;
    private ImageView emotionButton;
    private View sendButton;
    private ImageView voiceButton;
    private TextView voiceTextView;
    private PermissionRequester permissionRequester;
    private PanelCloseListener panelCloseListener;

    /**
     * Height and weight saved by lockContentHeight and put back by the delayed unlock.
     */
    private int contentHeight;
    private float contentWeight;
    /**
     * True from lock until the posted unlock runs; it keeps a second lock in that window from
     * saving the fixed height over the saved values.
     */
    private boolean contentLocked;
    private boolean voiceMode;
    /**
     * Non-null only between startRecording and stopRecording.
     */
    private AudioRecorder audioRecorder;
    /**
     * Set by each move over the voice area and read when the finger lifts.
     */
    private boolean recordCancelled;

    public interface PermissionRequester {
        /**
         * Asks the user for a permission; the answer comes back through onPermissionGranted.
         */
        void requestMediaPermission(int requestCode);
    }

    public interface PanelCloseListener {
        /**
         * The panel opened the keyboard, the emoji panel or voice input, so other panels of the
         * screen should close.
         */
        void closeOtherPanels();
    }

    private InputPanel(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static InputPanel with(Activity activity) {
        return new InputPanel(activity);
    }

    public InputPanel setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public InputPanel setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    /**
     * The "+" button; the screen handles its taps, the panel swaps it for the send button while
     * there is text.
     */
    public InputPanel setEmotionAddView(View emotionAddView) {
        this.emotionAddView = emotionAddView;
        return this;
    }

    /**
     * The message list above the bar; its height is held while the keyboard and the emoji panel
     * swap, so the list does not jump.
     */
    public InputPanel setRefreshLayout(View refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public InputPanel setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public InputPanel setEmotionButton(ImageView emotionButton) {
        this.emotionButton = emotionButton;
        return this;
    }

    public InputPanel setSendButton(View sendButton) {
        this.sendButton = sendButton;
        return this;
    }

    public InputPanel setVoiceButton(ImageView voiceButton) {
        this.voiceButton = voiceButton;
        return this;
    }

    public InputPanel setVoiceTextView(TextView voiceTextView) {
        this.voiceTextView = voiceTextView;
        return this;
    }

    public InputPanel setPermissionRequester(PermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
        return this;
    }

    public InputPanel setPanelCloseListener(PanelCloseListener panelCloseListener) {
        this.panelCloseListener = panelCloseListener;
        return this;
    }

    public InputPanel build() {
        // These listeners use emotionLayout, emotionAddView, sendButton, voiceTextView and
        // viewPager without null checks, so all must be set before build.
        emotionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field while the emoji panel is open switches to the keyboard on the
                // finger's lift, with the list height held.
                if (event.getAction() == MotionEvent.ACTION_UP && emotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout();
                    setKeyboardVisible(true);
                    unlockContentHeightDelayed();
                }
                // Runs for every touch event, not only the lift; returning false leaves cursor
                // placement and focus to the EditText.
                notifyPanelOpened();
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, spaces included, swaps the + button for send; sendText still
                // ignores whitespace-only text.
                updateSendButton();
            }
        });
        voiceTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onVoiceTouch(event);
            }
        });
        // Starts in text mode with the emoji panel and voice area hidden, and the buttons matching
        // the current text.
        emotionLayout.setVisibility(View.GONE);
        voiceTextView.setVisibility(View.GONE);
        updateSendButton();
        return this;
    }

    private void updateSendButton() {
        boolean hasText = editText.getText().length() > 0;
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        emotionAddView.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows or hides the soft keyboard for the text field.
     */
    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            // Focus comes first because showSoftInput opens the keyboard for a focused view.
            editText.requestFocus();
            inputManager.showSoftInput(editText, 0);
        } else {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Back to typing: the emoji panel and voice input close and the text field shows.
     */
    public void showTextInput() {
        hideEmotionLayout();
        if (voiceMode) {
            setVoiceMode(false);
        }
    }

    public void showEmotionPanel() {
        if (voiceMode) {
            setVoiceMode(false);
        }
        // The emoji panel always reopens on its first page.
        viewPager.setCurrentItem(0);
        emotionLayout.setVisibility(View.VISIBLE);
        notifyPanelOpened();
    }

    private void hideEmotionLayout() {
        emotionLayout.setVisibility(View.GONE);
    }

    /**
     * Back closes an open emoji panel first. Returns whether it did.
     */
    public boolean handleBackPress() {
        // isShown is also false when a parent of the panel is hidden, so Back is not consumed
        // then.
        if (emotionLayout.isShown()) {
            hideEmotionLayout();
            return true;
        }
        return false;
    }

    /**
     * A permission asked for by the voice button was granted: voice input opens now.
     */
    public void onPermissionGranted(PermissionRequester requester) {
        // Rechecks both permissions: after the microphone is granted this call asks for storage
        // and returns without opening voice input; after storage is granted it opens.
        this.permissionRequester = requester;
        if (!voiceMode && hasVoicePermissions()) {
            setVoiceMode(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emotionButton) {
            if (emotionLayout.isShown()) {
                // Locking before the swap keeps the list from jumping while the keyboard rises or
                // falls; the unlock is posted for later.
                lockContentHeight();
                hideEmotionLayout();
                setKeyboardVisible(true);
                unlockContentHeightDelayed();
            } else {
                lockContentHeight();
                setKeyboardVisible(false);
                showEmotionPanel();
                unlockContentHeightDelayed();
            }
        } else if (v == sendButton) {
            sendText();
        } else if (v == voiceButton) {
            if (voiceMode) {
                setVoiceMode(false);
                setKeyboardVisible(true);
            } else if (hasVoicePermissions()) {
                setVoiceMode(true);
            }
        }
    }

    private void sendText() {
        String content = editText.getText().toString();
        // Whitespace-only text is not sent, but other text is sent untrimmed.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        MessageInfo info = new MessageInfo();
        info.setContent(content);
        info.setType(2);
        info.setTime(String.valueOf(System.currentTimeMillis()));
        EventBus.getDefault().post(info);
        // Clearing the field fires the TextWatcher, which brings back the + button.
        editText.setText("");
    }

    /**
     * Asks for the microphone, then storage (the recording is written to a file). Returns true once
     * both are granted.
     */
    private boolean hasVoicePermissions() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without a requester the check just fails and nothing is asked.
            if (permissionRequester != null) {
                permissionRequester.requestMediaPermission(REQUEST_RECORD_AUDIO);
            }
            return false;
        }
        // Storage is checked only once the microphone is granted, so at most one request is made
        // per call.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (permissionRequester != null) {
                permissionRequester.requestMediaPermission(REQUEST_STORAGE);
            }
            return false;
        }
        return true;
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        editText.setVisibility(voice ? View.GONE : View.VISIBLE);
        voiceTextView.setVisibility(voice ? View.VISIBLE : View.GONE);
        // The idle prompt is reset whichever way the mode changes.
        voiceTextView.setText("按住 说话");
        if (voice) {
            setKeyboardVisible(false);
            hideEmotionLayout();
            notifyPanelOpened();
        }
    }

    private boolean onVoiceTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture so the move and lift events reach this view.
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Sliding up off the button cancels the recording when the finger is lifted.
                recordCancelled = event.getY() < -voiceTextView.getHeight();
                voiceTextView.setText(recordCancelled ? "松开手指，取消发送" : "松开 结束");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A system cancel always drops the recording; otherwise the last move decides.
                stopRecording(recordCancelled || event.getAction() == MotionEvent.ACTION_CANCEL);
                return true;
        }
        return false;
    }

    private void startRecording() {
        // Each press starts a fresh recorder and clears the cancel flag left by the last gesture.
        recordCancelled = false;
        voiceTextView.setText("松开 结束");
        audioRecorder = new AudioRecorder();
        audioRecorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStopped(long recordTime, String recordFilePath) {
                // A recordTime below 1 counts as too short: the file is deleted and nothing is
                // posted.
                if (recordTime < 1) {
                    Toast.makeText(activity, "录音时间太短", Toast.LENGTH_SHORT).show();
                    new File(recordFilePath).delete();
                    return;
                }
                MessageInfo info = new MessageInfo();
                info.setVoice(true);
                info.setType(2);
                info.setFilepath(recordFilePath);
                info.setVoiceTime(recordTime);
                info.setTime(String.valueOf(System.currentTimeMillis()));
                EventBus.getDefault().post(info);
            }

            @Override
            public void onAmplitude(double amplitude, long timeUsed) {
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            }
        });
        audioRecorder.start(activity);
    }

    private void stopRecording(boolean cancel) {
        voiceTextView.setText("按住 说话");
        // A lift with no recording in progress only resets the prompt.
        if (audioRecorder == null) {
            return;
        }
        if (cancel) {
            audioRecorder.cancel();
        } else {
            audioRecorder.stop();
        }
        // Cleared so a later lift without a press does nothing.
        audioRecorder = null;
    }

    private void notifyPanelOpened() {
        if (panelCloseListener != null) {
            panelCloseListener.closeOtherPanels();
        }
    }

    private void lockContentHeight() {
        // Only a LinearLayout child can be held, since the saved values are height and weight; a
        // second lock while locked is ignored.
        if (contentLocked || refreshLayout == null || !(refreshLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
        contentHeight = params.height;
        contentWeight = params.weight;
        // Example: height 0 and weight 1 with the list drawn 900 pixels tall become height 900 and
        // weight 0, so neither keyboard nor panel resizes it until unlock puts back 0 and 1.
        params.height = refreshLayout.getHeight();
        params.weight = 0;
        refreshLayout.setLayoutParams(params);
        contentLocked = true;
    }

    private void unlockContentHeightDelayed() {
        // Nothing to undo when lock returned early, for instance with no refreshLayout.
        if (!contentLocked) {
            return;
        }
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
                params.height = contentHeight;
                params.weight = contentWeight;
                refreshLayout.setLayoutParams(params);
                contentLocked = false;
            }
        }, UNLOCK_DELAY);
    }
}
