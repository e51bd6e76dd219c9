// Stand-in for the Tencent IM SDK (com.tencent.imsdk.ext.message): history and unread count of a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count messages older than last (the newest ones when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        conversation.getMessage(count, last, callback);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    /** Marks every message up to msg as read, or all of them when msg is null. */
    public void setReadMessage(TIMMessage msg, TIMCallBack callback) {
        conversation.setReadMessage(msg, callback);
    }
}
