// Stand-in for Aliyun push (com.alibaba.sdk.android.push.CloudPushService): the push channel of this device.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Registers the device with the push channel; the callback reports the outcome. */
    void register(Context context, CommonCallback callback);

    /** The id this device is known under for pushes. */
    String getDeviceId();
}
