// Stand-in for the Tencent IM SDK (com.tencent.imsdk): log levels.
package com.tencent.imsdk;

public class TIMLogLevel {
    public static final int DEBUG = 4;
}
