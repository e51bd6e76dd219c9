/*
 * Shows a one-to-one chat screen and sends text, voice and image messages for it. The intent
 * carries either a contact or a receiver id; loadConversation builds a ChatPresenter from
 * whichever is present, and the presenter reports back through the ChatView callbacks
 * (showPeerProfile, onNewMessage, onHistoryLoaded, onSendFailed, onNoMoreMessages). Text and voice
 * messages arrive as MessageInfo events on the default EventBus and go to the presenter. Images
 * are picked or shot, copied into a cache folder, uploaded over HTTP, and then sent as an img tag.
 * The list `messages` and the adapter get every row at the same index, so list indexes double as
 * adapter positions.
 */
package com.zenvidex.imlib.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.R;
import com.zenvidex.imlib.adapter.FragmentListPagerAdapter;
import com.zenvidex.imlib.adapter.MessageAdapter;
import com.zenvidex.imlib.ui.fragment.EmotionFragment;
import com.zenvidex.imlib.ui.fragment.ExtraFragment;
import com.zenvidex.imlib.util.AudioPlayer;
import com.zenvidex.imlib.util.CommonUtil;
import com.zenvidex.imlib.util.FileDownloader;
import com.zenvidex.imlib.util.HttpUtil;
import com.zenvidex.imlib.util.KeyboardHelper;
import com.zenvidex.imlib.util.MessageNotifier;
import com.zenvidex.imlib.util.PhotoUtil;
import com.zenvidex.imlib.util.LeakUtil;
import com.zenvidex.imlib.util.SoundPlayer;
import com.zenvidex.imlib.util.TaskExecutor;
import com.zenvidex.imlib.enity.ContactInfo;
import com.zenvidex.imlib.enity.FullImageInfo;
import com.zenvidex.imlib.enity.MessageInfo;
import com.zenvidex.imlib.enity.UploadBean;
import com.zenvidex.imlib.enity.UserInfo;
import com.zenvidex.imlib.widget.InputPanel;
import com.zenvidex.imlib.widget.NoScrollViewPager;
import com.zenvidex.imlib.widget.StateButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class IMActivity extends AppCompatActivity implements View.OnClickListener, ChatView, InputPanel.PermissionRequester, InputPanel.PanelCloseListener  {

    /**
     * These static strings are built once, when the class is initialised, from whatever base URL
     * ImManager holds at that moment. A base URL set later is not picked up: for a base b,
     * uploadUrl stays b + "/upload".
     */
    public static String baseUrl = ImManager.getInstance().getBaseUrl();
    public static String uploadUrl = baseUrl + "/upload";
    public static String historyUrl = baseUrl + "/im/getHistory";
    private final static String infoUrl = baseUrl + "/im/info";
    public final static String addRelationUrl = baseUrl + "/im/addRelation";

    /**
     * Image copies made by sendImageMessage go here, under external storage in dealer/img; the
     * folder is created on first use.
     */
    private static String imageCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "dealer" + File.separator + "img";

    /**
     * Stays null until loadConversation finds a contact or a receiver id. When both are present,
     * the second presenter replaces the first.
     */
    private ChatPresenter messageHelper;
    private TextView titleNameTv;
    private ImageView topBarLeftIv;
    private TextView topBarRightTv;

    private ImageView emotionAddIv;
    private ImageView emotionVoiceIv;
    private EditText editText;
    private TextView voiceTextView;
    private ImageView emotionButton;
    private StateButton emotionSendButton;
    private NoScrollViewPager viewPager;
    private RelativeLayout emotionLayout;
    private ImageView functionPhotoIv;
    private ImageView functionPhotographIv;
    private RelativeLayout photoView;
    private EasyRecyclerView chatList;
    private SmartRefreshLayout refreshLayout;

    private ArrayList<Fragment> fragments;
    private EmotionFragment emotionFragment;
    private ExtraFragment extraFragment;
    private FragmentListPagerAdapter pagerAdapter;
    private InputPanel inputPanel;
    private boolean photoViewShown = false;
    private MessageAdapter chatAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Index i here matches adapter position i. History rows are inserted at 0 and live or sent
     * rows are appended, and each change is made to both.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    private ContactInfo  contactInfo;
    private UserInfo userInfo;
    private String token;

    /**
     * Chosen from the message type on each voice click. voiceIconResId also restores the still
     * icon on the view that was playing before.
     */
    int voiceResId = 0;
    int voiceIconResId = 0;
    private ImageView currentVoiceView;
    AnimationDrawable voiceAnimation = null;

    /**
     * Set by takePhoto and read back when the camera result with request code 2 arrives.
     */
    private String cameraImagePath;

    /**
     * Handles row clicks from MessageAdapter: image content opens a full-screen view, and the
     * voice icon plays audio.
     */
    private MessageAdapter.ItemClickListener chatItemListener = new MessageAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onContentClick(View view, int position) {
            // The clicked view's screen position and size go into a FullImageInfo. Y is shifted up
            // by 210 px and the height is doubled. The info is posted sticky so FullImageActivity
            // can still read it after it starts, and the transition animation is turned off.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            FullImageInfo fullImageInfo = new FullImageInfo();
            fullImageInfo.setLocationX(location[0]);
            fullImageInfo.setLocationY(location[1]-210);
            fullImageInfo.setWidth(view.getWidth());
            fullImageInfo.setHeight(view.getHeight()*2);
            fullImageInfo.setImageUrl(messages.get(position).getImageUrl());
            EventBus.getDefault().postSticky(fullImageInfo);
            Intent intent = new Intent(IMActivity.this, FullImageActivity.class);
            startActivity(intent);
            overridePendingTransition(0,0);
        }

        @Override
        public void onImageClick(final ImageView voiceIv, final int position) {
            // Resets the previously playing view to its still icon before the switch below
            // overwrites voiceIconResId.
            if (currentVoiceView != null) {
                currentVoiceView.setImageResource(voiceIconResId);
                currentVoiceView = null;
            }

            // Type 1 is a received message (left-hand drawables) and type 2 is one's own
            // (right-hand). Any other type keeps the ids from the last click.
            switch (messages.get(position).getType()) {
                case 1:
                    voiceResId = R.drawable.voice_left;
                    voiceIconResId = R.mipmap.icon_voice_left3;
                    break;
                case 2:
                    voiceResId = R.drawable.voice_right;
                    voiceIconResId = R.mipmap.icon_voice_right3;
                    break;

            }
            currentVoiceView = voiceIv;
            currentVoiceView.setImageResource(voiceResId);
            // The cast needs voice_left/voice_right to be animation drawables, or it throws
            // ClassCastException.
            voiceAnimation = (AnimationDrawable) voiceIv.getDrawable();
            voiceAnimation.start();

            // When playback ends, the still icon goes back on whichever view is current at that
            // time.
            AudioPlayer.play(messages.get(position).getFilepath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            currentVoiceView.setImageResource(voiceIconResId);
                        }
                    });
        }
    };

    /**
     * Puts user and contact in the intent as serializable extras under the keys readIntentExtras
     * reads. No "uqid" is set, so loadConversation takes the contact path.
     */
    public static void start(Context context , UserInfo userInfo, ContactInfo contactInfo){
        Intent intent = new Intent(context, IMActivity.class);
        intent.putExtra("USER_BEAN", userInfo);
        intent.putExtra("AUTHOR_BEAN", contactInfo);
        context.startActivity(intent);
    }

    /**
     * Passes only the receiver id under "uqid". With no contact extra, loadConversation fetches
     * the peer profile first, and messages load once showPeerProfile runs.
     */
    public static Intent createIntent(Context context, UserInfo currentUser, String receiverId) {
        Intent intent = new Intent(context, IMActivity.class);
        intent.putExtra("USER_BEAN", currentUser);
        intent.putExtra("uqid", receiverId);
        return intent;
    }

    public static void launch(Context context, UserInfo currentUser, String receiverId) {
        context.startActivity(createIntent(context, currentUser, receiverId));
    }

    /**
     * Any missing extra leaves its field null. A null conversationId is handled by the check in
     * loadConversation.
     */
    private void readIntentExtras() {
        contactInfo = (ContactInfo) getIntent().getSerializableExtra("AUTHOR_BEAN");
        userInfo = (UserInfo) getIntent().getSerializableExtra("USER_BEAN");
        conversationId = getIntent().getStringExtra("uqid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android M on, the status bar is painted white and the light-status-bar flag
        // switches its icons to the dark style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must run before loadConversation, which reads the three fields it sets.
        readIntentExtras();

        // The layout must be set before bindViews, because findViewById returns null without it.
        setContentView(R.layout.activity_chat_im);
        // Registers with the bus before the presenter starts, so onMessageToSend can receive
        // MessageInfo events.
        EventBus.getDefault().register(this);

        bindViews();
        initListeners();
        loadConversation();
    }

    /**
     * Looks up every view this activity uses and attaches click handling for the top-bar buttons
     * and the input-row icons.
     */
    private void bindViews() {
        titleNameTv = (TextView) findViewById(R.id.top_bar_title_name_tv);
        topBarLeftIv = (ImageView) findViewById(R.id.top_bar_left_iv);
        topBarRightTv = (TextView) findViewById(R.id.top_bar_right_tv);
        topBarRightTv.setOnClickListener(this);
        topBarLeftIv.setOnClickListener(this);
        chatList = (EasyRecyclerView) findViewById(R.id.chat_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.im_smart_refresh);

        emotionAddIv = (ImageView) findViewById(R.id.emotion_add);
        emotionAddIv.setOnClickListener(this);

        emotionVoiceIv = (ImageView) findViewById(R.id.emotion_voice);
        emotionVoiceIv.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.edit_text);
        voiceTextView = (TextView) findViewById(R.id.voice_text);

        emotionButton = (ImageView) findViewById(R.id.emotion_button);
        emotionButton.setOnClickListener(this);
        emotionSendButton = (StateButton) findViewById(R.id.emotion_send);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        emotionLayout = (RelativeLayout) findViewById(R.id.emotion_layout);

        functionPhotoIv = (ImageView) findViewById(R.id.chat_function_photo);
        functionPhotographIv = (ImageView) findViewById(R.id.chat_function_photograph);
        photoView = (RelativeLayout)findViewById(R.id.photo_view);

        // Rows fade in and out over 500 ms when the adapter adds or removes items.
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setAddDuration(500);
        defaultItemAnimator.setRemoveDuration(500);
        chatList.setItemAnimator(defaultItemAnimator);

    }


    /**
     * Wires the emotion/extra pager, the InputPanel, the chat list and its adapter, and
     * pull-to-refresh. It depends on the views bindViews has found.
     */
    private void initListeners() {
        emotionAddIv.setOnClickListener(this);
        functionPhotoIv.setOnClickListener(this);
        functionPhotographIv.setOnClickListener(this);

        // Page 0 is the emotion grid and page 1 the extra panel; the pager opens on page 0.
        fragments = new ArrayList<>();
        emotionFragment = new EmotionFragment();
        fragments.add(emotionFragment);
        extraFragment = new ExtraFragment();
        fragments.add(extraFragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // The panel takes over the input row's views. This activity is its permission requester
        // and its close listener, which is how requestMediaPermission and closeOtherPanels get
        // called.
        inputPanel = InputPanel.with(this)
                .setEmotionLayout(emotionLayout)
                .setViewPager(viewPager)
                .setEmotionAddView(emotionAddIv)
                .setRefreshLayout(refreshLayout)
                .setEditText(editText)
                .setEmotionButton(emotionButton)
                .setSendButton(emotionSendButton)
                .setVoiceButton(emotionVoiceIv)
                .setVoiceTextView(voiceTextView)
                .setPermissionRequester(this)
                .setPanelCloseListener(this)
                .build();
        KeyboardHelper.getInstance().bindEditText(editText);

        chatAdapter = new MessageAdapter(this);
        layoutManager =  new LinearLayoutManager(IMActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);
        // Any touch on the list cancels pending adapter callbacks, hides the keyboard, switches to
        // text input and hides the photo row. It returns false so the list still scrolls.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                chatAdapter.handler.removeCallbacksAndMessages(null);
                inputPanel.setKeyboardVisible(false);
                inputPanel.showTextInput();
                photoViewShown = true;
                setPhotoViewHidden(photoViewShown);
                return false;
            }
        });

        // When the list's bottom edge moves up, it scrolls to the last row 100 ms later, giving
        // the new layout time to settle first.
        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    chatList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter.getMessages() != null) {
                                chatList.scrollToPosition(chatAdapter.getMessages().size() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });
        // When scrolling stops, pending adapter work is cleared and every row is rebound. When a
        // drag starts, the keyboard is hidden and text input is shown.
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        chatAdapter.handler.removeCallbacksAndMessages(null);

                        inputPanel.setKeyboardVisible(false);
                        inputPanel.showTextInput();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        chatAdapter.setItemClickListener(chatItemListener);

        // Pulling down asks for older history. The spinner stops in onNoMoreMessages, which
        // onHistoryLoaded calls first.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMoreHistory();
            }
        });
        //禁用上拉加载数据
        refreshLayout.setEnableAutoLoadmore(false);

    }

    /**
     * The presenter returns its results through onHistoryLoaded.
     */
    private void loadMoreHistory() {
        messageHelper.loadMore();
    }

    /**
     * Only the first history batch scrolls to the bottom; later batches leave the view at the top,
     * where older rows were inserted.
     */
    boolean firstLoad = true;
    private String userId = "";
    private String identifier = "";
    private String conversationId = "";

    /**
     * The contact path marks the chat read and loads messages right away. The receiver-id path
     * clears unread counts, fetches the peer profile and reports the id, leaving loading to
     * showPeerProfile. In both paths the title falls back to the app key when the user name is
     * empty, so name "" and key "k1" give "k1".
     */
    private void loadConversation() {
        identifier = ImManager.getInstance().getIdentifier();
        token = ImManager.getInstance().getToken();
        if (contactInfo!=null) {
            titleNameTv.setText("".equals(contactInfo.getUserName()) ? contactInfo.getAppkey() : contactInfo.getUserName());
            MessageNotifier.getInstance().setCurrentChatId(contactInfo.getAppkey());
            messageHelper = new ChatPresenter(this, contactInfo.getAppkey());
            messageHelper.markAsRead();
            messageHelper.loadMessages(null);
        }
        // Both a null id and an empty id skip this branch.
        if (conversationId!=null&&!"".equals(conversationId)) {
            MessageNotifier.getInstance().clearUnreadCount();
            MessageNotifier.getInstance().setCurrentChatId(conversationId);
            messageHelper = new ChatPresenter(this, conversationId);
            messageHelper.fetchPeerProfile();
            messageHelper.reportUniqueId(conversationId);
        }


    }


    /**
     * Stores the fetched contact before loading messages. onNewMessage reads contactInfo's avatar
     * for received rows, so the order matters.
     */
    @Override
    public void showPeerProfile(ContactInfo remote) {
        contactInfo = remote;
        titleNameTv.setText("".equals(contactInfo.getUserName()) ? contactInfo.getAppkey() : contactInfo.getUserName());
        messageHelper.markAsRead();
        messageHelper.loadMessages(null);
    }

    @Override
    public void onNewMessage(TIMMessage message, boolean isHistory) {

        // Appends three zeros to turn the second-based timestamp into milliseconds as text, e.g.
        // 42 becomes "42000".
        String time = message.timestamp() + "000";

        final MessageInfo messageInfo = new MessageInfo();
        messageInfo.setContent(ImManager.getInstance().getMessageContent(message));
        messageInfo.setTime(time);
        // This decimal string is the key onSendFailed matches on.
        messageInfo.setMsgId("" + message.getMsgUniqueId());
        // Own messages get type 2 and the user's avatar; all others get type 1 and the contact's
        // avatar.
        if (message.isSelf()) {
            messageInfo.setType(2);
            messageInfo.setHeader(userInfo.getUserImg());
        } else {
            messageInfo.setType(1);
            messageInfo.setHeader(contactInfo.getImg());
        }
        // If a message has several elements, the last Sound or Image element decides the voice
        // flag. The duration is read from that Sound element.
        for (int i=0; i<message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            TIMElemType elemType = elem.getType();
            if (elemType == TIMElemType.Sound) {
                messageInfo.setVoice(true);
                messageInfo.setVoiceTime(((TIMSoundElem) elem).getDuration());
                messageInfo.setMessage(message);
            } else if (elemType == TIMElemType.Image) {
                messageInfo.setVoice(false);
            }
        }


        // History rows are inserted at the top, with the time flag worked out in history mode.
        // Live rows are appended with the flag in live mode, and the list scrolls to the new last
        // row.
        if (isHistory) {
            messageInfo.setNeedShowTime(MessageInfo.isNeedShowTime(true, messages, time));
            messages.add(0, messageInfo);
            chatAdapter.addMessage(messageInfo, 0);
            chatAdapter.notifyItemChanged(0);
        } else {
            messageInfo.setNeedShowTime(MessageInfo.isNeedShowTime(false, messages, time));
            messages.add(messageInfo);
            chatAdapter.addMessage(messageInfo);
            chatList.scrollToPosition(chatAdapter.getMessageCount() - 1);
        }

    }

    /**
     * Each message is inserted at position 0 in turn, so the batch ends up reversed on screen.
     * From [a, b, c] the top rows read c, b, a, so a batch must come newest first to show in time
     * order.
     */
    @Override
    public void onHistoryLoaded(List<TIMMessage> messages) {
        onNoMoreMessages();
        for (TIMMessage message: messages) {
            onNewMessage(message,true);
        }
        if (firstLoad) {
            chatList.scrollToPosition(chatAdapter.getMessageCount() - 1);
            firstLoad = false;
        }
    }

    /**
     * Runs on the main thread for any MessageInfo posted to the default bus. The voice flag
     * chooses between sendVoice and sendText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageToSend(MessageInfo messageChatInfo) {

        if (!messageChatInfo.isVoice()) {
            messageHelper.sendText(messageChatInfo);
        } else {
            messageHelper.sendVoice(messageChatInfo);
        }
        chatList.scrollToPosition(chatAdapter.getMessageCount() - 1);
    }

    @Override
    public void onSendFailed(int code, String desc, TIMMessage message) {
        // Each matching row gets send state 4 and is redrawn at its own position.
        String msgId = "" + message.getMsgUniqueId();
        // Matches on the unique id as text. Every entry with that id is marked failed, not only
        // the first; a picture sent from here has no id.
        for (int i=0; i<messages.size(); i++) {
            MessageInfo messageInfo = messages.get(i);
            if (msgId.equals(messageInfo.getMsgId())) {
                messageInfo.setSendState(4);
                chatAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Posts to the UI thread, so callers may invoke it from any thread.
     */
    @Override
    public void onNoMoreMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        });
    }


    /**
     * The input panel gets the back press first; the activity closes only when the panel returns
     * false.
     */
    @Override
    public void onBackPressed() {
        if (!inputPanel.handleBackPress()){
            super.onBackPressed();
        }
    }

    /**
     * Releases the presenter, clears the notifier's current chat id so this chat no longer counts
     * as open, unregisters from the bus and stops the sound player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHelper != null) {
            messageHelper.release();
        }
        LeakUtil.release(getApplication());
        MessageNotifier.getInstance().resetCurrentChatId();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
        CommonUtil.fixInputMethodLeak(this);
        SoundPlayer.getInstance().stop();
    }

    private long defaultDelay = 10;

    /**
     * Sends each click to its action by view id. Camera and gallery ask for permission first
     * (request codes 6 and 7), and onRequestPermissionsResult repeats the action once it is
     * granted.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_left_iv) {
            finish();
        } else if (v.getId() == R.id.top_bar_right_tv) {
            onRightButtonClick();
        } else if (v.getId() == R.id.emotion_add) {
            // photoViewShown is true while photoView is visible. Passing it to
            // setPhotoViewHidden toggles the photo row.
            if (photoViewShown) {
                inputPanel.setKeyboardVisible(false);
                inputPanel.showEmotionPanel();
            } else {
                inputPanel.setKeyboardVisible(false);
                inputPanel.showTextInput();
            }
            setPhotoViewHidden(photoViewShown);
        } else if (v.getId() == R.id.chat_function_photograph) {
            // Without the camera permission only the request is made; the photo row stays as it
            // is.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6);
            } else {
                takePhoto();
                setPhotoViewHidden(photoViewShown);
            }
        } else if (v.getId() == R.id.chat_function_photo) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            } else {
                pickPhoto();
                setPhotoViewHidden(photoViewShown);
            }
        }
    }

    /**
     * The flag is always the opposite of the argument: true makes the row GONE and sets
     * photoViewShown false, and false shows it and sets photoViewShown true.
     */
    public void setPhotoViewHidden(boolean hidden) {
        photoView.setVisibility(hidden?View.GONE:View.VISIBLE);
        photoViewShown = !hidden;
    }

    /**
     * Called by the input panel; passing true always hides the photo row.
     */
    @Override
    public void closeOtherPanels() {
        photoViewShown = true;
        setPhotoViewHidden(photoViewShown);
    }

    /**
     * Request code 2 matches the camera case in onActivityResult; the path PhotoUtil returns is
     * kept for that case.
     */
    private void takePhoto(){
        cameraImagePath = PhotoUtil.takePhoto(this, 2);
    }

    /**
     * Request code 3 matches the gallery case in onActivityResult.
     */
    private void pickPhoto(){
        PhotoUtil.pickImage(this, 3);
    }

    /**
     * Code 3 turns the returned URI into a file path; code 2 uses the path saved by takePhoto.
     * Both go to sendImageMessage. Any other result is only logged, and exceptions are caught.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case 3:
                if(resultCode == RESULT_OK){
                    try {
                        Uri uri = data.getData();
                        MessageInfo msgInfo = new MessageInfo();
                        msgInfo.setImageUrl(PhotoUtil.getPathFromUri(this, uri));
                        sendImageMessage(msgInfo);
                    }catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("chatdev", ex.getMessage());
                    }
                } else {
                    Log.d("chatdev", "失败");
                }
                break;
            case 2:
                if(resultCode == RESULT_OK){
                    try {
                        MessageInfo msgInfo = new MessageInfo();
                        msgInfo.setImageUrl(cameraImagePath);
                        sendImageMessage(msgInfo);
                    }catch (Exception ex) {

                    }
                } else {
                    Log.d("chatdev", "失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any other code is ignored, and no request is made.
     */
    @Override
    public void requestMediaPermission(int requestCode) {
        // REQUEST_RECORD_AUDIO asks for audio recording and REQUEST_STORAGE for storage. Both
        // grants go back to the input panel.
        if (requestCode == InputPanel.REQUEST_RECORD_AUDIO) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    InputPanel.REQUEST_RECORD_AUDIO);
        } else if (requestCode == InputPanel.REQUEST_STORAGE) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    InputPanel.REQUEST_STORAGE);
        }
    }

    /**
     * Codes 6 and 7 repeat the camera or gallery action once granted. The two InputPanel codes
     * hand the grant back to the panel. An empty result array, as in a cancelled request, counts
     * as denied and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(requestCode==6) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                showToast("请同意系统权限后继续");
            }
        }
        if(requestCode==7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto();
            } else {
                showToast("请同意系统权限后继续");
            }
        }
        if(requestCode==InputPanel.REQUEST_STORAGE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                inputPanel.onPermissionGranted(this);
            } else {
                showToast("请同意系统存储权限后继续");
            }
        }
        if(requestCode==InputPanel.REQUEST_RECORD_AUDIO){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                inputPanel.onPermissionGranted(IMActivity.this);
            } else {
                showToast("请同意系统录音权限后继续");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void onRightButtonClick() {

    }

    /**
     * Adds the row at once as an own (type 2) message whose image URL is the local path. A
     * background task then copies the file into the cache and uploads it. On status 200 the
     * uploaded URL is handed to updateImageUrl; on any other status or any exception the row gets
     * send state 4.
     */
    private void sendImageMessage(final MessageInfo info) {
        // The current time in milliseconds, as text, is both the row's time and the input to its
        // time-flag check.
        String time = System.currentTimeMillis() + "";
        info.setType(2);
        info.setNeedShowTime(MessageInfo.isNeedShowTime(false, messages, time));
        info.setTime(time);
        messages.add(info);

        // The failure paths look the row's index up on the UI thread.
        chatAdapter.addMessage(info);
        chatList.scrollToPosition(chatAdapter.getMessageCount() - 1);

        // Creates the cache folder on first use; the task below writes its copy there.
        File dirFile = new File(imageCacheDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Each copy is named with the current milliseconds plus .jpg. FileDownloader
                    // gets the local source path and this target, and the file it returns is what
                    // gets uploaded.
                    String fileName = imageCacheDir + File.separator + System.currentTimeMillis() + ".jpg";
                    FileDownloader fileDownloader = new FileDownloader(info.getImageUrl(), new File(fileName));
                    File imageFile = fileDownloader.download();

                    // Sent with the file: client "1", the token from ImManager, and the app id
                    // under the name "version".
                    List<HttpUtil.NameValuePair> params = new ArrayList<>();
                    params.add(new HttpUtil.NameValuePair("client", "1"));
                    params.add(new HttpUtil.NameValuePair("token", token));
                    params.add(new HttpUtil.NameValuePair("version", ImManager.getInstance().getAppId()));

                    String sourceResponse =  (String) HttpUtil.upload(uploadUrl, "upload", imageFile, params);
                    final JSONObject response = new JSONObject(sourceResponse);
                    // The reply must be JSON with an int status. Only 200 counts as success, and
                    // "result" then holds the JSON string parsed as UploadBean.
                    if (response.getInt("status") == 200) {
                        String resultStr = response.getString("result");
                        Gson jsonParser = new Gson();
                        UploadBean uploadBean = jsonParser.fromJson(resultStr, UploadBean.class);
                        updateImageUrl(info, uploadBean.getUrl());
                    } else {
                        info.setSendState(4);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatAdapter.notifyItemChanged(messages.indexOf(info));
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    info.setSendState(4);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyItemChanged(messages.indexOf(info));
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the UI thread because it changes the adapter. It puts the uploaded URL into the row,
     * redraws it, then sends the row through sendTextSilently, so the image goes out as text
     * content.
     */
    private void updateImageUrl(final MessageInfo info, final String url) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // {url} is replaced by the URL plus "!desc"; for url u the content becomes an img
                // tag with src="u!desc" and a 300px maximum width.
                String content = "<img src=\"{url}\" style=\"max-width:300px;height:auto;\">";
                content = content.replace("{url}", url+"!desc");
                final int position = messages.indexOf(info);
                info.setContent(content);
                chatAdapter.notifyItemChanged(position);
                messageHelper.sendTextSilently(info);
            }
        });
    }

}
