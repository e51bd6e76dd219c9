// Stand-in for the Tencent IM SDK (com.tencent.imsdk): sign-in and conversations kept in process memory, no cloud.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final String TAG = "TIMManager";
    private static final TIMManager instance = new TIMManager();

    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser = "";
    /** Conversations per signed-in user, each keyed by type and peer. */
    private final Map<String, Map<String, TIMConversation>> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Answers go to the main thread, as the SDK's do. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.sdkConfig = config;
        log("init sdkAppId=" + config.getSdkAppId());
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config != null ? config : new TIMUserConfig();
    }

    public void addMessageListener(TIMMessageListener listener) {
        synchronized (messageListeners) {
            if (!messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }
    }

    /** Any non-empty identifier with a non-empty signature signs in. */
    public void login(final String identifier, String userSig, final TIMCallBack callback) {
        if (identifier == null || "".equals(identifier) || userSig == null || "".equals(userSig)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(6017, "identifier or userSig is empty");
                }
            });
            return;
        }
        synchronized (this) {
            loginUser = identifier;
        }
        log("login " + identifier);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                TIMConnListener conn = userConfig.getConnectionListener();
                if (conn != null) {
                    conn.onConnected();
                }
                TIMRefreshListener refresh = userConfig.getRefreshListener();
                if (refresh != null) {
                    refresh.onRefresh();
                }
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        synchronized (this) {
            loginUser = "";
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** As the cloud does when the signed-in user's signature runs out: signs out and tells the user status listener. */
    public void expireUserSig() {
        synchronized (this) {
            loginUser = "";
        }
        log("userSig expired");
        post(new Runnable() {
            @Override
            public void run() {
                TIMUserStatusListener listener = userConfig.getUserStatusListener();
                if (listener != null) {
                    listener.onUserSigExpired();
                }
            }
        });
    }

    /** "" when nobody is signed in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The same object for the same type and peer, for the signed-in user. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> mine = conversations.get(loginUser);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(loginUser, mine);
        }
        String key = type + "/" + peer;
        TIMConversation conversation = mine.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            mine.put(key, conversation);
        }
        return conversation;
    }

    /** Conversations of the signed-in user that hold at least one message. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> mine = conversations.get(loginUser);
        if (mine != null) {
            for (TIMConversation conversation : mine.values()) {
                if (!conversation.snapshot().isEmpty()) {
                    list.add(conversation);
                }
            }
        }
        return list;
    }

    /** Drops the conversation with its messages; false when there was none. */
    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        Map<String, TIMConversation> mine = conversations.get(loginUser);
        return mine != null && mine.remove(type + "/" + peer) != null;
    }

    /**
     * Stand-in hook for the cloud side: the peer sends a message to the signed-in user. It is stored
     * in the conversation and handed to the message listeners on the main thread.
     */
    public void receiveMessage(TIMConversationType type, String peer, final TIMMessage message) {
        getConversation(type, peer).receive(message);
        final List<TIMMessageListener> listeners;
        synchronized (messageListeners) {
            listeners = new ArrayList<>(messageListeners);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(Collections.singletonList(message))) {
                        break;
                    }
                }
            }
        });
    }

    private void log(String msg) {
        if (sdkConfig == null || sdkConfig.isLogPrintEnabled()) {
            Log.d(TAG, msg);
        }
    }
}
