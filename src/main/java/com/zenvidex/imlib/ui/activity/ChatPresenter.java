/*
 * Connects one one-to-one (C2C) IM conversation to a ChatView. It pages history from the SDK,
 * sends text and voice, listens for new-message broadcasts and fetches the peer's profile. Every
 * message is mirrored in the local messages list, and the first element of that list is the anchor
 * for the next older page. Sent and received messages both reach the screen through the shared
 * MessageEvent singleton, which calls update(). release() detaches the presenter from both event
 * singletons and drops the view, and every SDK callback that touches the view checks it for null
 * first.
 */
package com.zenvidex.imlib.ui.activity;

import android.support.annotation.Nullable;
import android.util.Log;

import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.enity.ContactInfo;
import com.zenvidex.imlib.enity.MessageEvent;
import com.zenvidex.imlib.enity.MessageInfo;
import com.zenvidex.imlib.enity.RefreshEvent;
import com.zenvidex.imlib.util.HttpUtil;
import com.zenvidex.imlib.util.TaskExecutor;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话presenter
 */
public class ChatPresenter implements Observer {

    private static final String TAG = ChatPresenter.class.getName();

    private ChatView view; // 会话view
    private TIMConversation conversation; // 会话实体
    /**
     * Set before each page request and cleared in both its success and error callbacks, so
     * loadMore calls made while a page is pending are dropped, not queued.
     */
    private boolean isLoading = false; // 是否正在加载消息
    private final int PAGE_SIZE = 20; // 分页记录条数
    private List<TIMMessage> messages; // 消息列表
    /**
     * One-shot flag: when true, the next MessageEvent notification is only appended to messages
     * and is not passed to the view, and then the flag is cleared.
     */
    private boolean ignoreNextUpdate = false; // 下一次新消息通知只记录到列表，不显示

