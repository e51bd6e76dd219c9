/*
 * Process-wide singleton that turns the IM SDK's new-message callbacks into java.util.Observable
 * notifications, one per message, so chat screens subscribe with addObserver. init registers it on
 * TIMManager, and onNewMessage can also be called directly to push a message through the same
 * observer path.
 */
package com.zenvidex.imlib.enity;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知：收到的和自己发出的消息逐条交给观察者，数据是TIMMessage
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile MessageEvent instance;

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 注册新消息监听，返回要绑定的用户配置
     */
    public TIMUserConfig init(TIMUserConfig config) {
        // Registers on TIMManager itself rather than on the config, which passes through unchanged
        // so the call can sit in a chain.
        TIMManager.getInstance().addMessageListener(this);
        return config;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            onNewMessage(message);
        }
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set.
        setChanged();
        notifyObservers(message);
    }
}
