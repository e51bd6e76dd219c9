// Stand-in for Aliyun push (com.alibaba.sdk.android.push.register.HuaWeiRegister): the Huawei vendor channel, which has no service here; registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {

    public static void register(Context context) {
    }
}
