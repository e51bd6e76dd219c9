// Stand-in for the Tencent IM SDK (com.tencent.imsdk): one conversation with a peer; keeps its messages in memory, oldest first.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Stores the message as sent by the logged-in user; fails with 6014 when nobody is logged in. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final String self = TIMManager.getInstance().getLoginUser();
        boolean ok = !"".equals(self);
        for (int i = 0; ok && i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMSoundElem) {
                ok = ((TIMSoundElem) elem).loadData();
            }
        }
        final int code = "".equals(self) ? 6014 : 6006;
        msg.stored(this, self, true, ok ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail);
        if (ok) {
            synchronized (this) {
                messages.add(msg);
            }
        }
        final boolean sent = ok;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (sent) {
                    callback.onSuccess(msg);
                } else {
                    callback.onError(code, code == 6014 ? "not logged in" : "file not found");
                }
            }
        });
    }

    /** Stores a message that the peer sent to the logged-in user; it stays unread. */
    synchronized void receive(TIMMessage msg) {
        msg.stored(this, peer, false, TIMMessageStatus.SendSucc);
        messages.add(msg);
    }

    synchronized List<TIMMessage> snapshot() {
        return new ArrayList<>(messages);
    }

    /** Up to count messages older than last (the newest ones when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> all = snapshot();
        int end = all.size();
        if (last != null && all.indexOf(last) >= 0) {
            end = all.indexOf(last);
        }
        final List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(all.get(i));
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    public synchronized long getUnreadMessageNum() {
        long count = 0;
        for (TIMMessage message : messages) {
            if (!message.read) {
                count++;
            }
        }
        return count;
    }

    /** Marks every message up to msg as read, or all of them when msg is null. */
    public void setReadMessage(TIMMessage msg, final TIMCallBack callback) {
        synchronized (this) {
            int end = msg != null && messages.contains(msg) ? messages.indexOf(msg) + 1 : messages.size();
            for (int i = 0; i < end; i++) {
                messages.get(i).read = true;
            }
        }
        if (callback != null) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
}