    /**
     * Registers this presenter on both event singletons, which hold a reference to it until
     * release() removes it. The conversation is looked up as a C2C conversation with receiver as
     * the peer.
     */
    public ChatPresenter(ChatView view, String receiver) {
        this.view = view;
        this.messages = new ArrayList<>();
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, receiver);
    }

    // 加载消息
    public void loadMessages(@Nullable final TIMMessage last) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        // loadMore passes the current first element of messages as last, so each call continues
        // from the oldest message held locally.
        conversationExt.getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // A failed request is reported to the view as the end of history, just like having
                // nothing older to load.
                isLoading = false;
                if (view != null) view.onNoMoreMessages();
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isLoading = false;
                // Each message is inserted at index 0 in turn, so the page's order is reversed in
                // front of existing entries: page [a, b, c] onto [x] gives [c, b, a, x], and c
                // becomes the next anchor.
                for (TIMMessage msg : timMessages) {
                    messages.add(0, msg);
                }
                if (view != null) view.onHistoryLoaded(timMessages);
            }
        });
    }

    // 发送文本消息
    public void sendText(MessageInfo messageInfo) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(messageInfo.getContent());
        // A non-zero result from addElement means the element was not attached, and the method
        // then returns without sending or notifying anyone.
        if(msg.addElement(elem) != 0) {
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) view.onSendFailed(code, desc, msg);
            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
        // Broadcasts the message right after handing it to the SDK, without waiting for the
        // result, so update() shows it at once. A later failure arrives separately through
        // onSendFailed with the same message object.
        MessageEvent.getInstance().onNewMessage(msg);
    }

    /**
     * Sends text like sendText but shows nothing at send time. Only after the SDK reports success
     * is the message broadcast, and ignoreNextUpdate makes the next update() record it in messages
     * without displaying it.
     */
    public void sendTextSilently(MessageInfo messageInfo) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(messageInfo.getContent());
        if(msg.addElement(elem) != 0) {
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) view.onSendFailed(code, desc, msg);
            }
            @Override
            public void onSuccess(TIMMessage msg) {
                ignoreNextUpdate = true;
                MessageEvent.getInstance().onNewMessage(msg);
            }
        });
    }

    // 新消息通知
    @Override
    public void update(Observable observable, Object data) {
        // Only MessageEvent notifications are handled; RefreshEvent notifications, for which the
        // presenter is also registered, pass through with no effect.
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage || data == null) {
                TIMMessage msg = (TIMMessage) data;
                // The flag applies to whatever notification comes next, whichever conversation it
                // belongs to.
                if (ignoreNextUpdate) {
                    ignoreNextUpdate = false;
                    messages.add(msg);
                } else {
                    // A null payload skips the peer check and is forwarded to the view and
                    // appended as is. Other messages are accepted only when both the peer and the
                    // conversation type match this conversation, so messages for other chats are
                    // ignored.
                    if (msg == null || (msg.getConversation().getPeer().equals(conversation.getPeer())
                            && (msg.getConversation().getType() == conversation.getType()))) {
                        view.onNewMessage(msg, false);
                        messages.add(msg);
                        // Each accepted message, including this presenter's own echoes, triggers
                        // markAsRead.
                        markAsRead();
                    }
                }
            }
        }
    }

    /**
     * 标记本地消息已读
     */
    public void markAsRead() {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.setReadMessage(null, null);
    }

    /**
     * Until this runs, the event singletons keep notifying this presenter and keep it, and through
     * it the view, reachable.
     */
    public void release() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        view = null;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // With an empty list it reports no more messages instead of requesting a first page.
        if (messages.size() > 0) {
            loadMessages(messages.get(0));
        } else {
            view.onNoMoreMessages();
        }
    }

    public void fetchPeerProfile() {
        List<String> users = new ArrayList<>();
        users.add(conversation.getPeer());
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getUsersProfile failed: " + code + " desc:" + desc);
            }
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                ContactInfo contactInfo = new ContactInfo();
                // The fields are overwritten for each returned profile, so with several entries
                // the last one wins. An empty result still shows a ContactInfo with nothing set.
                for (TIMUserProfile timUserProfile : timUserProfiles) {
                    contactInfo.setAppkey(timUserProfile.getIdentifier());
                    contactInfo.setImg(timUserProfile.getFaceUrl());
                    contactInfo.setUserName(timUserProfile.getNickName());
                }
                if (view != null) view.showPeerProfile(contactInfo);
            }
        });
    }

    public void reportUniqueId(final String uniqueId) {
        // The HTTP request runs on the TaskExecutor, not the calling thread, and its response is
        // cast to String and not passed back to the caller.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<HttpUtil.NameValuePair> parameters = new ArrayList<>();
                parameters.add(new HttpUtil.NameValuePair("client", "1"));
                parameters.add(new HttpUtil.NameValuePair("token", ImManager.getInstance().getUserSig()));
                parameters.add(new HttpUtil.NameValuePair("version", ImManager.getInstance().getAppId()));
                parameters.add(new HttpUtil.NameValuePair("uqid", uniqueId));
                String response = (String) HttpUtil.get(IMActivity.addRelationUrl, parameters);
            }
        });
    }

    /**
     * Unlike sendText, a voice message is broadcast only after the SDK confirms it, and a failure
     * is only logged, never reported to the view.
     */
    public void sendVoice(MessageInfo messageInfo) {
        final TIMMessage message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();

        //填充语音的路径
        elem.setPath(messageInfo.getFilepath());
        //设置语音的时长
        elem.setDuration(messageInfo.getVoiceTime());
        //将elem添加到消息
        if (message.addElement(elem) != 0) {
            Log.e("sendVoice", "elem 添加到消息失败");
            return;
        }

        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            //发送消息回调
            @Override
            public void onError(int code, String desc) {
                //发送消息失败
                Log.d("sendVoice", "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.e("sendVoice", "send voice success");
                MessageEvent.getInstance().onNewMessage(timMessage);
                // The recording at getFilepath is deleted only after a successful send; on failure
                // the file stays on disk.
                File file = new File(messageInfo.getFilepath());
                if (file.exists()){
                    file.delete();
                }
            }
        });
    }

}
