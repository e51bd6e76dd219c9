// Stand-in for the Tencent IM SDK (com.tencent.imsdk): SDK start-up settings.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    private boolean crashReport = true;
    private boolean logPrint = true;
    /**
     * Only logPrint is read here; crash report, log level and path take no effect, unlike in the
     * SDK.
     */
    private int logLevel = TIMLogLevel.DEBUG;
    private String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableCrashReport(boolean enable) {
        this.crashReport = enable;
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        this.logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        this.logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        this.logPath = path;
        return this;
    }

    int getSdkAppId() {
        return sdkAppId;
    }

    boolean isLogPrintEnabled() {
        return logPrint;
    }
}
