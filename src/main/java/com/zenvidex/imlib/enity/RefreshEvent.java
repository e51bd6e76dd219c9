/*
 * Singleton that relays the IM SDK's refresh callback to java.util.Observable observers. Unlike
 * MessageEvent, it is hooked in through a TIMUserConfig passed to init, not through TIMManager.
 */
package com.zenvidex.imlib.enity;

import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 会话数据刷新通知（登录后本地数据同步完成时）
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    public void init(TIMUserConfig config) {
        config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Observers receive null as the argument, since the no-argument notifyObservers passes no
        // data.
        setChanged();
        notifyObservers();
    }
}
