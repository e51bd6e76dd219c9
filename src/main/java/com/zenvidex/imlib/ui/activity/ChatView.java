package com.zenvidex.imlib.ui.activity;

import com.zenvidex.imlib.enity.ContactInfo;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * 会话view接口
 */
public interface ChatView {

    void onHistoryLoaded(List<TIMMessage> messages);

    void onNoMoreMessages();

    /**
     * isHistory tells whether the message comes from a loaded history page rather than arriving
     * now. ChatPresenter always passes false.
     */
    void onNewMessage(TIMMessage msg, boolean isHistory);

    void onSendFailed(int code, String desc, TIMMessage msg);

    void showPeerProfile(ContactInfo profile);

}
