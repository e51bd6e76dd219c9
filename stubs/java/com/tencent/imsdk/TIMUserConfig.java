// Stand-in for the Tencent IM SDK (com.tencent.imsdk): per-user listeners bound through TIMManager.setUserConfig.
package com.tencent.imsdk;

public class TIMUserConfig {
    /**
     * Here only onUserSigExpired reaches this listener, via TIMManager.expireUserSig;
     * onForceOffline is never called, unlike the SDK.
     */
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMRefreshListener refreshListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    TIMConnListener getConnectionListener() {
        return connectionListener;
    }

    TIMRefreshListener getRefreshListener() {
        return refreshListener;
    }
}
