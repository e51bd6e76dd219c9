// Stand-in for the Tencent IM SDK (com.tencent.imsdk): how a received message is announced.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    ReceiveNotNotify
}
