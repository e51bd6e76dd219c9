// Stand-in for the Tencent IM SDK (com.tencent.imsdk): told when the local conversation data is refreshed (after login).
package com.tencent.imsdk;

public interface TIMRefreshListener {
    void onRefresh();
}
